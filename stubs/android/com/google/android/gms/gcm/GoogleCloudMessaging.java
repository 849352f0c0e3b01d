/*
 * Stand-in for Google Cloud Messaging (push messaging), which no registry here serves: only what
 * this app calls. No service is reached; the token is made here.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Gives a token made from the sender ids and the app's package. With no sender id it throws,
     * as the service refuses.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
            throw new IOException("INVALID_SENDER");
        }
        StringBuilder token = new StringBuilder(context.getPackageName());
        for (String senderId : senderIds) {
            token.append(':').append(senderId);
        }
        return token.toString();
    }

    /**
     * The intent's "message_type" extra, or MESSAGE_TYPE_MESSAGE when it has none.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
