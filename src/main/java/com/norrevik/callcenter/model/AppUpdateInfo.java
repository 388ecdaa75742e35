/*
 * Update prompt data read through Gson: a message, a download URL and a minimum version number.
 * Each falls back to an empty string or 0 when the JSON omits it.
 */
package com.norrevik.callcenter.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class AppUpdateInfo extends ActivatableItem {
    @SerializedName(value = "pos_update_message")
    private String updateMessage = "";
    @SerializedName(value = "pos_android_update_url")
    private String updateUrl = "";
    @SerializedName(value = "pos_android_min_version")
    private int minVersion = 0;

    /**
     * Loads the stored AppSettings and returns its version info, so the result is whatever
     * AppSettings holds at call time.
     */
    public static AppUpdateInfo load(Context context) {
        AppSettings appSettings = AppSettings.load(context);
        return appSettings.getVersionInfo();
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getMinVersion() {
        return minVersion;
    }
}
