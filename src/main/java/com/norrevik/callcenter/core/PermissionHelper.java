/*
 * Builds the list of permissions the app needs, drops those already granted and asks for the rest
 * in one request. The result callback only logs refusals. The activity must pass its
 * onRequestPermissionsResult call on to this helper for that logging to happen. The shared request
 * code links the request to its result.
 */
package com.norrevik.callcenter.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norrevik.callcenter.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks at run time for the permissions the app's features use: the phone state for the device
 * id, calls, contacts for picking a recipient, storage, and (Android 13 on) the push
 * notifications GcmBroadcastReceiver posts. Nothing waits for the answer: the
 * features check again when used (Utilities.getImei falls back to the Android id, callPhone to
 * the dialer), and refused permissions are asked for again at the next check.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    /**
     * A result carrying any other request code is ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * POST_NOTIFICATIONS is not listed here because it exists only from API 33; checkPermissions
     * adds it at run time.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // Same as calling checkPermissions directly.
        checkPermissions();
    }

    /**
     * Requests only the permissions not granted yet, in one system dialog. Does nothing when all
     * are granted.
     */
    public void checkPermissions() {
        List<String> missing = new ArrayList<>();
        // Copied into an ArrayList because Arrays.asList is fixed-size and the add below would
        // throw.
        List<String> wanted = new ArrayList<>(Arrays.asList(PERMISSIONS));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            wanted.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        for (String permission : wanted) {
            // Only permissions not yet granted go into the request, so a second call after a full
            // grant does nothing.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // toArray(new String[0]) creates an array sized to the missing list.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other requests share this callback, so they are filtered out by code.
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // permissions and grantResults are parallel arrays. An empty pair, as when the dialog is
        // interrupted, logs nothing.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                LogUtils.info(TAG, "Permission refused " + permissions[i]);
            }
        }
    }
}
