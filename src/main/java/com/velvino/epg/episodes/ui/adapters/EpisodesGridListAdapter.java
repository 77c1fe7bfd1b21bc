/*
 * Turns a list of Episode entries into RecyclerView rows. ITEM rows inflate the episodes list-item
 * layout and show the logo, title, date and source icon. Images load through the shared Volley
 * image loader. Other view types are created by the base adapter and get no binding here. Taps on
 * an item row reach the listener along with the row's adapter position.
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

public class EpisodesGridListAdapter extends RecyclerViewBaseAdapter<Episode>{

    /**
     * Given to every item holder this adapter creates.
     */
    private final ItemClickListener mItemClickListener;

    public EpisodesGridListAdapter(List<Episode> episodeList, ItemClickListener itemClickListener) {
        super(episodeList);
        mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // The int view type is mapped back to the enum; only ITEM is inflated here, and every
        // other type goes to the base class.
        switch (ViewType.valueOf(viewType)) {

            case ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_episodes_list_item, parent, false);
                holder = new EpisodesViewHolder(view, mItemClickListener);
                break;

            default:
                holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Non-ITEM rows, such as the footer, need no data.
        switch (ViewType.valueOf(getItemViewType(position))) {

            case ITEM:
                Episode episode = getItemAtPosition(position);
                EpisodesViewHolder episodesHolder = (EpisodesViewHolder) holder;

                // The placeholder is set before the URL, so it shows while the logo loads.
                episodesHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                episodesHolder.imageView.setImageUrl(episode.logo, VolleyHelper.getInstance(episodesHolder.imageView.getContext()).getImageLoader());
                episodesHolder.title.setText(episode.title);
                // Stores the bound position on the title view.
                episodesHolder.title.setTag(position);
                episodesHolder.date.setText(episode.date);
                episodesHolder.videoSource.setImageUrl(episode.icon,VolleyHelper.getInstance(episodesHolder.imageView.getContext()).getImageLoader());
                break;

            default:
                break;
        }
    }


    /**
     * Looks up its child views once, when the holder is built.
     */
    private static class EpisodesViewHolder extends RecyclerViewBaseAdapter.RecyclerViewHolder {

        private final NetworkImageView imageView;
        private final TextView title;
        private final TextView date;
        private final  NetworkImageView videoSource;

        private ItemClickListener itemClickListener;

        public EpisodesViewHolder(View view, ItemClickListener listener) {
            // The listener is set only through this constructor; the one-argument constructor
            // leaves it unset.
            this(view);
            itemClickListener = listener;
        }

        public EpisodesViewHolder(View view) {
            super(view);

            imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            title = (TextView) view.findViewById(R.id.title);
            date = (TextView) view.findViewById(R.id.date);
            videoSource = (NetworkImageView)view.findViewById(R.id.video_source);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // getAdapterPosition gives the row's current position in the adapter.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
