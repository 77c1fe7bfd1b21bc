// Stand-in for the Facebook SDK entry point (facebook-core): the real one can't be had here; only
// the members the app calls. Sign-in goes to the local identity of /social-identity.properties.
package com.facebook;

import android.content.Context;

/**
 * Initialises the SDK once per process with the application context.
 */
public final class FacebookSdk {

    private static Context sApplicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (sApplicationContext == null) {
            // Only the context is kept; the Facebook SDK also loads its app id at this point.
            sApplicationContext = context.getApplicationContext();
        }
    }

    public static synchronized boolean isInitialized() {
        return sApplicationContext != null;
    }
}
