/*
 * Turns an incoming push message into a system notification. onMessageReceived reads the "message"
 * extra as JSON and maps it to a NotificationItem with Gson. When that yields an object, it passes
 * it to createNotification. That method builds the notification, attaches a tap intent carrying
 * the item, makes sure the "push" channel exists on Android 8 and later, and posts it.
 */
package com.velvino.epg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.push.dto.NotificationItem;

import java.util.Random;

public class GcmMessageHandler extends GcmListenerService {

    private static final String CHANNEL_ID = "push";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d("Debug", "mess - " + message);

        // Gson returns null for a null or empty string, so a missing "message" extra ends here
        // without a notification.
        NotificationItem notificationItem = new Gson().fromJson(message, NotificationItem.class);
        if (null != notificationItem) {
            createNotification(notificationItem);
        }
    }

    private void createNotification(NotificationItem notificationItem) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setColor(Color.parseColor("#FF5782"))
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(notificationItem.title)
                        .setContentText(notificationItem.content)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationItem.content));
        // Tapping the notification opens the launcher activity with the notification attached
        Intent resultIntent = new Intent(this, LauncherActivity.class);
        resultIntent.putExtra("notification_msg", notificationItem);
        // The request code comes from the current time so each notification gets its own
        // PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // intents held by earlier notifications.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        // Only the default sound is requested; vibration and lights keep their non-default
        // settings.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification is shown only in a channel the app has created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyMgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A random id keeps a new notification from replacing one already shown, except when two
        // random ids happen to collide.
        mNotifyMgr.notify(new Random().nextInt(), mBuilder.build());
    }

    private int getNotificationIcon() {
        // From Lollipop on, the system draws small notification icons from their alpha channel
        // only, so a different drawable is picked for those versions.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_lolipop_icon : R.drawable.icn_notification;
    }
}
