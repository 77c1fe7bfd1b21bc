// Stand-in for the Google Play services InstanceID (play-services-iid): the real one can't be had
// here (GCM is no longer served); only the members the app calls.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * The identity of this app install and the tokens it hands out. The install id and each token are
 * made once and kept in the app's preferences, so the same sender and scope always get the same
 * token until the app data is cleared.
 */
public class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.iid";
    private static final String KEY_ID = "id";

    private final SharedPreferences mPreferences;

    private InstanceID(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * The install id, made on first use.
     */
    public synchronized String getId() {
        String id = mPreferences.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            mPreferences.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    /**
     * The token that lets authorizedEntity (the sender id) reach this install in scope.
     *
     * @throws IOException when the sender or scope is missing
     */
    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.length() == 0 || scope == null || scope.length() == 0) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = mPreferences.getString(key, null);
        if (token == null) {
            // This stub makes the token locally from the install id and a random part; the Play
            // services call blocks while it asks the server and can fail with IOException on
            // network errors.
            token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
            mPreferences.edit().putString(key, token).commit();
        }
        return token;
    }
}
