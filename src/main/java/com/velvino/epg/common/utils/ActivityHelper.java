/*
 * Forwards startActivity and startActivityForResult to the given activity. Both return at once on
 * a null activity, so callers need not check whether they are still attached.
 */
package com.velvino.epg.common.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens from an activity. A call with no activity (a fragment already detached) does
 * nothing.
 */
public class ActivityHelper {

    /**
     * Same null rule as the method below; the intent is passed on unchanged and no result comes
     * back.
     */
    public static void startActivity(Activity activity, Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * The result comes back to the activity's onActivityResult, not to a fragment.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
