// Stand-in for the Facebook SDK LoginResult (facebook-common): the real one can't be had here; only
// the members the app calls.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * The outcome of a successful login: the new access token.
 */
public class LoginResult {

    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
