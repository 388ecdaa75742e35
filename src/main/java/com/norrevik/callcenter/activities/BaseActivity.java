/*
 * Base for the app's activities. onCreate builds the shared helpers (fragment manager,
 * preferences, handler, typefaces, activity-result handler) and registers a logout broadcast
 * receiver, which onDestroy unregisters. Subclasses must call super.onCreate before they use
 * replaceFragment, prefs or watchKeyboard. watchKeyboard checks each layout pass against the
 * screen height to decide whether a keyboard is up, and calls the empty onKeyboardShown and
 * onKeyboardHidden hooks that subclasses override. A logout broadcast clears the order helper; if
 * the token is then null, the activity finishes.
 */
package com.norrevik.callcenter.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.AnalyticsHelper;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.core.TypefaceCache;
import com.norrevik.callcenter.core.ActivityResultHandler;
import com.norrevik.callcenter.fragment.InfoFragment;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.PreferenceHelper;

public class BaseActivity extends AppCompatActivity {
    protected TypefaceCache typefaces;
    protected String tag = getClass().getSimpleName();
    protected FragmentManager fragmentManager;
    protected FragmentTransaction fragmentTransaction;
    protected PreferenceHelper prefs;
    protected Handler handler;
    /**
     * Edge flag: the keyboard hooks fire only when this changes, not on every layout pass.
     */
    protected boolean keyboardShown = false;
    /**
     * Level flag: rewritten on every layout pass, so it always reflects the latest check.
     */
    protected boolean keyboardVisible;
    /**
     * Last keyboard height above 100 pixels; saveHeight also stores it in prefs under
     * "HEIGHT_KEY".
     */
    protected int height;
    protected ActivityResultHandler activityResultHandler;
    /**
     * Raw height difference from the latest layout pass; it can be zero or a small value when no
     * keyboard is shown.
     */
    int keyboardHeight = 0;

    /**
     * Needs fragmentManager from onCreate. The new transaction is kept in the shared
     * fragmentTransaction field. The four animations are enter, exit, pop-enter and pop-exit, so
     * going back slides the other way. With addBackStack the unnamed entry lets Back undo the
     * replace.
     */
    protected void replaceFragment(Fragment fragment, int containerId, boolean addBackStack, boolean addAnimation) {
        fragmentTransaction = fragmentManager.beginTransaction();

        if (addAnimation) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
        fragmentTransaction.replace(containerId, fragment);
        if (addBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        // commit only schedules the change, so the fragment is not attached when this method
        // returns.
        fragmentTransaction.commit();
    }

    /**
     * Check to see if Keyboard step up or step down
     * Can be overide for more behavior
     */
    protected void watchKeyboard(final View contentView) {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new  ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                // The gap is the screen height minus the bottom of the visible frame. Example:
                // screen 1920 and bottom 1200 give 720, which is above 144, so the keyboard counts
                // as visible; bottom 1920 gives 0, which counts as hidden.
                int heightDiff = getScreenHeight(contentView) - r.bottom;
                keyboardHeight = heightDiff;
                if (heightDiff > 144) { // if more than 144 pixels, its probably a keyboard...
                    keyboardVisible = true;
                    // Any gap that gets here is above 144, so it also passes saveHeight's 100
                    // check.
                    saveHeight(heightDiff);
                    // Only the first visible pass of a run calls onKeyboardShown; later passes
                    // just refresh the height.
                    if (!keyboardShown) {
                        keyboardShown = true;
                        LogUtils.debug("Keyboard", " Keyboard show");
                        onKeyboardShown();
                    }
                } else {
                    if (keyboardShown) {
                        keyboardShown = false;
                        LogUtils.debug("Keyboard.", "Keyboard Off");
                        onKeyboardHidden();
                    }

                    keyboardVisible = false;
                }
            }
        });
    }

    private void saveHeight(int height) {
        if (height > 100) {
            this.height = height;
            prefs.setInt("HEIGHT_KEY", this.height);
        }
    }

    private int getScreenHeight(final View contentView) {
        // On API 17 and later the height comes from the default display's metrics; older versions
        // fall back to the root view's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final DisplayMetrics metrics = new DisplayMetrics();

            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = window.getDefaultDisplay();
            display.getMetrics(metrics);

            return metrics.heightPixels;
        } else {
            return contentView.getRootView().getHeight();
        }
    }

    protected void onSetupViews() {

    }

    protected void onSetupData() {

    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the closing animation, as onCreate does for opening.
        overridePendingTransition(0, 0);
    }

    /**
     * A message/rfc822 type makes the chooser offer mail apps. The subject is the app name, the
     * recipient is a fixed support address, and the body is the text from
     * InfoFragment.buildInfoText.
     */
    public void sendMail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, InfoFragment.buildInfoText(this));
        startActivity(Intent.createChooser(emailIntent, "Send Mail"));
    }

    protected void onKeyboardShown() {

    }

    protected void onKeyboardHidden() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the handler built in onCreate, so a result that arrives
        // before onCreate has no handler to reach.
        activityResultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.info(tag, "OnCreate " + savedInstanceState);
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // The screen stays on while any of these activities is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragmentManager = getSupportFragmentManager();
        prefs = new PreferenceHelper(this);
        handler = new Handler();
        typefaces = App.getInstance().getTypefaces();
        activityResultHandler = new ActivityResultHandler(this);
        // Each instance registers its own receiver, so one logout broadcast reaches every live
        // activity.
        registerLogoutReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLogoutReceiver();
        LogUtils.info(tag, "Ondes troy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Debug mode is on only while an activity is resumed; onResume sets it again.
        App.setDebugMode(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setDebugMode(true);
        AnalyticsHelper.trackScreenForPos();
    }

    private LogoutReceiver logoutReceiver;

    private void checkLogout() {

        LogUtils.debug(tag, "LogOut==");

        // A null token means the session has ended. Only MainActivity and LoginActivity open
        // SplashActivity first; every activity then finishes.
        if(App.getInstance().getPosInfo().getToken() == null) {
            if(this instanceof MainActivity || this instanceof LoginActivity) {
                startActivity(new Intent(this, SplashActivity.class));
            }
            finish();
        }

    }

    private void registerLogoutReceiver() {
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.LOGOUT_ACTION);
        registerReceiver(logoutReceiver, intentFilter);
    }

    private void unregisterLogoutReceiver() {
        unregisterReceiver(logoutReceiver);
    }

    private class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Orders are cleared on every broadcast, before the token is checked.
            App.getInstance().getOrderHelper().clearAll();
            checkLogout();
        }
    }
}
