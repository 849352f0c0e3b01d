/*
 * Stand-in for Google Cloud Messaging (push messaging), which no registry here serves: only what
 * this app calls.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Hands each started intent's extras to onMessageReceived, then stops.
 */
public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        onMessageReceived(extras.getString("from"), extras);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
