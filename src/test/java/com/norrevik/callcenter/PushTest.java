/*
 * Tests of push messaging: getting a push id at start and sending it with the login, renewing that
 * registration, turning a received push into a notification, routing a tapped push by its type,
 * and the content provider that serves the temporary image. The registration is read back from
 * preferences through GcmRegistrar and compared with what the server fixture holds for the
 * manager. Routing goes through NotificationActivity, which finishes at once, and the test reads
 * what it started. Several checks poll with waitUntil because registration and login results
 * arrive later.
 */
package com.norrevik.callcenter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.norrevik.callcenter.activities.LoginActivity;
import com.norrevik.callcenter.activities.MainActivity;
import com.norrevik.callcenter.activities.NotificationActivity;
import com.norrevik.callcenter.activities.SplashActivity;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.InternalStorageContentProvider;
import com.norrevik.callcenter.core.GcmRegistrar;
import com.norrevik.callcenter.model.PushMessage;
import com.norrevik.callcenter.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration, a received push and its routing, the content provider. */
public class PushTest extends AppTest {

    private static Context app() {
        return App.getInstance();
    }

    private static String pushId() {
        return GcmRegistrar.getRegistrationId(app());
    }

    /** The push id the stand-in holds for a manager. */
    private static String serverPushId(String username) {
        // Returns "" both when no manager has the username and when the record has no _push_id, so
        // a comparison with a real id then fails.
        for (JsonElement m : server.list("managers")) {
            if (username.equals(m.getAsJsonObject().get("username").getAsString())) {
                JsonElement id = m.getAsJsonObject().get("_push_id");
                return id == null ? "" : id.getAsString();
            }
        }
        return "";
    }

    @Test
    public void pushIdIsObtainedAtStartAndSentWithTheLogin() {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        // The registration started with the app must have stored an id before the login, or the
        // login would carry none.
        waitUntil(() -> !"".equals(pushId()));
        type(login, R.id.login_phonenumber, "0901000002");
        type(login, R.id.login_password, "premium123");
        type(login, R.id.posparent, "NORREVIK");
        click(login, R.id.submit_button);
        // The login answers later; a token in PosInfo marks it done.
        waitUntil(() -> App.getInstance().getPosInfo().getToken() != null);
        // The server must hold the same id the device stored, which shows the login request
        // carried it.
        assertEquals(pushId(), serverPushId("0901000002"));
        assertTrue(next(login) instanceof MainActivity);
        long expiry = new PreferenceHelper(app()).getLong("onServerExpirationTimeMs", 0L);
        // The stored expiry must lie more than three days ahead: 3 × 24 × 3600 × 1000 = 259 200
        // 000 ms after now.
        assertTrue(expiry > System.currentTimeMillis() + 3L * 24 * 3600 * 1000);
    }

    @Test
    public void registrationIsRenewedOnlyWhenTheVersionOrTheExpiryNoLongerHolds() {
        PreferenceHelper prefs = new PreferenceHelper(app());
        waitUntil(() -> stored(prefs));
        String first = pushId();
        // With an expiry ahead and the current version stored, a check must keep the same id.
        App.getInstance().checkPushRegistration();
        // Runs whatever the check posted before comparing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, pushId());

        // An expiry 1 ms in the past makes the next check renew.
        prefs.setLong("onServerExpirationTimeMs", System.currentTimeMillis() - 1);
        // renewed asks for a check on each poll until the id changes; stored then confirms the new
        // registration was written in full.
        waitUntil(() -> renewed(first) && stored(prefs));

        String second = pushId();
        // A stored version of 0 differs from the app's, which also forces a renewal; afterwards
        // appVersion must read 1 again.
        prefs.setInt("appVersion", 0);
        waitUntil(() -> renewed(second) && prefs.getInt("appVersion", 0) == 1);
    }

    /** The registration is stored in full: the expiry, written last, lies ahead. */
    private static boolean stored(PreferenceHelper prefs) {
        // A missing expiry reads as 0, never ahead of now, so no registration counts as not
        // stored.
        return prefs.getLong("onServerExpirationTimeMs", 0L) > System.currentTimeMillis();
    }

    /** Asks for a check, as LoginHelper does, until the stored id has changed. */
    private static boolean renewed(String old) {
        if (old.equals(pushId())) {
            // Asking on every poll means a check that found nothing to do is followed by another.
            App.getInstance().checkPushRegistration();
            return false;
        }
        return true;
    }

    @Test
    public void receivedPushBecomesANotificationWhoseTapOpensTheApp() {
        storeLogin(BASIC);
        launch();
        // Sends a GCM receive broadcast with the push JSON, type 2 and a title, in the message
        // extra.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "{\"Id\":5,\"Push_Type\":2,\"Title\":\"Đơn hàng mới\"}"));
        // The work the receiver posted must run before the notification is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's PendingIntent is unwrapped to the intent a tap would start.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertEquals("Đơn hàng mới", ((PushMessage) tap.getSerializableExtra("KEY_DATA")).getTitle());
        // NotificationActivity finishes at once after routing; for this type it starts
        // SplashActivity, the app's start screen.
        assertTrue(opened.isFinishing());
        assertTrue(next(opened) instanceof SplashActivity);
    }

    @Test
    public void tappedPushIsRoutedByItsType() {
        // Type 1 with a URL opens that URL, type 1 with an empty URL falls back to the store page,
        // and no payload starts nothing.
        assertEquals("https://norrevik.example/km", route("{\"Push_Type\":1,\"Url\":\"https://norrevik.example/km\"}").getDataString());
        assertEquals("market://details?id=com.norrevik.callcenter", route("{\"Push_Type\":1,\"Url\":\"\"}").getDataString());
        assertNull(route(null));
    }

    /** Opens NotificationActivity for a payload; returns what it started (it always finishes). */
    private static Intent route(String json) {
        Intent tap = new Intent(app(), NotificationActivity.class);
        // A null json leaves out KEY_DATA entirely: the case of a tap without payload.
        if (json != null) {
            tap.putExtra("KEY_DATA", new Gson().fromJson(json, PushMessage.class));
        }
        Activity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertTrue(opened.isFinishing());
        // Null when the activity started nothing.
        return shadowOf(opened).getNextStartedActivity();
    }

    @Test
    public void providerServesTheTempImageForReadingAndWriting() throws Exception {
        ContentResolver resolver = app().getContentResolver();
        Uri image = Uri.withAppendedPath(InternalStorageContentProvider.CONTENT_URI, "tem_callcenter.jpg");
        // The type follows the name's extension: .jpg and .jpeg give image/jpeg, .png gives null.
        assertEquals("image/jpeg", resolver.getType(image));
        assertEquals("image/jpeg", resolver.getType(Uri.withAppendedPath(InternalStorageContentProvider.CONTENT_URI, "a.jpeg")));
        assertNull(resolver.getType(Uri.withAppendedPath(InternalStorageContentProvider.CONTENT_URI, "a.png")));

        // The streams are left open: closing one under Robolectric needs java.io opened to it.
        byte[] bytes = {1, 2, 3};
        // Three bytes written through the provider must read back unchanged, and the file in the
        // app's files dir must then be non-empty.
        resolver.openOutputStream(image).write(bytes);
        byte[] read = new byte[3];
        assertEquals(3, resolver.openInputStream(image).read(read));
        assertArrayEquals(bytes, read);
        assertNotEquals(0, new java.io.File(app().getFilesDir(), "tem_callcenter.jpg").length());
    }
}
