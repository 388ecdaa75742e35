/*
 * Robolectric tests of the main screen's side features: the partner list, the info page with its
 * update and report buttons, the support mail, the minimum-version prompt and the web view opened
 * from a push. Each test stores a login through AppTest, launches real activities and reads what
 * they started from Robolectric's shadows, comparing it with the server fixture's data. Two
 * private helpers support these checks: startMainWithSettings writes version settings into
 * preferences before MainActivity starts, and hasText searches a view tree for an exact label.
 */
package com.norrevik.callcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrevik.callcenter.activities.MainActivity;
import com.norrevik.callcenter.activities.NotificationActivity;
import com.norrevik.callcenter.activities.SplashActivity;
import com.norrevik.callcenter.activities.WebViewActivity;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.AppUpdateInfo;
import com.norrevik.callcenter.model.PushMessage;
import com.norrevik.callcenter.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Partners, info page, contact support, forced update check, web view. */
public class OtherTest extends AppTest {

    @Test
    public void partnerListShowsTheServersPartners() {
        storeLogin(ADMIN);
        Activity main = launch();
        drawer(main, R.string.vedoitac);
        ListView list = main.findViewById(android.R.id.list);
        // The adapter fills only once the partner request answers, so the test polls until its row
        // count equals the number of partners the server holds; an assertion straight after the
        // drawer tap would see an empty list.
        waitUntil(() -> list.getAdapter().getCount() == server.list("partners").size());
        // getView with a null convertView inflates a fresh row for position 0, which hasText then
        // searches for the expected partner name.
        assertTrue(hasText(list.getAdapter().getView(0, null, list), "Ahamove"));
    }

    @Test
    public void infoPageShowsDetailsOpensUpdateAndMailsAScreenshot() {
        storeLogin(ADMIN);
        Activity main = launch();
        // The update URL is stored only after the settings request made at start has answered; the
        // update button below reads it, so clicking earlier would start a view intent with an
        // empty URL.
        waitUntil(() -> !"".equals(AppUpdateInfo.load(main).getUpdateUrl()));
        drawer(main, R.string.thong_tin);
        assertTrue(((TextView) main.findViewById(R.id.name_employee)).getText().toString().contains("0901000003"));

        click(main, R.id.btn_update);
        // getNextStartedActivity takes the intent off the shadow's queue, so the report click
        // below is read as the next one.
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(AppUpdateInfo.load(main).getUpdateUrl(), update.getDataString());

        click(main, R.id.btn_report);
        // The report button starts a chooser, so the mail is the chooser's EXTRA_INTENT rather
        // than the started intent itself.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri shot = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached stream must point at a file that was really written, with at least one byte
        // of screenshot.
        assertTrue(new File(shot.getPath()).length() > 0);
    }

    @Test
    public void contactSupportMailsTheInfoText() {
        storeLogin(ADMIN);
        Activity main = launch();
        drawer(main, R.string.lien_he);
        // As with the report, the support entry starts a chooser that wraps the mail.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("0901000003"));
    }

    @Test
    public void settingsFetchedAtStartForceAnUpdateOnAnOlderApp() throws Exception {
        // The installed app is older than the stand-in's minimum version (1).
        App app = App.getInstance();
        // Sets the installed versionCode to 0 through Robolectric's package manager, below the
        // minimum version of 1 that the server sends.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        storeLogin(ADMIN);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the settings the splash fetched have been stored with the server's minimum
        // version.
        waitUntil(() -> AppUpdateInfo.load(app).getMinVersion() == 1);
        // Advances the main looper's clock by 1500 ms so the splash's delayed work runs and starts
        // the next screen before next(splash) builds it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity main = next(splash);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // A back press must leave the prompt showing, and the next check shows a touch outside
        // can't cancel it either.
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        assertFalse(shadowOf(prompt).isCancelableOnTouchOutside());
        assertTrue(hasText(prompt.getWindow().getDecorView(), "Đã có phiên bản mới"));
        prompt.findViewById(R.id.btn_ok).performClick();
        assertEquals(AppUpdateInfo.load(app).getUpdateUrl(),
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void updatePromptShowsOnlyBelowTheMinimumAndFallsBackToTheStore() {
        storeLogin(ADMIN);
        // A minimum of 1, which the unchanged installed version meets, shows no prompt;
        // getLatestDialog is null because the helper reset it.
        startMainWithSettings(1, "x");
        assertNull(ShadowDialog.getLatestDialog());
        // A minimum of 2 lies above the installed version, so the prompt shows; its text is the
        // R.string.mess_update default because pos_update_message is empty.
        Activity main = startMainWithSettings(2, "");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(hasText(prompt.getWindow().getDecorView(), main.getString(R.string.mess_update)));
        // With an empty update URL the OK button falls back to the app's store page.
        prompt.findViewById(R.id.btn_ok).performClick();
        assertEquals("market://details?id=com.norrevik.callcenter",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void webViewLoadsTheUrlWalksBackAndCloses() {
        PushMessage push = new com.google.gson.Gson().fromJson(
                "{\"Push_Type\":8,\"Url\":\"https://norrevik.example/a\"}", PushMessage.class);
        // A push of type 8 with a URL, passed in the KEY_DATA extra, makes NotificationActivity
        // start WebViewActivity for that URL.
        Activity tapped = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(App.getInstance(), NotificationActivity.class).putExtra("KEY_DATA", push)).setup().get();
        WebViewActivity web = next(tapped);
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://norrevik.example/a", shadowOf(view).getLastLoadedUrl());

        // A link opens in the same view. Robolectric's WebView neither loads pages into its history
        // nor forwards key events, so the test records both pages and calls the key listener.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://norrevik.example/b"));
        // shouldOverrideUrlLoading returning true means the client handled the link itself by
        // loading it into this same view.
        assertEquals("https://norrevik.example/b", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).pushEntryToHistory("https://norrevik.example/a");
        shadowOf(view).pushEntryToHistory("https://norrevik.example/b");
        shadowOf(view).pushEntryToHistory("https://norrevik.example/c");
        // The key listener is held privately by View, so it is read by reflection from its
        // mListenerInfo holder.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // one press of back, down then up, goes back one page
        assertTrue(keys.onKey(view, KeyEvent.KEYCODE_BACK, back));
        // The up event must not step back again: the check below still finds the middle page.
        keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("https://norrevik.example/b", view.getUrl());
        // A second key down goes back once more, to the first page.
        assertTrue(keys.onKey(view, KeyEvent.KEYCODE_BACK, back));
        assertEquals("https://norrevik.example/a", view.getUrl());
        // On the first page there is nothing to go back to, so the listener returns false and
        // leaves the back key to the activity.
        assertFalse(keys.onKey(view, KeyEvent.KEYCODE_BACK, back));

        click(web, R.id.btn_close);
        assertTrue(web.isFinishing());
    }

    /** Starts MainActivity over stored settings, with no dialog shown before. */
    private static Activity startMainWithSettings(int minVersion, String url) {
        // Writes the KEY_SETTING JSON that MainActivity reads at start; pos_update_message is
        // always empty, so the prompt text falls back to its default.
        new PreferenceHelper(App.getInstance()).setString("KEY_SETTING", "{\"versionInfo\":{\"pos_update_message\":\"\","
                + "\"pos_android_update_url\":\"" + url + "\",\"pos_android_min_version\":" + minVersion + "}}");
        // Clears the dialogs recorded so far, so getLatestDialog afterwards reports only a dialog
        // this MainActivity showed.
        ShadowDialog.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Depth-first search of the tree for a TextView whose whole text equals the given text; a
     * label that only contains it doesn't match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
