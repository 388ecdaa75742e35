/*
 * Shared Robolectric base for the app's end-to-end tests. A class-level hook starts one ApiServer
 * and publishes its base URL through the callcenter.baseUrl system property, so the app's requests
 * reach it. Tests seed a login with storeLogin, enter through launch, and move between screens
 * with next, rotate, drawer and choosePopupEntry. Meanwhile waitUntil pumps the main looper until
 * Volley's answers have landed. The server is started only while the static field is null, so
 * later test classes reuse the same server and see the data earlier tests changed, for example
 * through post. The @After hook only drops requests still in flight.
 */
package com.norrevik.callcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.callcenter.activities.SplashActivity;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member2;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the back end's stand-in runs in-process and the app is pointed at it
 * before it starts; helpers drive the app from its launcher activity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set once by startServer. Subclasses read it through server.list(...) to compute expected
     * values, and post sends forms to it.
     */
    protected static ApiServer server;

    /** The stored logins the stand-in's three accounts leave (basic, premium, admin). */
    protected static final String BASIC = "{\"id\":101,\"token\":\"tok-basic\",\"username\":\"0901000001\","
            + "\"pos_parent\":\"NORREVIK\",\"ipcc_permission\":1,\"password\":\"basic123\"}";
    /**
     * ipcc_permission rises 1, 2, 3 across the three logins. Tests pick the level whose screens
     * they need, such as ADMIN for the summary rows and BASIC for the event pages.
     */
    protected static final String PREMIUM = "{\"id\":102,\"token\":\"tok-premium\",\"username\":\"0901000002\","
            + "\"pos_parent\":\"NORREVIK\",\"ipcc_permission\":2,\"password\":\"premium123\"}";
    protected static final String ADMIN = "{\"id\":103,\"token\":\"tok-admin\",\"username\":\"0901000003\","
            + "\"pos_parent\":\"NORREVIK\",\"ipcc_permission\":3,\"password\":\"admin123\"}";

    /** A late answer to one test's request must not reach the next test's screens. */
    @After
    public void cancelPendingRequests() {
        // A filter that returns true for every request cancels all of them, whatever tag they
        // carry.
        App.getInstance().getRequestQueue().cancelAll(request -> true);
    }

    /**
     * Runs before each test class. The null check keeps a second subclass from starting another
     * server.
     */
    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ApiServer.start(0);
            // The property is set here, before any test builds an activity, so the app's first
            // request already goes to this server.
            System.setProperty("callcenter.baseUrl", server.baseUrl());
        }
    }

    /** Runs the main looper (Volley delivers there) until the condition holds or 10 s pass. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is 10,000 ms of real time. Each pass sleeps at least 20 ms, so there are at
        // most about 500 checks before fail.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop once the deadline has passed.
                fail("timed out");
            }
            // Advances Robolectric's clock by 50 ms and runs whatever is due, including responses
            // posted to the main looper and delayed runnables.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives the server and network threads time to answer; idling the
                // looper alone does not wait for them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrows the interrupt unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** Stores a session as a previous login would have left it. */
    protected static void storeLogin(String json) {
        // Gson fills a Member2 from the JSON, and save persists it, so the app finds an existing
        // session when it launches.
        new Gson().fromJson(json, Member2.class).save(App.getInstance());
        // Called after save so App reads the session just stored.
        App.getInstance().initPosInfo();
    }

    /** Starts the app from its launcher and returns the activity it goes on to. */
    protected static Activity launch() {
        // setup() drives the splash activity through create, start and resume.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances 1.5 s of looper time, so any delayed step the splash schedules within that time
        // runs and starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return next(splash);
    }

    /** Builds the activity that the given one started next, passing over permission requests. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // Intents without a component, such as permission requests, are skipped until one names an
        // activity class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        try {
            // The class is loaded from the name in the intent, so T is whatever the caller's
            // assignment expects. A mismatch shows up as a ClassCastException at the call site.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Passing the intent along keeps its extras available to the new activity.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Recreates the activity as turning the device does, and returns the new one. */
    protected static <T extends Activity> T rotate(T activity) {
        // The shadow keeps the controller that built the activity in a private field named
        // controller. Reading it by reflection lets recreate() run the real configuration-change
        // path.
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        T turned = controller.recreate().get();
        // Idling lets work posted during recreation run before the caller inspects the new
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return turned;
    }

    /** How many receivers of this class are registered now. */
    protected static long receivers(Class<?> type) {
        // Counts only registrations on the application context. Matching uses instanceof, so
        // subclasses of type count too.
        return shadowOf(App.getInstance()).getRegisteredReceivers().stream()
                .filter(w -> type.isInstance(w.getBroadcastReceiver())).count();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** The text of the latest toast: the app's toasts show it in their own view. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown. Otherwise it reads R.id.text inside the
        // toast's view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Taps the drawer row labelled so, as a user would, and returns the page it shows. */
    protected static Fragment drawer(Activity main, int label) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        String text = main.getString(label);
        // Starts at index 1, so row 0 is never matched.
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter rather than taken from the ListView, so rows
            // that are not laid out are found too.
            View row = drawer.getAdapter().getView(i, null, drawer);
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any text containing the label, ignoring case. The equals
            // check below keeps only an exact match.
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (text.equals(((TextView) v).getText().toString())) {
                    // The position is passed as both the position and the id.
                    drawer.performItemClick(row, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                    // After idling, the fragment in R.id.content is the page the tap put there.
                    return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
                }
            }
        }
        throw new AssertionError("no drawer row " + text);
    }

    /** Taps the entry titled so in the popup list shown over the activity. */
    protected static void choosePopupEntry(Activity activity, String title) {
        // The popup window appears asynchronously, so this first waits for a list in a window
        // above the activity.
        waitUntil(() -> popupList(activity) != null);
        ListView list = popupList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched on their item's String.valueOf, so a title must equal that
            // printed form.
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no popup entry " + title);
    }

    /** The list in the last window above the activity's own (a popup's drop-down). */
    private static ListView popupList(Activity activity) {
        // Copies the window views so that iterating is not affected by windows added meanwhile.
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // Walks from the newest window back until it reaches the activity's decor view. Only
        // windows opened over the activity are searched, newest first.
        for (int i = roots.size() - 1; i >= 0 && roots.get(i) != activity.getWindow().getDecorView(); i--) {
            ListView list = findList(roots.get(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first ListView, or null. For a view that is not a
     * ViewGroup, the instanceof check ends the loop at once.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Points the app's next requests at a port nobody listens on; returns the setting to restore. */
    protected static String pointAtClosedPort() {
        // The current base URL is saved before it is overwritten, so the caller can restore it.
        String baseUrl = System.getProperty("callcenter.baseUrl");
        // Binds a free port, and the socket closes when the try ends. Nothing listens there
        // afterwards, so the app's requests to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("callcenter.baseUrl", "http://127.0.0.1:" + socket.getLocalPort() + "/ws/");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return baseUrl;
    }

    /** Posts a form to the stand-in as another client would, and returns its answer. */
    protected static JsonObject post(String path, String token, String... form) {
        try {
            // path is appended to server.baseUrl() unchanged, so it must be relative, as in
            // "ipcc/create_campaign".
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            // A null token is sent as an empty header.
            http.setRequestProperty("token", token == null ? "" : token);
            StringBuilder body = new StringBuilder();
            // form holds name and value pairs, so its length must be even. Only values are
            // URL-encoded; for ["a", "1", "b", "2"] the body is a=1&b=2.
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
            }
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The whole answer is read and must be a JSON object. On an error status,
            // getInputStream throws an IOException, which is rethrown unchecked.
            return JsonParser.parseString(new String(http.getInputStream().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
