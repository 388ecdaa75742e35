/*
 * Exercises login, runtime permission requests, logout and password change through LoginActivity
 * and MainActivity, checking results both on screen and on the test server. logIn fills and
 * submits the form, waits for the main screen it starts and destroys the login activity.
 * chooseFromHeaderMenu reaches logout and change password through the drawer header popup. Tests
 * that point callcenter.baseUrl at a closed port to lose the network must restore it in a finally
 * block. post checks on the server whether tokens and passwords took effect.
 */
package com.norrevik.callcenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.norrevik.callcenter.activities.LoginActivity;
import com.norrevik.callcenter.activities.MainActivity;
import com.norrevik.callcenter.activities.SplashActivity;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.fragment.ChangePasswordFragment;
import com.norrevik.callcenter.fragment.CustomerSummaryFragment;
import com.norrevik.callcenter.fragment.SummaryFragment;
import com.norrevik.callcenter.fragment.order.OrderTaFragment;
import com.norrevik.callcenter.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, runtime permissions, log out and change password, through the screens. */
public class LoginTest extends AppTest {

    @Test
    public void eachLevelLogsInToItsDrawerAndDefaultPage() {
        // The arrays are parallel by index: each account's expected default fragment, current menu
        // id and drawer row count share its position.
        String[][] accounts = {{"0901000001", "basic123"}, {"0901000002", "premium123"}, {"0901000003", "admin123"}};
        Class<?>[] pages = {CustomerSummaryFragment.class, OrderTaFragment.class, SummaryFragment.class};
        int[] pageIds = {14, 1, 10};
        int[] drawerRows = {17, 11, 10};
        for (int i = 0; i < 3; i++) {
            // Clearing the stored member and reloading pos info makes the next launch show the
            // login screen again.
            new PreferenceHelper(App.getInstance()).setString("KEY_MEMBER", "");
            App.getInstance().initPosInfo();
            LoginActivity login = (LoginActivity) launch();
            if (i > 0) {
                // From the second round onwards, the form must come prefilled with the previous
                // account's phone and pos parent.
                assertEquals(accounts[i - 1][0], text(login, R.id.login_phonenumber));
                assertEquals("NORREVIK", text(login, R.id.posparent));
            }
            MainActivity main = logIn(login, accounts[i][0], accounts[i][1]);
            assertTrue(login.isFinishing());
            assertEquals(pages[i], content(main).getClass());
            assertEquals(pageIds[i], main.getCurrentMenuId());
            assertEquals(drawerRows[i], ((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getCount());
            // The password just used is kept in pos info.
            assertEquals(accounts[i][1], App.getInstance().getPosInfo().getPassword());
        }
    }

    @Test
    public void loginChecksEmptyPasswordServerErrorLockedAccountAndNetwork() {
        LoginActivity login = (LoginActivity) launch();
        type(login, R.id.posparent, "NORREVIK");
        type(login, R.id.login_phonenumber, "0901000001");
        type(login, R.id.login_password, "  ");
        click(login, R.id.submit_button);
        // A whitespace-only password is rejected locally before any request, so the toast is
        // asserted without waiting.
        assertEquals(login.getString(R.string.valid_pass), toast());

        type(login, R.id.login_password, "wrong");
        click(login, R.id.submit_button);
        // A wrong password shows the server's message verbatim.
        waitUntil(() -> "Sai tên đăng nhập hoặc mật khẩu".equals(toast()));

        type(login, R.id.login_phonenumber, "0901000004");
        type(login, R.id.login_password, "locked123");
        click(login, R.id.submit_button);
        // The wait is for a dialog that has btn_ok, so an earlier dialog cannot satisfy it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.btn_goi), ((TextView) dialog.findViewById(R.id.btn_ok)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:84000000000", dial.getDataString());
        assertFalse(dialog.isShowing());

        // pointAtClosedPort returns the previous base URL, which the finally block restores.
        String baseUrl = pointAtClosedPort();
        try {
            click(login, R.id.submit_button);
            waitUntil(() -> login.getString(R.string.error_network).equals(toast()));
        } finally {
            System.setProperty("callcenter.baseUrl", baseUrl);
        }
        // None of the failed attempts may leave a token behind.
        assertNull(App.getInstance().getPosInfo().getToken());
    }

    @Test
    public void permissionsAreAskedAtStartAndRefusedOnesAskedAgain() {
        LoginActivity login = (LoginActivity) launch();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        String[] all = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS};
        // All five permissions are requested together, in this order, with request code 100.
        assertArrayEquals(all, request.requestedPermissions);

        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        // CALL_PHONE alone is denied, both in the shadow app and in the result passed to the
        // screen.
        login.onRequestPermissionsResult(100, all, new int[]{granted, PackageManager.PERMISSION_DENIED, granted, granted, granted});

        MainActivity main = logIn(login, "0901000003", "admin123");
        request = shadowOf(main).getLastRequestedPermission();
        // After login, the main screen asks again only for the refused CALL_PHONE.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
    }

    @Test
    public void logoutFromTheHeaderMenuDropsTheTokenAndReturnsToLogin() throws Exception {
        MainActivity main = logIn((LoginActivity) launch(), "0901000002", "premium123");
        String token = App.getInstance().getPosInfo().getToken();
        // The token is shown valid on the server before logout, so the later error proves that
        // logout revoked it.
        assertTrue(post("ipcc/get_partners", token).has("data"));
        waitUntil(() -> App.getInstance().getMenuData() != null);

        chooseFromHeaderMenu(main, R.string.dang_xuat);
        waitUntil(main::isFinishing);
        assertNull(App.getInstance().getPosInfo().getToken());
        // After logout, the server answers the old token with error code 1400.
        assertEquals(1400, post("ipcc/get_partners", token).getAsJsonObject("error").get("code").getAsInt());
        // Exactly one splash start is counted, so the logout must not send the user there twice.
        assertEquals(1, startedSplashes(main));
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void changePasswordFromTheHeaderMenuThenTheNewOneLogsIn() throws Exception {
        MainActivity main = logIn((LoginActivity) launch(), "0901000001", "basic123");
        chooseFromHeaderMenu(main, R.string.change_password);
        assertEquals(ChangePasswordFragment.class, content(main).getClass());

        changePassword(main, "basic123", "basic456", "basic456");
        waitUntil(() -> main.getString(R.string.change_pass_succ).equals(toast()));
        assertEquals("basic456", App.getInstance().getPosInfo().getPassword());
        // The server accepts the new password on a fresh login without a token.
        assertTrue(post("auth/manager_login", null, "username", "0901000001", "password", "basic456",
                "pos_parent", "NORREVIK").has("data"));
        // The password is changed back so that the account again accepts basic123.
        changePassword(main, "basic456", "basic123", "basic123");
        waitUntil(() -> "basic123".equals(App.getInstance().getPosInfo().getPassword()));
    }

    @Test
    public void changePasswordChecksEmptyMismatchAndServerError() {
        MainActivity main = logIn((LoginActivity) launch(), "0901000003", "admin123");
        chooseFromHeaderMenu(main, R.string.change_password);
        changePassword(main, "admin123", "", "");
        // An empty new password and a mismatched repeat are rejected locally, without a request.
        assertEquals(main.getString(R.string.valid_pass), toast());
        changePassword(main, "admin123", "admin456", "admin457");
        assertEquals(main.getString(R.string.valid_pass2), toast());
        changePassword(main, "wrong", "admin456", "admin456");
        // A wrong old password shows the server's message and leaves the stored password
        // unchanged.
        waitUntil(() -> "Mật khẩu cũ không đúng".equals(toast()));
        assertEquals("admin123", App.getInstance().getPosInfo().getPassword());
    }

    @Test
    public void logoutFromTheChangePasswordPageAndWithoutNetworkStillReturnsToLogin() {
        MainActivity main = logIn((LoginActivity) launch(), "0901000003", "admin123");
        chooseFromHeaderMenu(main, R.string.change_password);
        String baseUrl = pointAtClosedPort();
        try {
            chooseFromHeaderMenu(main, R.string.dang_xuat);
            waitUntil(main::isFinishing);
        } finally {
            System.setProperty("callcenter.baseUrl", baseUrl);
        }
        // Even with the server unreachable, logout clears the local token and starts the splash
        // screen once.
        assertNull(App.getInstance().getPosInfo().getToken());
        assertEquals(1, startedSplashes(main));
    }

    /** Fills the login form and submits it; returns the main screen it opens (the login is destroyed). */
    private static MainActivity logIn(LoginActivity login, String phone, String password) {
        // Drains intents started so far, so that next(login) below returns the main screen rather
        // than an earlier intent.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the permission request the screen started
        }
        type(login, R.id.posparent, "NORREVIK");
        type(login, R.id.login_phonenumber, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.submit_button);
        // peek waits without consuming the intent, leaving it for next(login).
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login);
        // The login screen is destroyed explicitly so its teardown runs, as it would once it
        // finishes on a device.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(login);
        return main;
    }

    /** How many times the splash screen was started (the logout receivers' answer). */
    private static int startedSplashes(Activity activity) {
        int count = 0;
        // Consumes every started intent, so a second call counts only newer starts. Implicit
        // intents have no component and are skipped.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && SplashActivity.class.getName().equals(i.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    private static void changePassword(MainActivity main, String old, String password, String again) {
        type(main, R.id.password_old, old);
        type(main, R.id.password_new, password);
        type(main, R.id.password_new2, again);
        click(main, R.id.submit_button);
    }

    /** Taps the drawer header's icon_more and picks the popup menu's item with this title. */
    private static void chooseFromHeaderMenu(MainActivity main, int title) {
        main.findViewById(R.id.left_drawer).findViewById(R.id.icon_more).performClick();
        choosePopupEntry(main, main.getString(title));
    }

    private static Fragment content(Activity activity) {
        // The fragment currently shown in the activity's R.id.content container.
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
