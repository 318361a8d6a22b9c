// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message's data map.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    /** Built by whoever delivers the push (a test, or the push client). */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
