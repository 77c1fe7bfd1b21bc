/*
 * Shows reminders in a list, one row per reminder with a title, a checkbox, a channel name and a
 * show time. getView reuses a recycled row when one is given and finds its child views only on
 * first inflation, keeping them in a holder stored as the row's tag. On every call it then writes
 * the reminder's current fields into those views.
 */
package com.velvino.epg.common.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.common.dto.Reminder;

import java.util.List;

public class ReminderListAdapter extends ArrayAdapter<Reminder> {
    private final LayoutInflater mInflater;

    public ReminderListAdapter(Context context, List<Reminder> objects) {
        // Passes 0 as the layout id because getView inflates its own row layout instead of relying
        // on the base adapter.
        super(context, 0, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Reminder reminder = getItem(position);

        final ReminderListHolder holder;
        // A null convertView means no row is available for reuse, so a row is inflated and its
        // views are looked up once.
        if (convertView == null) {
            holder = new ReminderListHolder();
            convertView = mInflater.inflate(R.layout.adapter_reminder_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.radioButton = (CheckBox) convertView.findViewById(R.id.radio_btn);
            holder.channelName = (TextView) convertView.findViewById(R.id.channel_name);
            holder.showTime = (TextView) convertView.findViewById(R.id.showTime);

            convertView.setTag(holder);
        } else {
            holder = (ReminderListHolder) convertView.getTag();
        }

        holder.title.setText(reminder.title);
        // The checked state is set on every bind, so a reused row never keeps a previous
        // reminder's state.
        holder.radioButton.setChecked(reminder.isChecked);
        holder.channelName.setText(reminder.channel);
        holder.showTime.setText(reminder.date);

        return convertView;
    }

    /**
     * Holds the child views of one row so that rebinding avoids repeated findViewById calls.
     */
    public static class ReminderListHolder {
        private TextView title;
        private CheckBox radioButton;
        private TextView channelName;
        private TextView showTime;

    }
}
