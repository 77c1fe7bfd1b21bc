/*
 * Answers whether a request is worth sending by asking ConnectivityManager for the active network.
 * A missing context, service or network all count as offline.
 */
package com.velvino.epg.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check made before a request is sent.
 */
public class Network {

    /**
     * True when the active network is connected (or connecting, so a request can be queued).
     */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network.
        return info != null && info.isConnectedOrConnecting();
    }
}
