/*
 * Fetches a GCM registration token for the app's sender id and posts it to the server.
 * onHandleIntent runs on the IntentService worker thread and obtains the token through InstanceID.
 * It hands the token to sendGcmTokenToServer, which posts it as the "token" parameter to the URL
 * of the "gcm_token" account item from the loaded configuration. The token is stored in
 * preferences only after the server answers with success.
 */
package com.velvino.epg;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.Utility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "Debug";

    public RegistrationIntentService() {
        // The tag doubles as the name of the service's worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        String token;
        try {
            token = instanceID.getToken(getResources().getString(R.string.gcm_sender_id),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            sendGcmTokenToServer(token);
        } catch (IOException e) {
            // A failed token fetch is only logged; nothing here retries it.
            Log.d(TAG, "Failed to complete token refresh" + e);
            e.printStackTrace();
        }
    }

    private void sendGcmTokenToServer(final String token) {
        // An empty token is neither sent nor stored.
        if (!TextUtils.isEmpty(token)) {
            if (!Network.isAvailable(this)){
                // With no network the token is not queued for later; only an alert is shown.
                Utility.showNoNetworkAlert(this);
            } else {
                Map<String, String> postParams = new HashMap<>();
                postParams.put("token", token);
                MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("gcm_token");
                BaseConnectionManager.postGcmTokenToServer(this, menuItem.url, new Response.Listener<PostResponse>() {
                    @Override
                    public void onResponse(PostResponse response) {
                        // Saving only in the success callback means a failed post leaves the
                        // stored token unchanged.
                        PreferenceHelper.getInstance(RegistrationIntentService.this).setGcmToken(token);
                        Log.d(TAG, "GCM Registration Token sent");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged, and the token is not saved.
                        Log.d(TAG, "error - " + error.getMessage());
                    }
                }, postParams);
            }
        }
    }
}
