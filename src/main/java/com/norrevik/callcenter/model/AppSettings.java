/*
 * Holds app settings restored from a JSON string saved in preferences under "KEY_SETTING". load
 * returns a default instance when nothing is stored.
 */
package com.norrevik.callcenter.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.util.PreferenceHelper;

import java.io.Serializable;

public class AppSettings implements Serializable {


    @SerializedName("versionInfo")
    private AppUpdateInfo versionInfo = new AppUpdateInfo();

    /**
     * Defaults to 300 (60 * 5) when the stored JSON has no "sync_time" key.
     */
    @SerializedName("sync_time")
    private long syncTime = 60 * 5;

    public AppSettings() {
    }

    public static AppSettings load(Context ctx) {
        AppSettings settings = new AppSettings();
        String json = new PreferenceHelper(ctx).getString("KEY_SETTING", "");
        // An empty stored string means nothing was saved, so load returns the default instance
        // built above.
        if (!"".equals(json)) {
            settings = new Gson().fromJson(json, AppSettings.class);
        }
        return settings;
    }

    public AppUpdateInfo getVersionInfo() {
        return versionInfo;
    }
}
