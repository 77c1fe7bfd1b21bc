// Stand-in for the Google Play services GoogleApiAvailability (play-services-base): the real one
// can't be had here at the version the code is written for; only the members the app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Tells whether Google Play services can be used. The stand-ins of this package are always
 * present, so the answer is always {@link ConnectionResult#SUCCESS}.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // This stub always returns SUCCESS; the Play services call checks the installed version of
        // Google Play services.
        return ConnectionResult.SUCCESS;
    }

    /**
     * Only a missing sign-in can be fixed by the user; no other code is ever reported here.
     */
    public boolean isUserResolvableError(int errorCode) {
        // Play services treats a missing, outdated, disabled or invalid service as resolvable, not
        // a sign-in.
        return errorCode == ConnectionResult.SIGN_IN_REQUIRED;
    }

    /**
     * A plain dialog naming the error code; requestCode is kept for the real signature.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
