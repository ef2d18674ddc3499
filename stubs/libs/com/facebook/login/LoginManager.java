// Stands in for com.facebook.login.LoginManager (Facebook Login SDK, not rebuilt here). It shows no
// login screen: a sign-in ends as cancelled unless a test has put an account in standInAccount.
package com.facebook.login;

import org.json.JSONObject;

public class LoginManager {

    /**
     * The account a sign-in returns, as the Graph "me" fields (id, email, first_name, last_name);
     * null means the user cancels. Set by tests only.
     */
    public static JSONObject standInAccount;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The access token a sign-in with this account hands out. */
    public static String tokenOf(JSONObject account) {
        return "stand-in-token-" + account.optString("id");
    }

    public void logOut() {
        // no session is kept, so there is nothing to forget
    }
}
