// Stand-in for the Google Play services ConnectionResult (play-services-base): the real one can't
// be had here at the version the code is written for; only the members the app calls.
package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * The outcome of connecting to Google Play services: a status code and, for a failure the user can
 * fix, the intent that starts the fix.
 */
public class ConnectionResult {

    /** The connection succeeded. */
    public static final int SUCCESS = 0;

    /** The user has to pick an account and sign in first. */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mStatusCode;
    private final PendingIntent mResolution;

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        mStatusCode = statusCode;
        mResolution = resolution;
    }

    /**
     * True when getResolution holds an intent that lets the user resolve the failure.
     */
    public boolean hasResolution() {
        return mStatusCode != SUCCESS && mResolution != null;
    }

    public PendingIntent getResolution() {
        return mResolution;
    }
}
