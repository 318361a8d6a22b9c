/*
 * Mirrors RestClient with one shared SyncHttpClient, whose requests run on the calling thread and
 * return only after the response handler has run. Each method logs the call, optionally adds the
 * stored "token" header, prefixes BASE_URL and sends. Here too, only get sends the gzip
 * Accept-Encoding header.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import de.caldavan.dbmitfahrer.Config;

// For REST client which work outside of UI thread
public class RestClientSync {
    public static final String TAG = RestClientSync.class.getSimpleName();
    /**
     * Read from the same system property as RestClient's, with the same fallback.
     */
    private static final String BASE_URL = System.getProperty("dbmitfahrer.server", "https://api.example/");
    /**
     * One static instance shared by every caller.
     */
    private static SyncHttpClient client = new SyncHttpClient();
    private static Header[] sHeaders = { new BasicHeader("Accept-Encoding", "gzip") };

    /**
     * A null token adds nothing; the given client is returned.
     */
    public static SyncHttpClient addTokenHeader(SyncHttpClient client, String token) {
        if(token != null)
            client.addHeader("token", token);

        return client;
    }

    /**
     * A null activity only logs and adds nothing; otherwise a missing "token" preference yields
     * null and so no header.
     */
    public static SyncHttpClient addTokenHeader(SyncHttpClient client, Activity activity) {
        if(activity == null) {
            Log.d(Config.DEBUG_TAG, "WARNING: Activity for Async Task is null.");
            return client;
        }

        SharedPreferences sharedPref = activity.getSharedPreferences(
                Config.DB_MITFAHRAPP_SECRET_PREFERENCES,
                Context.MODE_PRIVATE
        );

        String authToken = sharedPref.getString("token", null);
        return addTokenHeader(client, authToken);
    }

    /**
     * When setToken is false the preference lookup is skipped; null is passed as the context
     * argument.
     */
    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler, Activity activity, boolean setToken) {
        Log.d(TAG, String.format("GET %s, Params: %s", url, params != null ? params.toString() : ""));
        if(setToken) {
            client = RestClientSync.addTokenHeader(client, activity);
        }

        client.get(null, getAbsoluteUrl(url), sHeaders, params, responseHandler);
    }

    /**
     * Same as the five-argument get with setToken true.
     */
    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler, Activity activity) {
        get(url, params, responseHandler, activity, true);
    }

    public static void put(String url, RequestParams params, ResponseHandlerInterface responseHandler, Activity activity) {
        Log.d(TAG, String.format("PUT %s, Params: %s", url, params != null ? params.toString() : ""));
        client = RestClientSync.addTokenHeader(client, activity);
        client.put(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler, Activity activity) {
        Log.d(TAG, String.format("POST %s, Params: %s", url, params != null ? params.toString() : ""));
        client = RestClientSync.addTokenHeader(client, activity);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Takes the token directly instead of reading it from preferences.
     */
    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler, String token) {
        Log.d(TAG, String.format("POST %s, Params: %s", url, params != null ? params.toString() : ""));
        client = RestClientSync.addTokenHeader(client, token);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void delete(String url,  ResponseHandlerInterface responseHandler, Activity activity) {
        Log.d(TAG, String.format("DELETE %s", url));
        client = RestClientSync.addTokenHeader(client, activity);
        client.delete(getAbsoluteUrl(url), responseHandler);
    }

    // Append BASE_URL to URL
    private static String getAbsoluteUrl(String relativeUrl) {
        // For example "trips/5" becomes BASE_URL directly followed by trips/5.
        return BASE_URL + relativeUrl;
    }
}
