// Stand-in for the Facebook SDK AccessToken (facebook-core): the real one can't be had here; only
// the members the app calls.
package com.facebook;

/**
 * The access token of a signed-in Facebook user.
 */
public final class AccessToken {

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
