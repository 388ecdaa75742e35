/*
 * Shows staff, device, OS, app version and push registration details, and offers two actions. The
 * update button opens the stored update URL or falls back to rating the app; the report button
 * saves a screenshot to external storage and shares it through a mail chooser. refreshInfo fills
 * the views bound in onCreateView and runs again whenever SHIFT_BROADCAST_ACTION arrives, reading
 * the current POS info from App each time. The static helpers build the same details as plain text
 * without a fragment instance.
 */
package com.norrevik.callcenter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.core.GcmRegistrar;
import com.norrevik.callcenter.model.AppUpdateInfo;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;

public class InfoFragment extends BaseFragment {

  private TextView versionText;
  private TextView modelText;
  private TextView osVersionText;
  private TextView employeeText;
  private TextView systemText;
  private TextView pushIdText;
  private TextView reportButton;
  private View rootView;
  private View updateButton;
  private InfoBroadcast infoReceiver;

  /**
   * Uses the given view's root, so the whole window is captured. The copy is taken before the
   * cache is turned off, because disabling it destroys the cached bitmap.
   */
  public static Bitmap captureScreen(View v) {
    View v1 = v.getRootView();
    v1.setDrawingCacheEnabled(true);
    Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());
    v1.setDrawingCacheEnabled(false);
    return bmp;
  }

  public static String getBuildType() {
    return "Release";
  }

  /**
   * Text form of what refreshInfo shows, plus the app name. An empty registration id picks the
   * gcm_not_connect label. If the package lookup fails, the version line is left out.
   */
  public static String buildInfoText(Context context) {
    String text = "";
    Member2 staff = App.getInstance().getPosInfo();
    text += context.getString(R.string.he_thong) + " " + staff.getPosParent() + "\n";
    text += " " + context.getString(R.string.nhan_vien) + ": " + staff.getUsername() + "\n";
    text += " Android " + Utilities.getDeviceName() + "\n";
    text += " " + InfoFragment.getAndroidInfo() + "\n";

    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      String version = pInfo.versionName;
      text += " " + context.getString(R.string.app_name) + " " + context.getString(R.string.version) + ": "
          + version + " " + getBuildType() + "\n";
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    if ("".equals(GcmRegistrar.getRegistrationId(context))) {
      text += " " + context.getString(R.string.push_gcm) + " " + context.getString(R.string.gcm_not_connect) + "\n";
    } else {
      text += " " + context.getString(R.string.push_gcm) + " " + context.getString(R.string.gcm_connect) + "\n";
    }


    return text;
  }

  /**
   * Formats the SDK level, followed by the release string in parentheses.
   */
  public static String getAndroidInfo() {
    int sdk = Build.VERSION.SDK_INT;
    String release = Build.VERSION.RELEASE;

    return "Android OS : " + sdk + " (" + release + ")";
  }

  public static InfoFragment newInstance() {
    InfoFragment fragment = new InfoFragment();
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_info;
  }



  /**
   * Reads POS info from App on every call, so a shift broadcast shows the new staff. If the
   * version lookup fails, versionText keeps its previous text.
   */
  private void refreshInfo() {
    Member2 staff = App.getInstance().getPosInfo();
    systemText.setText(activity.getString(R.string.he_thong) + " " + staff.getPosParent());
    employeeText.setText(activity.getString(R.string.nhan_vien) + ": " + staff.getUsername());
    osVersionText.setText(getAndroidInfo());
    modelText.setText("Android " + Utilities.getDeviceName());
    if ("".equals(GcmRegistrar.getRegistrationId(activity))) {
      pushIdText.setText(activity.getString(R.string.push_gcm) + " " + activity.getString(R.string.gcm_not_connect));
    } else {
      pushIdText.setText(activity.getString(R.string.push_gcm) + " " + activity.getString(R.string.gcm_connect));
    }
    try {
      PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      String version = pInfo.versionName;
      versionText.setText(activity.getString(R.string.version) + ": " + version + " " + getBuildType());
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  private void setupListeners() {
    updateButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String url = AppUpdateInfo.load(activity).getUpdateUrl();
        // An empty stored URL falls back to the rate-app screen; any other value is opened
        // directly.
        if ("".equals(url)) {
          Utilities.rateApp(activity);
        } else {
          Utilities.openUrl(activity, url);
        }
      }
    });
    reportButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        sendErrorReport();
      }
    });
  }

  /**
   * Captures the screen, writes it as a PNG and offers it through a chooser with the subject and
   * recipient filled in. Any exception is printed, and the user sees nothing.
   */
  private void sendErrorReport() {
    try {
      Intent itSend = new Intent(android.content.Intent.ACTION_SEND);

      // Spaces and colons from the timestamp become underscores so the name works as a file name.
      String imageName = "Err_callcenter_ipcc"
          + DateUtils.currentIsoDateTime().replace(" ", "_").replace(":", "_") + ".png";
      Bitmap bitmap = captureScreen(rootView);

      File imageFile = saveScreenshot(bitmap, imageName);

      Uri screenshotUri = Uri.fromFile(imageFile);

      itSend.setType("image/*");
      itSend.putExtra(android.content.Intent.EXTRA_SUBJECT,
          activity.getString(R.string.btn_bao_loi) + " " + activity.getString(R.string.app_name));
      itSend.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@helpdesk.example" });
      itSend.putExtra(Intent.EXTRA_STREAM, screenshotUri);
      startActivity(Intent.createChooser(itSend, "Send Mail"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Registered before the first refresh and unregistered in onDestroyView.
    registerReceiver();
    // Needs the views from onCreateView and the activity set in onAttach.
    refreshInfo();
    setupListeners();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class inflates fragment_info through getLayoutId, and every id looked up below must
    // exist in it.
    View view = super.onCreateView(inflater, container, savedInstanceState);

    versionText = (TextView) view.findViewById(R.id.version);
    modelText = (TextView) view.findViewById(R.id.model);
    employeeText = (TextView) view.findViewById(R.id.name_employee);
    osVersionText = (TextView) view.findViewById(R.id.osversion);
    systemText = (TextView) view.findViewById(R.id.pos_parent);
    pushIdText = (TextView) view.findViewById(R.id.push_id);
    reportButton = (TextView) view.findViewById(R.id.btn_report);
    rootView = view.findViewById(R.id.root);
    updateButton = view.findViewById(R.id.btn_update);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unregisterReceiver();
  }

  private void registerReceiver() {
    // Kept in infoReceiver so onDestroyView can unregister this same instance.
    infoReceiver = new InfoBroadcast();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(AppConstants.SHIFT_BROADCAST_ACTION);
    activity.registerReceiver(infoReceiver, intentFilter);
  }

  private void unregisterReceiver() {
    LogUtils.debug(tag, "UNRegister broad cast");
    activity.unregisterReceiver(infoReceiver);
  }

  public class InfoBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      refreshInfo();
    }
  }

  /**
   * Writes the bitmap as PNG into a Screenshots folder at the external storage root, creating the
   * folder when missing. PNG is lossless, so the quality argument has no effect.
   */
  public File saveScreenshot(Bitmap bmp, String fileName) {
    String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
    String folder = "Screenshots";
    String folderPath = extStorageDirectory + "/" + folder;
    File myPath = new File(folderPath);
    if (!myPath.exists()) {
      myPath.mkdirs();
    }

    File imagePath = new File(folderPath, fileName);
    // try-with-resources closes the stream even when compress or flush throws. Errors are printed,
    // and the path is returned either way.
    try (FileOutputStream fos = new FileOutputStream(imagePath)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 85, fos);
      fos.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return imagePath;
  }

}
