/*
 * Binds each notification to a recycled row showing its title, body and date, with text colours
 * chosen by its read status. Views are looked up only when a row is first inflated and are cached
 * in a holder stored as the row's tag. For a recycled row, getView therefore just reads the tag
 * and rebinds the texts and colours.
 */
package com.velvino.epg.common.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.common.dto.Notification;

import java.util.List;

/**
 * Resource 0 is given to ArrayAdapter because getView inflates its own row layout.
 */
public class NotificationListAdapter extends ArrayAdapter<Notification> {
    /**
     * Obtained once from the context passed in, so every row is inflated with that context.
     */
    private final LayoutInflater mInflater;


    public NotificationListAdapter(Context context, List<Notification> objects) {
        super(context, 0, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Notification notification = getItem(position);
        final NotificationListHolder holder;
        // First use inflates the row and caches its views in the tag; recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            holder = new NotificationListHolder();
            // attachToRoot is false because the ListView adds the returned row itself.
            convertView = mInflater.inflate(R.layout.adapter_notification_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.radioButton = (CheckBox) convertView.findViewById(R.id.radio_btn);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            // Every row this adapter inflates gets a holder tag above, so a recycled row always
            // carries one.
            holder = (NotificationListHolder) convertView.getTag();
        }

        holder.title.setText(notification.title);
        holder.message.setText(notification.body);
        // readStatus 1 shows the row greyed out; any other value shows title and message in white.
        if (notification.readStatus == 1) {
            holder.title.setTextColor(Color.parseColor("#969696"));
            holder.message.setTextColor(Color.parseColor("#969696"));
            holder.time.setTextColor(Color.parseColor("#969696"));
        } else {
            holder.title.setTextColor(Color.parseColor("#FFFFFF"));
            holder.message.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The date string is shown as given, with no formatting.
        holder.time.setText(notification.date);
        return convertView;
    }

    /**
     * Caches view lookups per row; radioButton is looked up but not bound in getView.
     */
    public static class NotificationListHolder {
        TextView title;
        CheckBox radioButton;
        TextView message;
        TextView time;
    }
}
