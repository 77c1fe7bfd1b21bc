/*
 * Binds Movie entries to list rows whose layout and title format depend on the orientation stored
 * from the constructor's Bundle. Each entry's own viewType decides whether onCreateViewHolder
 * inflates a movie row or defers to RecyclerViewBaseAdapter. onBindViewHolder fills only movie
 * rows. Clicks travel from MoviesViewHolder to the ItemClickListener together with the row's
 * adapter position.
 */
package com.velvino.epg.movies.ui.adapters;

import android.os.Bundle;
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

public class MoviesListAdapter extends RecyclerViewBaseAdapter<Movie> {

    private final ItemClickListener mItemClickListener;
    /**
     * Read from "list_orientation". Bundle.getInt yields 0 when the key is missing, and 0 is
     * RecyclerView.HORIZONTAL, so a caller that omits the key gets the home row layout and titles
     * without a language suffix.
     */
    private final int mOrientation;

    /**
     * When true, the channel text view shows the genre instead of the channel. Defaults to false
     * when the key is absent.
     */
    private boolean mIsShowGenre;

    public MoviesListAdapter(List<Movie> movieList, ItemClickListener itemClickListener, Bundle bundle) {
        super(movieList);
        this.mItemClickListener = itemClickListener;
        mOrientation = bundle.getInt("list_orientation");
        mIsShowGenre = bundle.getBoolean("is_show_genre", false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (ViewType.valueOf(viewType)) {

            case ITEM:
                View view;

                // HORIZONTAL picks the home row layout. VERTICAL and any other value fall through
                // to the standard list row.
                switch (mOrientation) {
                    case RecyclerView.HORIZONTAL:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_movies_list_item, parent, false);
                        break;
                    default:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_movies_list_item, parent, false);

                }

                holder = new MoviesViewHolder(view, mItemClickListener);

                break;
            default:
                // Types other than ITEM, such as a footer, are created by the base adapter.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the data, so a sentinel Movie with a non-ITEM viewType gets a
        // different holder.
        Movie movie = getItemAtPosition(position);
        return movie.viewType.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ITEM rows are filled by this method; rows of other types are left untouched.
        switch (ViewType.valueOf(getItemViewType(position))) {

            case ITEM:
                Movie movie = getItemAtPosition(position);
                MoviesViewHolder moviesHolder = (MoviesViewHolder) holder;
                moviesHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_news_item);
                moviesHolder.imageView.setImageUrl(getItemAtPosition(position).logo, VolleyHelper.getInstance(moviesHolder.imageView.getContext()).getImageLoader());
                moviesHolder.title.setText(getItemAtPosition(position).title);

                if(mOrientation == RecyclerView.VERTICAL) {
                    // Replaces the plain title set just above. Example: title "Drive" with
                    // shortLang "EN" shows "Drive (EN)". A null shortLang prints as "null" through
                    // string concatenation.
                    moviesHolder.title.setText(getItemAtPosition(position).title + " (" + movie.shortLang + ")");
                }
                
                // Tags the title with the position at bind time, which can become stale after
                // inserts. Clicks use getAdapterPosition instead.
                moviesHolder.title.setTag(position);
                moviesHolder.date.setText(getItemAtPosition(position).date);
                moviesHolder.channel.setText(mIsShowGenre ? movie.genre : movie.channel);

                break;
        }
    }

    /**
     * Holds the four row views, looked up by id. The one-argument constructor leaves the listener
     * null, so only holders built with a listener can report clicks.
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
            // getAdapterPosition gives the holder's current position in the adapter. It is
            // RecyclerView.NO_POSITION while the holder is being removed or while changes are
            // waiting for layout.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

}
