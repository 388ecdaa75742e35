/*
 * Keeps a push-messaging registration id for the device in preferences and gets a new one from
 * Google Cloud Messaging when the stored one is unusable. checkRegistration reads the stored id
 * through getStoredRegistrationId. That method returns an empty string when nothing is stored,
 * when the saved app version code differs from the current one, or when the saved expiry time has
 * passed. An empty result starts registerInBackground unless a task is already running. The
 * background task calls register with senderId, keeps the result in the registrationId field, and
 * writes it back with the current version code and a new expiry.
 */
package com.norrevik.callcenter.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.PreferenceHelper;

import java.sql.Timestamp;

public class GcmRegistrar {
    /**
     * Passed to GoogleCloudMessaging.register inside the background task.
     */
    String senderId = "YOUR_GCM_SENDER_ID";
    /**
     * True from the start of registerInBackground until onPostExecute runs. registerGcm catches
     * every exception, so the flag is cleared whether registration succeeded or failed.
     */
    private boolean registering = false;
    private com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;
    /**
     * Written by checkRegistration on the calling thread and by register on the worker thread. An
     * empty string means no usable id.
     */
    private String registrationId;
    private Context context;

    public GcmRegistrar(Context context) {
        this.context = context;
    }

    /**
     * Returns the raw stored id, with no version or expiry check, or an empty string when none was
     * saved.
     */
    public static String getRegistrationId(Context context) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        return preferenceHelper.getString("registration_id", "");
    }

    /**
     * Saves the id together with the current version code, so after an app update
     * getStoredRegistrationId treats the id as stale. Also saves an expiry time that
     * isRegistrationExpired compares with the clock.
     */
    public static void storeRegistration(Context context, String regId) {
        PreferenceHelper prefs = new PreferenceHelper(context);
        int appVersion = getAppVersion(context);
        LogUtils.error("GCMDemo", "Saving regId on app version " + appVersion);
        prefs.setString("registration_id", regId);
        prefs.setInt("appVersion", appVersion);

        // Set registration expire time
        long expirationTime = System.currentTimeMillis() + 345600000L;

        // The expiry is 345600000 ms, four days, after saving. For example, a save at time t makes
        // every check after t + 345600000 report the registration as expired.
        LogUtils.error("GCMDemo", "Setting registration expiry time to " + new Timestamp(expirationTime));
        prefs.setLong("onServerExpirationTimeMs", expirationTime);
    }

    /**
     * Null and empty ids are skipped, so the previously stored values stay as they are.
     */
    private void saveRegistrationId(String regId) {
        if (regId != null && !regId.equals("")) {
            LogUtils.debug("GCMActivty.regDeviceInPushDone()", "save push id " + regId);
            storeRegistration(context, registrationId);
        }
    }

    private void registerInBackground() {
        // Set before the task starts and cleared in onPostExecute, so checkRegistration does not
        // start a second task while one is running.
        registering = true;
        // onPostExecute passes the result message to onRegistrationFinished, which ignores it and
        // only clears the registering flag.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return registerGcm(params);
            }

            @Override
            protected void onPostExecute(String msg) {
                onRegistrationFinished(msg);
            }

            // Runs on the worker thread. It creates the client lazily, blocks on register, and
            // stores the id on success. Any exception becomes an error message instead of ending
            // the task.
            protected String registerGcm(Void... params) {
                String msg;
                try {
                    if (gcmClient == null) {
                        gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context);
                    }
                    // register is a blocking network call, which is why it runs in doInBackground.
                    registrationId = gcmClient.register(senderId);

                    msg = "Device registered, registration id=" + registrationId;
                    LogUtils.debug("GCMDemo", "check regpush get" + registrationId);
                    persistCurrentRegistration();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg = "Error :" + ex.getMessage();
                    LogUtils.info("GCMDemo", "Error " + ex.getMessage());
                }
                return msg;
            }

            protected void onRegistrationFinished(String msg) {
                registering = false;
            }
        }.execute(null, null, null);
    }

    /**
     * Asks CallCenterApi to register the push id with the server. Both the response and the error
     * are only logged.
     */
    public static void registerPushId(Context context) {
        CallCenterApi api = new CallCenterApi(context);
        api.registerPushId(new Response.Listener<StringResponse>() {
            @Override
            public void onResponse(StringResponse response) {
                LogUtils.debug("GCMDemo", "Response " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.debug("GCMDemo", "errrorr " + error.getMessage());
            }
        });
    }

    /**
     * Returns the stored id only when it is non-empty, was saved under the current version code
     * and has not expired. Every other case yields an empty string. A missing appVersion defaults
     * to Integer.MIN_VALUE, which no Android version code equals, so it always counts as a version
     * change.
     */
    private String getStoredRegistrationId(Context context) {
        PreferenceHelper prefs = new PreferenceHelper(this.context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.length() == 0) {
            LogUtils.error("GCMDemo", "Registration not found.");
        } else {
            int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion || isRegistrationExpired()) {
                LogUtils.error("GCMDemo", "App version changed or registration expired. " + currentVersion + "/ " + registeredVersion);
                return "";
            } else {
                return registrationId;
            }
        }
        return "";
    }

    private void persistCurrentRegistration() {
        this.saveRegistrationId(registrationId);
    }

    /**
     * Reads versionCode of this app's own package. NameNotFoundException is rethrown as a
     * RuntimeException, so callers need no checked handling.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            throw new RuntimeException("Could not get package name: " + ex);
        }
    }

    /**
     * A missing expiry defaults to -1, which is always earlier than the current time, so an id
     * with no saved expiry counts as expired.
     */
    private boolean isRegistrationExpired() {
        PreferenceHelper prefs = new PreferenceHelper(context);
        long expirationTime = prefs.getLong("onServerExpirationTimeMs", -1L);
        LogUtils.debug("GCMActivty.isRegistrationExpired()", "Registration----> " + expirationTime + "/ " + System.currentTimeMillis());

        if (System.currentTimeMillis() > expirationTime) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the registrationId field with the validated stored id and starts a registration
     * task when that id is empty and none is running. The client is fetched afterwards in every
     * case, so it is set even when no registration is needed.
     */
    public void checkRegistration() {
        registrationId = getStoredRegistrationId(context);
        LogUtils.debug("GCMHelper", "check regpush " + registrationId);
        if (registrationId.length() == 0) {
            if (!registering)
                registerInBackground();
        }
        gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context);
    }
}
