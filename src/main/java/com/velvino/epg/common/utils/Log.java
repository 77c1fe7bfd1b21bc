/*
 * Six static methods forward to android.util.Log. Each compares the fixed LOG_LEVEL with its own
 * level and returns 0 without logging when that level is filtered out.
 */
package com.velvino.epg.common.utils;

/**
 * Logging wrapper that prefixes tags and drops messages below {@link #LOG_LEVEL}.
 */
public class Log {
    private static final String TAG_PREFIX = "com.velvino.epg";
    /**
     * DEBUG is 3 and VERBOSE is 2 in android.util.Log. So only v is filtered out, and d, i, w and
     * e all pass through.
     */
    private static final int LOG_LEVEL = android.util.Log.DEBUG;

    public static int v(String tag, String msg) {
        if (LOG_LEVEL > android.util.Log.VERBOSE) {
            // Returning 0 stands in for the byte count that android.util.Log returns when it
            // actually writes.
            return 0;
        } else {
            // The prefix is joined with no separator, so tag "Main" becomes "com.velvino.epgMain".
            return android.util.Log.v(TAG_PREFIX + tag, msg);
        }
    }

    public static int d(String tag, String msg) {
        if (LOG_LEVEL > android.util.Log.DEBUG) {
            return 0;
        } else {
            return android.util.Log.d(TAG_PREFIX + tag, msg);
        }
    }

    public static int i(String tag, String msg) {
        if (LOG_LEVEL > android.util.Log.INFO) {
            return 0;
        } else {
            return android.util.Log.i(TAG_PREFIX + tag, msg);
        }
    }

    public static int w(String tag, String msg) {
        if (LOG_LEVEL > android.util.Log.WARN) {
            return 0;
        } else {
            return android.util.Log.w(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * This overload logs only the Throwable, with no message text.
     */
    public static int w(String tag, Throwable tr) {
        if (LOG_LEVEL > android.util.Log.WARN) {
            return 0;
        } else {
            return android.util.Log.w(TAG_PREFIX + tag, tr);
        }
    }

    static public int e(String tag, String msg) {
        if (LOG_LEVEL > android.util.Log.ERROR) {
            return 0;
        } else {
            return android.util.Log.e(TAG_PREFIX + tag, msg);
        }
    }
}
