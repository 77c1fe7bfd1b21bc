// Stand-in for the Facebook SDK FacebookException (facebook-core): the real one can't be had here;
// only the members the app calls.
package com.facebook;

/**
 * An error reported by the Facebook SDK.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
