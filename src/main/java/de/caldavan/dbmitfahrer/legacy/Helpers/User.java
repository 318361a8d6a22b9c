/*
 * Logs the user out by clearing the stored token and user id, then schedules LoginActivity to
 * start 100 ms later and ends the process, so the login screen comes up in a new process. Callers
 * can attach string extras to that launch, such as a value from LogoutReasons. getAvailableStates
 * builds an ordered map from state slug to display name out of two string-array resources.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;

import de.caldavan.dbmitfahrer.Config;
import de.caldavan.dbmitfahrer.R;
import de.caldavan.dbmitfahrer.feature.login.LoginActivity;

import java.util.LinkedHashMap;

public class User {

    /**
     * deleteToken runs first and commits synchronously, so the cleared credentials are saved
     * before the process exits. The restart is handed to the AlarmManager system service, so it
     * survives System.exit.
     */
    @SafeVarargs
    public static void userLogout(AppCompatActivity callerActivity, Pair<String, String>... extras){
        Log.d(Config.DEBUG_TAG, "WARNING: Logging out user...");
        deleteToken(callerActivity);

        Intent intent = new Intent(callerActivity, LoginActivity.class);
        for (Pair<String, String> extra : extras) {
            intent.putExtra(extra.first, extra.second);
        }
        PendingIntent restartIntent = PendingIntent.getActivity(callerActivity, 123456, intent,  Intent.FLAG_ACTIVITY_NEW_TASK);

        AlarmManager mgr = (AlarmManager) callerActivity.getSystemService(callerActivity.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 100ms
        // The process ends here, and nothing after this call runs.
        System.exit(0);

    }

    /**
     * Holds fixed reason values; the private constructor stops instances from being created.
     */
    public static class LogoutReasons {
        public static final String OLD_VERSION = "version_too_old";

        private LogoutReasons() {
        }

    }

    /**
     * For SharedPreferences, putting null for a key removes that key, so readers then see their
     * own defaults.
     */
    private static void deleteToken(AppCompatActivity callerActivity){
        SharedPreferences secretPrefs = callerActivity.getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, callerActivity.MODE_PRIVATE);
        SharedPreferences.Editor secretPrefsEditor = secretPrefs.edit();
        secretPrefsEditor.putString("token", null);
        secretPrefsEditor.putString("userId", null);
        secretPrefsEditor.commit();
    }

    public static LinkedHashMap<String, String> getAvailableStates(Context context){

        String[] names = context.getResources().getStringArray(R.array.state_names);
        String[] slugs = context.getResources().getStringArray(R.array.states);

        LinkedHashMap<String, String> allStates = new LinkedHashMap<>();

        // Slug to name: the callers send the keys and show the values. Both arrays are paired by
        // index, so they must have the same order. A shorter slug array throws.
        for(int i=0; i<names.length; i++){
            // LinkedHashMap keeps the resource order. A repeated slug keeps its first position but
            // takes the later name.
            allStates.put(slugs[i], names[i]);
        }
        return allStates;
    }
}
