// Stand-in for Firebase Cloud Messaging's RemoteMessage, which can't be had here: read from the Bundle a push arrives in.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String NOTIFICATION_BODY = "gcm.notification.body";
    private static final String NOTIFICATION_TITLE = "gcm.notification.title";

    private final Map<String, String> data;
    private final Notification notification;

    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                map.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(map);

        String body = bundle.getString(NOTIFICATION_BODY);
        String title = bundle.getString(NOTIFICATION_TITLE);
        notification = body != null || title != null ? new Notification(title, body) : null;
    }

    /** The message's own key/value pairs (no "gcm." or "google." keys). */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
