/*
 * Decides from stored millisecond timestamps whether an auth launch request or a token refresh is
 * due, and records the current time as the latest refresh. The needTokenRefresh overloads all end
 * in the three-argument one: the preferences version reads the string under
 * TOKEN_REFRESH_IDENTIFIER with a five-day interval, and the two-argument version supplies the
 * current time. setNewTokenRefreshTime writes that key into the preferences named by
 * Config.DB_MITFAHRAPP_SECRET_PREFERENCES.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import de.caldavan.dbmitfahrer.Config;

public class TokenChecker {
    public static String TOKEN_REFRESH_IDENTIFIER = "lastTokenUpdateTime";

    public static boolean needsAuthLaunchRequest(long tokenUpdateTime){
        // Zero means no time was recorded, so a request is always due.
        if(tokenUpdateTime == 0){
            return true;
        }
        long milliDifference = System.currentTimeMillis() - tokenUpdateTime;
        long minutes = milliDifference/1000/60; // Elapsed minutes; a launch request is needed after at least 2 minutes.
        // Example: 119999 ms elapsed gives 1 minute, so no request; 120000 ms gives 2, so one is
        // due. A stored time ahead of the clock also forces one.
        if(minutes >= 2 || milliDifference < 0){
            return true;
        } else {
            return false;
        }
    }

    public static boolean needTokenRefresh(SharedPreferences prefs){
        String tokenUpdateTime = prefs.getString(TOKEN_REFRESH_IDENTIFIER, "");
        return needTokenRefresh(tokenUpdateTime, 5);
    }

    public static boolean needTokenRefresh(String tokenUpdateTime, int refreshInterval){
        return needTokenRefresh(tokenUpdateTime, String.valueOf(System.currentTimeMillis()), refreshInterval);
    }

    public static boolean needTokenRefresh(String tokenUpdateTime, String currentTime, int refreshInterval){
        if(tokenUpdateTime == null){
            return true;
        }
        if(tokenUpdateTime.equals("")){
            return true;
        }
        // A non-numeric string throws NumberFormatException here, and nothing in this method
        // catches it.
        long tokenUpdateMilliSecs = Long.valueOf(tokenUpdateTime);
        long milliDifference = Long.valueOf(currentTime) - tokenUpdateMilliSecs;

        // Integer division truncates, so 4.9 days counts as 4 and does not reach a five-day
        // interval.
        long days = milliDifference/1000/3600/24;

        if(days >= refreshInterval || milliDifference < 0){
            return true;
        } else {
            return false;
        }
    }

    public static void setNewTokenRefreshTime(Context context){
        SharedPreferences prefs = context.getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        String tokenUpdateTime = String.valueOf(System.currentTimeMillis());
        prefEditor.putString(TOKEN_REFRESH_IDENTIFIER, tokenUpdateTime);
        prefEditor.commit();
    }
}
