/*
 * Fills SimilarFragment's three-column grid. Each ITEM position becomes a row from
 * adapter_premieres_list_item showing a Movie's logo, title, date and channel, while other view
 * types are built by RecyclerViewBaseAdapter. Clicks go from ShowViewHolder to the
 * ItemClickListener passed in, which SimilarFragment supplies as itself, so a tap ends in
 * SimilarFragment.onItemClick with the adapter position.
 */
package com.velvino.epg.movies.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.movies.dto.Movie;

import java.util.List;

public class SimilarAdapter extends RecyclerViewBaseAdapter<Movie> {

    private final ItemClickListener mClickListener;

    public SimilarAdapter(List<Movie> movieList, ItemClickListener itemClickListener) {
        super(movieList);
        this.mClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (ViewType.valueOf(viewType)) {

            case ITEM:
                // The ITEM row uses the premieres row layout, and the holder below looks up its
                // views by id.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_premieres_list_item, parent, false);
                holder = new ShowViewHolder(view, mClickListener);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only positions that the inherited getItemViewType reports as ITEM are filled here.
        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                Movie show = getItemAtPosition(position);
                ShowViewHolder showsHolder = (ShowViewHolder) holder;
                // Shown until the image at show.logo has loaded.
                showsHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                showsHolder.imageView.setImageUrl(show.logo, VolleyHelper.getInstance(showsHolder.imageView.getContext()).getImageLoader());
                showsHolder.title.setText(show.title);
                // Stores the position at bind time. Clicks use getAdapterPosition instead.
                showsHolder.title.setTag(position);
                showsHolder.date.setText(show.date);
                showsHolder.channel.setText(show.channel);

                break;
        }
    }

    /**
     * Holds the row's image view and three text views. The one-argument constructor leaves
     * itemClickListener null, so clicks need the two-argument constructor.
     */
    private static class ShowViewHolder extends RecyclerViewHolder {

        private NetworkImageView imageView;
        private TextView title;
        private TextView date;
        private TextView channel;
        private TextView channelNo;
        private NetworkImageView channelImg;

        private ItemClickListener itemClickListener;

        public ShowViewHolder(View view, ItemClickListener mItemClickListener) {
            this(view);
            this.itemClickListener = mItemClickListener;
        }

        public ShowViewHolder(View view) {
            super(view);
            this.imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.date = (TextView) view.findViewById(R.id.date);
            this.channel = (TextView) view.findViewById(R.id.channel);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Reports the current adapter position, which SimilarFragment uses as an index into
            // its movie list.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }

    }
}
