/*
 * Reacts to a Firebase token refresh by starting DbGCMRegistrationService, which reads the new
 * token and broadcasts it.
 */
package de.caldavan.dbmitfahrer.legacy.Services;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class GcmInstanceIDListener extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseInstanceId";
    
    @Override
    public void onTokenRefresh() {
        startService(new Intent(this, DbGCMRegistrationService.class));
    }
}
