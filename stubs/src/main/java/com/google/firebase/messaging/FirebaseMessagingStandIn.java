// Stand-in for Firebase Cloud Messaging (no FCM here): delivers a push, in this process, to the app's service that handles com.google.firebase.MESSAGING_EVENT.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.Map;

public final class FirebaseMessagingStandIn {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private FirebaseMessagingStandIn() {
    }

    /**
     * Builds the message Intent FCM would send (data as string extras; "gcm.notification.title", ".body" and
     * ".image" keys make a notification), creates the manifest's messaging service and runs its
     * onCreate, handleIntent and onDestroy on the calling thread.
     */
    public static void deliver(Context context, Map<String, String> data) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_RECEIVE);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            message.putExtra(entry.getKey(), entry.getValue());
        }
        handle(context, message);
    }

    /** Gives the app a new token, as FCM does when it rotates the instance's token: the service's onNewToken runs (as in deliver). */
    public static void newToken(Context context, String token) {
        handle(context, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token));
    }

    private static void handle(Context context, Intent message) {
        Intent query = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("no service for " + ACTION_MESSAGING_EVENT + " in the manifest");
        }
        String className = services.get(0).serviceInfo.name;
        message.setClassName(context, className);
        FirebaseMessagingService service;
        try {
            service = (FirebaseMessagingService) Class.forName(className, true, context.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
        service.attach(context.getApplicationContext());
        service.onCreate();
        try {
            service.handleIntent(message);
        } finally {
            service.onDestroy();
        }
    }
}
