// Stand-in for Firebase Cloud Messaging: a push message read from its Bundle, as FCM delivers it (gcm.notification.* keys make the notification part).
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The string extras, less the keys reserved for FCM (google.*, gcm.*, from, collapse_key). */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!(value instanceof String)) continue;
            // Unlike FCM, which also leaves out a message_type extra, this stub keeps message_type
            // in the data.
            if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                    || key.equals("collapse_key")) continue;
            data.put(key, (String) value);
        }
        return Collections.unmodifiableMap(data);
    }

    /** Null unless the message has gcm.notification.* keys. */
    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) return new Notification(bundle);
        }
        return null;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String image;

        Notification(Bundle bundle) {
            title = bundle.getString(NOTIFICATION_PREFIX + "title");
            body = bundle.getString(NOTIFICATION_PREFIX + "body");
            image = bundle.getString(NOTIFICATION_PREFIX + "image");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return image == null ? null : Uri.parse(image);
        }
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder setData(Map<String, String> data) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new Bundle(bundle));
        }
    }
}
