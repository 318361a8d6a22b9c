// Stand-in for the Facebook SDK's LoginManager (a sign-in service). Plain: sign-in succeeds only with an
// account a test has set via setTestAccount.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private AccessToken testAccount;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the account that the login button signs in with (null: none, sign-in fails). */
    public void setTestAccount(AccessToken account) {
        testAccount = account;
    }

    public AccessToken getTestAccount() {
        return testAccount;
    }

    /**
     * This does nothing, while the SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }
}
