/*
 * Shows a list of shows as RecyclerView rows in one of two layouts, chosen by the
 * "list_orientation" value in the bundle given to the constructor. The bundle is read once. The
 * orientation picks the row layout in onCreateViewHolder and whether the language is added to
 * titles in onBindViewHolder. "is_show_genre" picks whether the last text line shows the genre or
 * the channel. Item view types come from each element, and types other than ITEM go to the base
 * adapter.
 */
package com.velvino.epg.shows.ui.adapters;

import android.os.Bundle;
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
import com.velvino.epg.shows.dto.Show;

import java.util.List;

/**
 * Adapter linking a list of shows with a recycler view, using the item layout
 * that matches the list orientation passed in the bundle.
 */
public class ShowsListAdapter extends RecyclerViewBaseAdapter<Show> {

    private final ItemClickListener mItemClickListener;
    /**
     * Holds a LinearLayoutManager orientation: 0 is HORIZONTAL and 1 is VERTICAL.
     */
    private final int mOrientation;
    private final boolean mIsShowGenre;

    /**
     * Reference / Model for list and click listener
     *
     * @param showsList  - list for adapter
     * @param itemClickListener - res of item click
     * @param bundle - bundle
     */
    public ShowsListAdapter(final List<Show> showsList,
                            final ItemClickListener itemClickListener,
                            final Bundle bundle) {
        super(showsList);
        mItemClickListener = itemClickListener;
        // Bundle.getInt returns 0 when the key is absent, so a bundle without "list_orientation"
        // gets the horizontal layout.
        mOrientation = bundle.getInt("list_orientation");
        // False unless the bundle says otherwise, so rows show the channel by default.
        mIsShowGenre = bundle.getBoolean("is_show_genre", false);
    }

    @Override
    public int getItemViewType(int position) {
        BaseItem item = getItemAtPosition(position);
        return item.viewType.getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder holder;

        switch (ViewType.valueOf(viewType)) {

            case ITEM:
                View view;
                // 0 (horizontal) uses the home row layout. 1 (vertical) and any other value use
                // the standard shows row layout, the same one UpComingAdapter uses.
                switch(mOrientation) {
                    case 0:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.adapter_home_shows_list_item, parent, false);
                        break;
                    case 1:
                    default:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.adapter_shows_list_item, parent, false);
                        break;
                }
                holder = new ShowViewHolder(view, mItemClickListener);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                Show show = getItemAtPosition(position);
                ShowViewHolder showsHolder = (ShowViewHolder) holder;
                showsHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                showsHolder.imageView.setImageUrl(show.logo, VolleyHelper.getInstance
                        (showsHolder.imageView.getContext()).getImageLoader());
                // The plain title is set first and vertical lists then replace it. For title
                // "News" and shortLang "EN", a vertical row reads "News (EN)". Setting the title
                // on every bind keeps recycled holders consistent.
                showsHolder.title.setText(show.title);
                if(mOrientation == 1) showsHolder.title.setText(show.title+" ("+show.shortLang+")");
                showsHolder.title.setTag(position);
                showsHolder.date.setText(show.date);
                // Unlike the main image, the video source icon gets no placeholder.
                showsHolder.videoIcon.setImageUrl(show.icon, VolleyHelper.getInstance
                        (showsHolder.imageView.getContext()).getImageLoader());
                // With "is_show_genre" true, the channel view shows show.genre instead of
                // show.channel.
                showsHolder.channel.setText(mIsShowGenre ? show.genre : show.channel);
                break;
            default:
                break;
        }
    }

    /**
     * Reference class for holding the views of a show item.
     */
    private static class ShowViewHolder extends RecyclerViewHolder {

        final NetworkImageView imageView, videoIcon;
        final TextView title, date, channel;
        private ItemClickListener itemClickListener;

        public ShowViewHolder(View view, final ItemClickListener itemClickListener) {
            this(view);
            this.itemClickListener = itemClickListener;
        }

        public ShowViewHolder(View view) {
            super(view);
            imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            title = (TextView) view.findViewById(R.id.title);
            date = (TextView) view.findViewById(R.id.date);
            channel = (TextView) view.findViewById(R.id.channel);
            videoIcon = (NetworkImageView) view.findViewById(R.id.video_source);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Runs after the base holder's click handling; the position can be
            // RecyclerView.NO_POSITION while the item is being removed.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
