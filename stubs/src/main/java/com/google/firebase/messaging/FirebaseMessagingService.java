// Stand-in for Firebase Cloud Messaging: the messaging Service; handleIntent turns a message Intent into onMessageReceived (or onNewToken); FirebaseMessagingStandIn delivers pushes.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public FirebaseMessagingService() {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void handleIntent(Intent intent) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) handleIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Gives a service made outside the system its Context (see FirebaseMessagingStandIn). */
    final void attach(Context context) {
        attachBaseContext(context);
    }
}
