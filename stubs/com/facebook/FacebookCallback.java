// Stand-in for the Facebook SDK FacebookCallback (facebook-core): the real one can't be had here;
// only the members the app calls.
package com.facebook;

/**
 * Receives the outcome of a Facebook operation such as a login.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
