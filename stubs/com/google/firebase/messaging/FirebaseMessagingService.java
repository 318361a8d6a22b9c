// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Google's push server is not here).
// A push is delivered by calling onMessageReceived(new RemoteMessage(data)) on the service, as the push client would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
