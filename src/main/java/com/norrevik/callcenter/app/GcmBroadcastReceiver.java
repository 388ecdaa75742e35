package com.norrevik.callcenter.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Receives messaging broadcasts and reads their type from the intent.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {


    public GcmBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        String messageType = gcm.getMessageType(intent);

        // No message type is handled here
        if ("send_error".equals(messageType)) {

        } else if ("deleted_messages".equals(messageType)) {

        }
        // Reports OK for every message type, including types that have no branch.
        setResultCode(Activity.RESULT_OK);
    }
}
