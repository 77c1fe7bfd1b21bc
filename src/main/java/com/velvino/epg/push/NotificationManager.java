/*
 * Holds one NotificationItem in a single process-wide instance that is created lazily on first
 * request. Creation is synchronized, but reads and writes of the stored item are not.
 */
package com.velvino.epg.push;

import com.velvino.epg.push.dto.NotificationItem;

public class NotificationManager {

    private static NotificationManager sInstance;
    private NotificationItem mNotification;

    public static synchronized NotificationManager getInstance() {
        // The instance is created only on the first call, and every later call returns that same
        // object.
        if (sInstance == null) {
            sInstance = new NotificationManager();
        }
        return sInstance;
    }

    public NotificationItem getNotification() {
        return mNotification;
    }

    public void setNotification(NotificationItem notification) {
        mNotification = notification;
    }
}
