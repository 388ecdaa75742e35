/*
 * Login screen. It hosts a LoginFragment that it reuses, and starts a PermissionHelper after the
 * first fragment commit. Permission results go to that helper, and the Back key returns to the
 * login tab from any other tab.
 */
package com.norrevik.callcenter.activities;

import android.os.Bundle;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.core.PermissionHelper;
import com.norrevik.callcenter.fragment.LoginFragment;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.Utilities;

public class LoginActivity extends BaseActivity {
    private LoginFragment loginFragment;
    private PermissionHelper permissionHelper;
    private int TAB_LOGIN = 2;
    private int TAB_REGISTER = 3;
    private int TAB_FORGOT = 3;
    private int TAB_OTHER = 4;
    /**
     * Tracks which tab is shown; only showLogin sets it.
     */
    private int currentTab = TAB_LOGIN;

    public void showLogin() {


        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        // The keyboard is hidden each time login is shown, including when Back returns to it.
        Utilities.hideKeyboard(null, this);

        replaceFragment(loginFragment, R.id.content, false, false);
        currentTab = TAB_LOGIN;

    }

    @Override
    public void onBackPressed() {
        LogUtils.info(tag, "Current Tab " + currentTab);
        // Back from any other tab returns to login; from login it does the default action.
        if (currentTab != TAB_LOGIN) {
            showLogin();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_homebar);
        showLogin();
        // The helper starts after the login fragment has been committed.
        permissionHelper = new PermissionHelper(this);
        permissionHelper.start();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results also go to the helper created in onCreate.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
