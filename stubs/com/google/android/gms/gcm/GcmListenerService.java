// Stand-in for the Google Play services GcmListenerService (play-services-gcm): the real one can't
// be had here (GCM is no longer served); only the members the app calls.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Receives push messages. The push service delivers a message as an intent to this service: the
 * sender in the "from" extra and the message data as the other extras. Each intent is handed to
 * onMessageReceived, then the service stops itself.
 */
public abstract class GcmListenerService extends Service {

    /**
     * Called once per message with its sender and data.
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            // This stub calls onMessageReceived on the main thread; the Play services listener
            // calls it on a background thread.
            onMessageReceived(intent.getStringExtra("from"), data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
