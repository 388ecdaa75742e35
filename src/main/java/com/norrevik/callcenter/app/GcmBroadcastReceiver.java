/*
 * Handles one incoming push broadcast per onReceive call. Only the plain message type leads to a
 * notification, posted on a "push" channel that is created first on Android O and later. Every
 * path ends by setting the OK result code.
 */
package com.norrevik.callcenter.app;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.activities.NotificationActivity;
import com.norrevik.callcenter.model.PushMessage;

/**
 * Receives messaging broadcasts and reads their type from the intent. A plain message carries a
 * PushMessage as JSON in its "message" extra and becomes a notification that opens
 * NotificationActivity.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {


    public GcmBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        // getMessageType reads the type from the intent, and messages of any other type fall
        // through all branches.
        String messageType = gcm.getMessageType(intent);

        // Errors and deleted messages are not handled here
        if ("send_error".equals(messageType)) {

        } else if ("deleted_messages".equals(messageType)) {

        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            PushMessage push = new Gson().fromJson(intent.getStringExtra("message"), PushMessage.class);
            Intent open = new Intent(context, NotificationActivity.class).putExtra("KEY_DATA", push);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not duplicate it, so this call can
                // run on every message.
                manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The fixed id 1 means each new message replaces the previous notification instead of
            // adding another. With request code 0 and FLAG_UPDATE_CURRENT, the pending intent is
            // reused and its extras are updated to the latest push. If the extra parses to null,
            // the notification has no content text.
            manager.notify(1, new NotificationCompat.Builder(context, "push").setSmallIcon(R.drawable.icon_info)
                    .setContentTitle(context.getString(R.string.app_name)).setContentText(push == null ? null : push.getTitle()).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        }
        // The result code is set on every path, whatever the message type.
        setResultCode(Activity.RESULT_OK);
    }
}
