/*
 * Stand-in for Firebase Cloud Messaging (not served here): the service is started with an intent
 * whose extras are the message; keys that begin with "gcm.notification." are its notification,
 * the others its data. An intent with the action NEW_TOKEN hands its "token" extra to s.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION = "gcm.notification.";
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    /** The data payload. */
    public Map<String, String> L() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.startsWith(NOTIFICATION)) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        return data;
    }

    /** The notification, or null when the message has none. */
    public Notification M() {
        String body = extras.getString(NOTIFICATION + "body");
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        /** The body text. */
        public String a() {
            return body;
        }
    }
}
