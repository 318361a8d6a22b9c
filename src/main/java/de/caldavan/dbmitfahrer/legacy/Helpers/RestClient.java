/*
 * Sends HTTP requests asynchronously through one shared AsyncHttpClient. Each request method logs
 * the call, usually attaches the auth token stored in private shared preferences as a "token"
 * header, and resolves the relative path against BASE_URL before handing it and the response
 * handler to the client. Results arrive through the passed AsyncHttpResponseHandler, not as return
 * values.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import de.caldavan.dbmitfahrer.Config;

public class RestClient {
    public static final String TAG = RestClient.class.getSimpleName();

    /**
     * Taken from the dbmitfahrer.server system property when set, otherwise the built-in default;
     * getAbsoluteUrl appends paths to it without adding a slash.
     */
    public static final String BASE_URL = System.getProperty("dbmitfahrer.server", "https://api.example/");
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Only the get overloads send these extra headers.
     */
    private static Header[] sHeaders = { new BasicHeader("Accept-Encoding", "gzip") };

    /**
     * A null token adds nothing; the same client object it was given is returned.
     */
    public static AsyncHttpClient addTokenHeader(AsyncHttpClient client, String token) {
        if(token != null)
            client.addHeader("token", token);

        return client;
    }

    /**
     * A null activity only logs a warning and adds nothing. Otherwise the token is read under the
     * key "token", and a missing entry gives null and so no header.
     */
    public static AsyncHttpClient addTokenHeader(AsyncHttpClient client, Activity activity) {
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
     * When setToken is false the preference lookup is skipped; the null first argument fills the
     * client's context parameter.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, Activity activity, boolean setToken) {
        Log.d(TAG, String.format("GET %s, Params: %s", url, params != null ? params.toString() : ""));
        if(setToken) {
            client = RestClient.addTokenHeader(client, activity);
        }

        client.get(null, getAbsoluteUrl(url), sHeaders, params, responseHandler);
    }

    /**
     * Same as the five-argument get with setToken true.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, Activity activity) {
        get(url, params, responseHandler, activity, true);
    }

    public static void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, Activity activity) {
        Log.d(TAG, String.format("PUT %s, Params: %s", url, params != null ? params.toString() : ""));
        client = RestClient.addTokenHeader(client, activity);
        client.put(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, Activity activity) {
        Log.d(TAG, String.format("POST %s, Params: %s", url, params != null ? params.toString() : ""));
        client = RestClient.addTokenHeader(client, activity);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Sends without reading the token; the activity argument is not used.
     */
    public static void postWithoutToken(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, Activity activity) {
        Log.d(TAG, String.format("POST %s, Params: %s", url, params != null ? params.toString() : ""));
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Takes the token directly instead of reading it from preferences.
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, String token) {
        Log.d(TAG, String.format("POST %s, Params: %s", url, params != null ? params.toString() : ""));
        client = RestClient.addTokenHeader(client, token);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void delete(String url, AsyncHttpResponseHandler responseHandler, Activity activity) {
        Log.d(TAG, String.format("DELETE %s", url));
        client = RestClient.addTokenHeader(client, activity);
        client.delete(getAbsoluteUrl(url), responseHandler);
    }

    /**
     * Same as the three-argument delete, but also sends params.
     */
    public static void delete(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, Activity activity) {
        Log.d(TAG, String.format("DELETE %s", url));
        client = RestClient.addTokenHeader(client, activity);
        client.delete(getAbsoluteUrl(url), params, responseHandler);
    }

    // Append BASE_URL to URL
    private static String getAbsoluteUrl(String relativeUrl) {
        // For example "trips/5" becomes BASE_URL directly followed by trips/5.
        return BASE_URL + relativeUrl;
    }
}
