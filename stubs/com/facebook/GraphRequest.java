// Stand-in for the Facebook SDK's GraphRequest (a sign-in service): the "me" request answers from the
// account set with LoginManager.setTestAccount, not from the network, on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * This makes no network request. It answers from LoginManager's test account, matched by token
     * string, with only an id. It ignores the parameters and returns void, not a task.
     */
    public void executeAsync() {
        AccessToken account = LoginManager.getInstance().getTestAccount();
        JSONObject me = null;
        FacebookException error = null;
        if (account == null || accessToken == null || !account.getToken().equals(accessToken.getToken())) {
            error = new FacebookException("Invalid access token");
        } else {
            try {
                me = new JSONObject().put("id", account.getUserId());
            } catch (JSONException e) {
                error = new FacebookException(e.toString());
            }
        }
        final JSONObject object = me;
        final GraphResponse response = new GraphResponse(error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, response);
            }
        });
    }
}
