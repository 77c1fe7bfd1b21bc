/*
 * Shows news items in a RecyclerView and picks each row's layout from the item's own viewType.
 * ITEM rows get an image, title and time, plus a holder that passes clicks to the
 * ItemClickListener given to the constructor. Every other type gets the base adapter's holder and
 * is not bound here. getItemViewType, onCreateViewHolder and onBindViewHolder all go through
 * ViewType, so the int from getValue must map back through ViewType.valueOf.
 */
package com.velvino.epg.news.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.news.dto.NewsItem;

import java.util.List;

/**
 * News listing screen list adapter
 */
public class NewsListAdapter extends RecyclerViewBaseAdapter<NewsItem> {

    /**
     * Handed to every ITEM holder this adapter creates, so all rows report clicks to the same
     * listener.
     */
    private final ItemClickListener mClickListener;

    /**
     * Ctor
     *
     * @param newsList
     */
    public NewsListAdapter(List<NewsItem> newsList, ItemClickListener itemClickListener) {
        super(newsList);
        mClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType is the int that getItemViewType returned, turned back into the enum to choose
        // the layout.
        switch (ViewType.valueOf(viewType)) {
            case ITEM:
                // create a new view
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_list_item, parent, false);
                holder = new NewsViewHolder(view, mClickListener);
                break;
            default:
                // Types other than ITEM use whatever holder the base adapter builds for them.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        BaseItem news = getItemAtPosition(position);
        // The row type comes from the item itself through BaseItem, so one list can mix item rows
        // with other row kinds.
        return news.viewType.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is worked out again from the position rather than read from the holder, so it
        // reflects the item now at that position.
        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                NewsItem news = getItemAtPosition(position);
                NewsViewHolder newsHolder = (NewsViewHolder) viewHolder;
                newsHolder.title.setText(news.title);
                newsHolder.time.setText(news.date);
                // The placeholder is set before the URL so it shows while the image loads and when
                // the logo URL is null.
                newsHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_news_item);
                // Calling setImageUrl on a recycled holder replaces the previous row's image
                // request with this row's.
                newsHolder.imageView.setImageUrl(news.logo, VolleyHelper.getInstance(newsHolder.imageView.getContext()).getImageLoader());
                break;
            default:
                // no default
                break;
        }
    }

    /**
     * News item
     */
    private static class NewsViewHolder extends RecyclerViewHolder {
        private final NetworkImageView imageView;
        private final TextView title;
        private final TextView time;

        /**
         * This field is not final because the two-argument constructor sets it after delegating to
         * the one-argument one, and it stays null when only the view is given.
         */
        private ItemClickListener itemClickListener;

        /**
         * @param view
         */
        public NewsViewHolder(View view, ItemClickListener itemClickListener) {
            this(view);
            this.itemClickListener = itemClickListener;
        }

        /**
         * @param view
         */
        public NewsViewHolder(View view) {
            super(view);
            // The layout must hold views with these ids and types, or the casts fail when the
            // holder is created.
            imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row's item was
            // removed before the next layout, and the listener receives that value unchanged.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
