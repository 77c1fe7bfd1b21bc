// Stand-in for the YouTube Android Player API YouTubeInitializationResult: the real one (a jar that
// is not served) can't be had here; only the members the app calls.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Why initialising a player failed.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    SERVICE_MISSING;

    /**
     * Only a missing YouTube service can be fixed by the user (by installing it).
     */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * A plain dialog naming the error; requestCode is kept for the real signature.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // This stub's dialog has only a message and an OK button; the YouTube library's dialog
        // offers to install or update the YouTube app.
        return new AlertDialog.Builder(activity)
                .setMessage("YouTube player error: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
