/*
 * Binds Episode entries for the listing fragment, using the see-all item layout for ITEM rows and
 * the base adapter for every other type. Each bind loads the logo and source icon through the
 * shared Volley image loader, then sets the title and date. Taps go to the listener with the row's
 * adapter position.
 */
package com.velvino.epg.episodes.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.episodes.dto.Episode;

import java.util.List;

public class EpisodesListAdapter extends RecyclerViewBaseAdapter<Episode> {

    private final ItemClickListener mItemClickListener;

    public EpisodesListAdapter(List<Episode> episodeList, ItemClickListener itemClickListener) {
        super(episodeList);
        mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (ViewType.valueOf(viewType)) {

            case ITEM:
                // Uses the see-all layout, unlike the grid adapter's list-item layout.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_episodes_see_all_item, parent, false);
                holder = new EpisodesViewHolder(view, mItemClickListener);
                break;

            default:
                holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and other non-ITEM rows are left unbound.
        switch (ViewType.valueOf(getItemViewType(position))) {

            case ITEM:
                Episode episode = getItemAtPosition(position);
                EpisodesViewHolder episodesHolder = (EpisodesViewHolder) holder;

                // The placeholder shows while the logo loads.
                episodesHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                episodesHolder.imageView.setImageUrl(episode.logo, VolleyHelper.getInstance(episodesHolder.imageView.getContext()).getImageLoader());
                // The source icon has no placeholder set.
                episodesHolder.videoSource.setImageUrl(episode.icon, VolleyHelper.getInstance(episodesHolder.imageView.getContext()).getImageLoader());
                episodesHolder.title.setText(episode.title);
                episodesHolder.title.setTag(position);
                // The date is made visible on every bind, whatever the layout's starting
                // visibility.
                episodesHolder.date.setVisibility(View.VISIBLE);
                episodesHolder.date.setText(episode.date);
                break;

            default:
                break;
        }
    }

    private static class EpisodesViewHolder extends RecyclerViewBaseAdapter.RecyclerViewHolder {

        final NetworkImageView imageView;
        /**
         * These fields are package-private, unlike the private fields of the grid adapter's
         * holder.
         */
        final TextView title,date;
        final NetworkImageView videoSource;
        private ItemClickListener itemClickListener;

        public EpisodesViewHolder(View view, ItemClickListener listener) {
            this(view);
            itemClickListener = listener;
        }

        public EpisodesViewHolder(View view) {
            super(view);

            imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            // The source icon uses the video_source_episode id in this layout.
            videoSource = (NetworkImageView)view.findViewById(R.id.video_source_episode);
            title = (TextView) view.findViewById(R.id.title);
            date = (TextView)view.findViewById(R.id.date);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Forwards the current adapter position; the listener is set only by the two-argument
            // constructor.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
