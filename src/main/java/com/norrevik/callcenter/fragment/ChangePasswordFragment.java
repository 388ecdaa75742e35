/*
 * Lets the user change their password. onCreateView binds the three password fields and the submit
 * button, and onActivityCreated wires the button to submitChangePassword. That method checks the
 * input locally, then sends the old and new password through CallCenterApi while a progress dialog
 * is shown. On success the fields are cleared and the pos info held by App is updated with the new
 * password and saved. On any failure a toast is shown and the typed values are kept.
 */
package com.norrevik.callcenter.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.ToastUtils;

public class ChangePasswordFragment extends BaseFragment {


    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private View submitButton;
    private ProgressDialog progressDialog;


    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    /**
     * The checks run in a fixed order and compare text exactly as typed, with no trimming. First
     * all three fields must be non-empty, then the new password must equal the confirmation. For
     * example, "abc " against "abc" fails the second check. Either failure shows a toast and
     * returns before any dialog or request is created.
     */
    private void submitChangePassword() {
        CallCenterApi api = new CallCenterApi(activity);
        String oldPass = oldPassword.getText().toString();
        // Declared final so the success listener below can capture it and store it after the
        // server accepts the change.
        final String newPass = newPassword.getText().toString();
        String confirm = confirmPassword.getText().toString();

        if (oldPass.equals("") || newPass.equals("") || confirm.equals("")) {
            ToastUtils.showToast(activity, R.string.valid_pass);
            return;
        }
        if (!newPass.equals(confirm)) {
            ToastUtils.showToast(activity, R.string.valid_pass2);
            return;
        }
        // The last argument makes the dialog cancelable, so the user can close it while the
        // request is still running. Both callbacks still call dismiss afterwards.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);

        api.changePassword(oldPass, newPass, new Response.Listener<StringResponse>() {
            @Override
            public void onResponse(StringResponse response) {
                // hasData() is the success test. Otherwise the server's message from getError() is
                // shown, and the fields and stored password are left unchanged.
                if (response.hasData()) {
                    ChangePasswordFragment.this.oldPassword.setText("");
                    ChangePasswordFragment.this.newPassword.setText("");
                    ChangePasswordFragment.this.confirmPassword.setText("");

                    // keep the stored credentials in sync with the new password
                    Member2 pos = App.getInstance().getPosInfo();
                    pos.setPassword(newPass);
                    pos.save(activity);

                    ToastUtils.showToast(activity, R.string.change_pass_succ);
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtils.showToast(activity, R.string.error_network);
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChangePassword();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass supplies the inflated view. These lookups must finish before
        // onActivityCreated uses submitButton.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        oldPassword = view.findViewById(R.id.password_old);
        newPassword = view.findViewById(R.id.password_new);
        confirmPassword = view.findViewById(R.id.password_new2);
        submitButton = view.findViewById(R.id.submit_button);
        return view;
    }
}
