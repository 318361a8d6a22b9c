// Stand-in for the Facebook SDK's LoginButton: a click signs in with the account set via
// LoginManager.setTestAccount, or reports an error when none is set.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button implements View.OnClickListener {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Mit Facebook anmelden");
        }
        setOnClickListener(this);
    }

    /**
     * The permissions are ignored; the SDK's button requests them at sign-in.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * A click answers at once with the test account instead of opening the sign-in screen, so the
     * callback manager is never used.
     */
    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        AccessToken account = LoginManager.getInstance().getTestAccount();
        if (account != null) {
            callback.onSuccess(new LoginResult(account));
        } else {
            callback.onError(new FacebookException("No account to sign in with"));
        }
    }
}
