/*
 * Fetches the current Firebase instance token on the IntentService worker thread and hands it to
 * the app through a local broadcast. GcmInstanceIDListener starts it whenever the token is
 * refreshed.
 */
package de.caldavan.dbmitfahrer.legacy.Services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import de.caldavan.dbmitfahrer.Config;

public class DbGCMRegistrationService extends IntentService {

    private static final String TAG = "FirebaseRegistrationService";

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.d(Config.DEBUG_TAG, "[notifications] handle intent!");

        try {
            // getToken returns null until a token exists; the exception thrown then is caught and
            // logged below, and nothing is broadcast.
            String instanceToken = FirebaseInstanceId.getInstance().getToken();
            if (instanceToken == null) {
                throw new Exception("[Firebase] Firebase token not generated yet");
            }

            broadcastNotifictionId(instanceToken);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    private void broadcastNotifictionId(String instanceId) {
        Log.d(Config.DEBUG_TAG, "Broadcast Firebase client token..   " + instanceId);

        // Receivers listen for action de.caldavan.notificationId and read the token from the
        // "notificationId" extra.
        Intent i = new Intent();
        i.setAction("de.caldavan.notificationId");
        i.putExtra("notificationId", instanceId);

        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    public DbGCMRegistrationService() {
        // The class name becomes the name of the IntentService worker thread.
        super(DbGCMRegistrationService.class.getName());
    }
}
