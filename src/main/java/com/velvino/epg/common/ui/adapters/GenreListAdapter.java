/*
 * Adapts a list of filter items to checkable rows: ArrayAdapter inflates and recycles each row
 * from the genre item layout, and getView then overwrites the row text with the item's title.
 */
package com.velvino.epg.common.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.stars.dto.Filter;

import java.util.List;

/**
 * Rows of the genre and language pickers: one checkable row per {@link Filter.FilterItem} showing
 * its title. The check marks are the ListView's own (multiple choice), so
 * {@code ListView.getItemAtPosition} gives back the FilterItem of a checked position.
 */
public class GenreListAdapter extends ArrayAdapter<Filter.FilterItem> {

    public GenreListAdapter(Context context, List<Filter.FilterItem> items) {
        // R.id.title tells ArrayAdapter which TextView in the row layout to fill; getView then
        // replaces that text.
        super(context, R.layout.adapter_genre_list_item, R.id.title, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // ArrayAdapter would show toString(); the row shows the item's title.
        ((TextView) view.findViewById(R.id.title)).setText(getItem(position).title);
        return view;
    }
}
