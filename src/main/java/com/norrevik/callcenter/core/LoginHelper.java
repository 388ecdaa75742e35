/*
 * Silently renews the stored member session at startup. It reads the saved member, first makes
 * sure push registration exists, and then, if a token is stored, registers the push id and asks
 * the API to renew the token. A response carrying member data gets the locally stored password
 * copied onto it, is saved, and App reloads its position info. An empty or null token only logs,
 * and a failed renewal is ignored.
 */
package com.norrevik.callcenter.core;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.response.MemberResponse;
import com.norrevik.callcenter.util.LogUtils;

public class LoginHelper {
    private  static String TAG = "LoginHelper";

    public static void autoLogin(final Context context) {

        Member2 member = App.getInstance().getPosInfo();
        final String username = member.getUsername();
        String token = member.getToken();
        final String password = member.getPassword();

        // Runs before the token check, so the registration can happen even when there is no token.
        registerPushIfUnregistered(context);

        if ((token != null) && (!"".equals(token))) {
            LogUtils.debug(TAG, "havepass");
            GcmRegistrar.registerPushId(context);
            CallCenterApi service = new CallCenterApi(context);
            service.renewToken(username, token, member.getPosParent(), new Response.Listener<MemberResponse>() {

                @Override
                public void onResponse(MemberResponse response) {
                    LogUtils.debug(TAG, "Login Auto Renew " + response);

                    if (response.getData() != null) {
                        // The password captured before the request is put back on the returned
                        // member, so the saved record keeps it.
                        response.getData().setPassword(password);
                        response.getData().save(context);
                        App.getInstance().initPosInfo();
                    }

                }

            }, new Response.ErrorListener() {
                // Failures are dropped, leaving the previously saved member unchanged.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } else {
            LogUtils.debug(TAG, "No password ");
        }


    }


    // Registers for push when no registration id is stored
    private static void registerPushIfUnregistered(Context context) {
        if ( "".equals(GcmRegistrar.getRegistrationId(context))) {
            App.getInstance().checkPushRegistration();
        }
    }


}
