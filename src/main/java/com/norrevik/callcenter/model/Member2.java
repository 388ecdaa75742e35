/*
 * Represents the logged-in member, persisted in preferences under "KEY_MEMBER". save writes the
 * Gson JSON base64-encoded, and load reads it back, accepting either plain JSON or the base64
 * form. When nothing usable is stored, load returns a default instance. logout clears the stored
 * value, calls initPosInfo on the App instance and broadcasts the logout action so registered
 * receivers can react.
 */
package com.norrevik.callcenter.model;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.PreferenceHelper;
import com.norrevik.callcenter.util.Utilities;

import java.io.Serializable;

public class Member2 implements Serializable {

    private String tag = Member2.class.getSimpleName();

    @SerializedName("id")
    private long memberId;

    @SerializedName("pos_id")
    private long posId = 0;

    @SerializedName("token")
    private String token;

    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;
    @SerializedName("pos_parent")
    private String posParent;

    /**
     * Takes PERMISSION_BASIC when the JSON has no "ipcc_permission" key.
     */
    @SerializedName("ipcc_permission")
    private int ipccPermission = PERMISSION_BASIC;
    /**
     * These codes are public and non-final, so ipccPermission's default is whatever
     * PERMISSION_BASIC holds when each instance is created.
     */
    public static int PERMISSION_BASIC = 1;
    public static int PERMISSION_PREMIUM = 2;
    public static int PERMISSION_ADMIN = 3;

    @SerializedName("Dm_Pos")
    private PosDetail dmPos = new PosDetail();

    public Member2() {
    }


    public static Member2 load(Context context) {
        String json = new PreferenceHelper(context).getString("KEY_MEMBER", "");
        return parse(json);
    }

    /**
     * Tries plain JSON first. If Gson throws, the text is base64-decoded and parsed again. If that
     * also throws, the default instance made at the start is returned. An empty string skips
     * parsing entirely.
     */
    private static Member2 parse(String json) {
        Member2 user = new Member2();
        if (!"".equals(json)) {
            try {
                user = new Gson().fromJson(json, Member2.class);
            } catch (Exception e) {
                // stored value may be encoded, try decoding it first
                String s = Utilities.decodeBase64(json);
                try {
                    user = new Gson().fromJson(s, Member2.class);

                } catch (Exception e1) {
                }
            }
        }
        return user;
    }

    public long getMemberId() {
        return memberId;
    }

    public void save(Context context) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        Gson gson = new Gson();
        String json = gson.toJson(this);
        // The base64 step means the stored value is not plain JSON; parse accepts both forms.
        json = Utilities.encodeBase64(json);
        LogUtils.debug("Save Usew", "Save User");
        preferenceHelper.setString("KEY_MEMBER", json);
    }


    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        LogUtils.info("TAG", "TOKEn");
        return token;
    }

    public String getPassword() {
        return password;
    }

    public int getIpccPermission() {
        return ipccPermission;
    }

    public boolean hasPermission() {
        if (ipccPermission == PERMISSION_BASIC) return true;
        if (ipccPermission == PERMISSION_PREMIUM) return true;
        return false;
    }

    /**
     * After this runs, a later load returns a default Member2 with memberId 0 and a null token.
     */
    public static void logout(Context context) {
        new PreferenceHelper(context).setString("KEY_MEMBER", "");
        App.getInstance().initPosInfo();

        Intent intent = new Intent();
        intent.setAction(AppConstants.LOGOUT_ACTION);
        // The Intent carries only the action AppConstants.LOGOUT_ACTION, so receivers registered
        // for that action are notified.
        context.sendBroadcast(intent);

    }

    public String getUsername() {
        return username;
    }

    public String getPosParent() {
        return posParent;
    }
}
