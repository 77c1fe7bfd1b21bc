/*
 * Binds Movie entries to one fixed list row layout. Each entry's viewType chooses between a movie
 * row and a holder from RecyclerViewBaseAdapter, and onBindViewHolder fills only movie rows with
 * their image, title, date and channel. Unlike MoviesListAdapter, it takes no Bundle, so the
 * layout, the title format and the channel text never vary. Row clicks go through MoviesViewHolder
 * to the ItemClickListener given at construction.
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

public class RelatedMoviesAdapter extends RecyclerViewBaseAdapter<Movie> {
    private final ItemClickListener mItemClickListener;

    public RelatedMoviesAdapter(List<Movie> movieList, ItemClickListener itemClickListener) {
        super(movieList);
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (ViewType.valueOf(viewType)) {

            case ITEM:
                View view;

                // Always the standard list row, whatever the orientation of the RecyclerView's
                // layout manager.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_movies_list_item, parent, false);

                holder = new MoviesViewHolder(view, mItemClickListener);

                break;
            default:
                // Types other than ITEM are built by the base adapter.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each Movie's own viewType, so sentinel entries in the list get
        // non-movie holders.
        Movie movie = getItemAtPosition(position);
        return movie.viewType.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (ViewType.valueOf(getItemViewType(position))) {

            case ITEM:
                Movie movie = getItemAtPosition(position);
                MoviesViewHolder moviesHolder = (MoviesViewHolder) holder;
                // Shown until the image at movie.logo has loaded.
                moviesHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_movies_item);
                moviesHolder.imageView.setImageUrl(movie.logo, VolleyHelper.getInstance(moviesHolder.imageView.getContext()).getImageLoader());
                moviesHolder.title.setText(movie.title);

                // Stores the position at bind time. Clicks report getAdapterPosition rather than
                // this tag.
                moviesHolder.title.setTag(position);
                moviesHolder.date.setText(movie.date);
                moviesHolder.channel.setText(movie.channel);

                break;
        }
    }

    /**
     * Row holder for this adapter only. The one-argument constructor leaves itemClickListener
     * null, so onClick needs a holder built through the two-argument constructor.
     */
    private static class MoviesViewHolder extends RecyclerViewHolder {

        private NetworkImageView imageView;
        private TextView title;
        private TextView date;
        private TextView channel;

        private ItemClickListener itemClickListener;

        public MoviesViewHolder(View view, ItemClickListener mItemClickListener) {
            this(view);
            this.itemClickListener = mItemClickListener;
        }

        public MoviesViewHolder(View view) {
            super(view);
            this.imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.date = (TextView) view.findViewById(R.id.date);
            this.channel = (TextView) view.findViewById(R.id.channel);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Reports the holder's current adapter position, which is RecyclerView.NO_POSITION
            // while the row is being removed or changes are waiting for layout.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

}
