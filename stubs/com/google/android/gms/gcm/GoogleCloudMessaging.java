// Stand-in for the Google Play services GoogleCloudMessaging (play-services-gcm): the real one
// can't be had here (GCM is no longer served); only the members the app calls.
package com.google.android.gms.gcm;

/**
 * Google Cloud Messaging: the scope of its push tokens.
 */
public class GoogleCloudMessaging {

    /** Scope to pass to InstanceID.getToken for a push token. */
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
