/*
 * Carries a push notification's four strings, title, content, url and type, and lets them travel
 * inside an Android Parcel.
 */
package com.velvino.epg.push.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationItem implements Parcelable {

    public String title;
    public String content;
    public String url;
    public String type;

    public NotificationItem() {

    }

    /**
     * Reads must follow the same order as writeToParcel, which is title, content, url, type;
     * changing the order on only one side would swap the field values.
     */
    private NotificationItem(Parcel parcel) {
        title = parcel.readString();
        content = parcel.readString();
        url = parcel.readString();
        type = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(url);
        parcel.writeString(type);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }

        @Override
        public NotificationItem createFromParcel(Parcel source) {
            return new NotificationItem(source);
        }
    };
}
