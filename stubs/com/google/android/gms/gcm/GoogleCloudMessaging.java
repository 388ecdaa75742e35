// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (play-services-gcm, not served
// here). No network: register() makes a random registration id; getMessageType() reads the
// intent as the real API documents.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final GoogleCloudMessaging instance = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return instance;
    }

    /**
     * The intent's message_type extra, or "gcm" (a plain message) when it has none; null for an
     * intent that is not a GCM receive intent.
     */
    public String getMessageType(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) return null;
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /** Blocking in the real API; here it returns a fresh random id at once. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        return "APA91b" + UUID.randomUUID().toString().replace("-", "");
    }
}
