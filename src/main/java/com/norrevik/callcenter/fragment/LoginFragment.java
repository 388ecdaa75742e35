/*
 * Login screen that sends phone, password and POS parent to CallCenterApi.managerLogin and, on
 * success, saves the member and opens MainActivity. onCreateView finds the form views in the
 * layout inflated by PageHeaderFragment. onActivityCreated prefills phone and parent from
 * preferences, wires the submit button, measures the screen height and starts a layout listener
 * that keeps the scroll view at its bottom. login checks the password, stores phone and parent,
 * and handles success, a server error (code 1601 gets a call dialog instead of a toast) or a
 * network failure.
 */
package com.norrevik.callcenter.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.activities.MainActivity;
import com.norrevik.callcenter.api.ApiBase;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.core.GcmRegistrar;
import com.norrevik.callcenter.dialog.ConfirmAlertDialog;
import com.norrevik.callcenter.response.MemberResponse;
import com.norrevik.callcenter.util.ToastUtils;
import com.norrevik.callcenter.util.Utilities;

public class LoginFragment extends PageHeaderFragment {

    private EditText phoneEditText, passwordEditText;
    private TextView submitButton;
    private ProgressDialog progressDialog;
    private EditText parentEditText;
    private View registerButton;
    private View forgetPasswordButton;
    private View bottomView;
    private ScrollView scrollView;
    /**
     * Zero until onActivityCreated reads the display metrics, which happens before the layout
     * listener is added.
     */
    private int screenHeight = 0;
    private View contentView, contentPageView;
    private Handler handler = new Handler();

    /**
     * No reference to the listener is kept, so it cannot be removed and runs on every layout pass
     * of the tree, for example when the window resizes. Scrolling to screenHeight can ask for more
     * than the maximum, and ScrollView clamps it to the bottom. viewHeight only feeds the log
     * line.
     */
    private void listenLayoutChanges() {
        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int y = (int) bottomView.getY();
                int viewHeight = screenHeight - y;

                scrollView.scrollTo(0, screenHeight);
                Log.i("TAG", "HEIGH CHANGE " + viewHeight + "/ " + contentView.getHeight() + "/ " + y);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_page_v2;
    }
    private ImageView imageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        phoneEditText = (EditText) mView.findViewById(R.id.login_phonenumber);
        passwordEditText = (EditText) mView.findViewById(R.id.login_password);
        submitButton = (TextView) mView.findViewById(R.id.submit_button);
        registerButton = mView.findViewById(R.id.dang_ky);
        forgetPasswordButton = mView.findViewById(R.id.forget_pass);
        bottomView = mView.findViewById(R.id.bottom);
        scrollView = (ScrollView) mView.findViewById(R.id.scrollview);
        contentView = mView.findViewById(R.id.content);
        contentPageView = mView.findViewById(R.id.content_page);
        parentEditText = (EditText) mView.findViewById(R.id.posparent);
        imageView = (ImageView) mView.findViewById(R.id.image);
        return mView;
    }

    /**
     * The positive button dials a fixed number and closes; the negative one only closes. The
     * message is the server's error text.
     */
    private void showCallDialog(final String message) {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(activity) {
            @Override
            public void onPositive() {
                Utilities.callPhone(activity, "84000000000");
                dismiss();
            }

            @Override
            public void onNegative() {
                dismiss();
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.thongbao);
            }
        };
        confirmAlertDialog.setOkText(R.string.btn_goi);
        confirmAlertDialog.show();

    }

    private void login() {
        final String phone = phoneEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString().trim();
        final String posParent = parentEditText.getText().toString().trim();
        // Only the password is required; an empty phone or parent is still sent.
        if ("".equals(password)) {
            ToastUtils.showToast(activity, R.string.valid_pass);
            return;
        }
        // Cancelable by the user, which only hides it; the request keeps running.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        // Phone and parent are saved before the request, so they prefill the form next time even
        // if login fails.
        helper.setString("KEY_PHONE", phone);
        helper.setString("KEY_PARENT", posParent);
        CallCenterApi api = new CallCenterApi(activity);
        api.managerLogin(phone, password, posParent, new Response.Listener<MemberResponse>() {
            @Override
            public void onResponse(MemberResponse memberResponse) {
                if (memberResponse.getData(true) != null) {
                    // The typed password is attached to the returned member before save is called.
                    memberResponse.getData().setPassword(password);
                    memberResponse.getData().save(activity);
                    Log.i("Login sucess", "Login id " + memberResponse.getData());
                    App.getInstance().initPosInfo();
                    Intent intent = new Intent(activity, MainActivity.class);
                    Utilities.showKeyboard(null, activity);
                    startActivity(intent);
                    GcmRegistrar.registerPushId(App.getInstance());
                    // Finishing the login activity after starting MainActivity keeps back from
                    // returning to the form.
                    activity.finish();
                } else {
                    // Error code 1601 gets a dialog offering a call; any other code gets a toast.
                    if (memberResponse.getError().getCode() == 1601){
                        showCallDialog(memberResponse.getError().getMessage());
                    }else {
                        ToastUtils.showToast(activity, memberResponse.getError().getMessage());
                    }
                }
                // Closes the progress dialog after both success and a server error.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                progressDialog.dismiss();
                ToastUtils.showToast(activity, R.string.error_network);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty defaults leave the fields blank when nothing was saved before.
        String phone = helper.getString("KEY_PHONE", "");
        String parent = helper.getString("KEY_PARENT", "");
        phoneEditText.setText(phone);
        parentEditText.setText(parent);
        Log.d(tag, "Padding " + phoneEditText.getPaddingRight());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // heightPixels, the display height in pixels, becomes the scroll target for the layout
        // listener.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        listenLayoutChanges();
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged TAG_LOGIN before the fragment goes away.
        App.getInstance().cancelPendingRequests(ApiBase.TAG_LOGIN);
        super.onDestroy();
    }
}
