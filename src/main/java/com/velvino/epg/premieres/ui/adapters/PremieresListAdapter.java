/*
 * Binds Movie items to a RecyclerView, choosing the row layout from the list_orientation argument
 * and the last text field from the is_show_genre argument. getItemViewType reads each item's own
 * viewType. Only ITEM rows are inflated and bound here; every other type is built by the base
 * adapter and left unbound. When the holder's onClick runs, it passes the row's adapter position
 * and the clicked view to the supplied listener.
 */
package com.velvino.epg.premieres.ui.adapters;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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

public class PremieresListAdapter extends RecyclerViewBaseAdapter<Movie> {

    private final ItemClickListener mItemClickListener;
    private final int mOrientation;
    private final boolean mIsShowGenre;

    public PremieresListAdapter(List<Movie> premiereList, ItemClickListener itemClickListener, Bundle arguments) {
        super(premiereList);
        mItemClickListener = itemClickListener;
        // A Bundle without this key returns 0, so a caller that leaves it out gets the horizontal
        // layout chosen below.
        mOrientation = arguments.getInt("list_orientation");
        // When true, the channel text view shows the movie's genre instead of its channel; it
        // defaults to false when the key is absent.
        mIsShowGenre = arguments.getBoolean("is_show_genre", false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        // valueOf maps back the int produced by getItemViewType, so both methods must agree on the
        // ViewType encoding.
        final ViewType type = ViewType.valueOf(viewType);
        switch (type) {
            case ITEM:
                View view = null;
                switch (mOrientation) {
                    // 0 selects the horizontal home-screen layout
                    case LinearLayoutManager.HORIZONTAL:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_premieres_list_item, parent, false);
                        break;
                    // Any orientation other than horizontal, VERTICAL included, uses the standard
                    // list row.
                    default:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_premieres_list_item, parent, false);
                        break;
                }
                holder = new PremieresViewHolder(view, mItemClickListener);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item rather than from its position, so the data list itself
        // decides which holder each row gets.
        return getItemAtPosition(position).viewType.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows that are not ITEM fall out of the switch and are not bound here.
        final ViewType type = ViewType.valueOf(getItemViewType(position));
        switch (type) {
            case ITEM:
                final Movie movie = getItemAtPosition(position);
                final PremieresViewHolder premieresHolder = (PremieresViewHolder) holder;
                // The placeholder is set before the url so that NetworkImageView shows it while
                // the logo loads or when the logo url is null.
                premieresHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_news_item);
                premieresHolder.imageView.setImageUrl(movie.logo, VolleyHelper.getInstance(premieresHolder.imageView.getContext()).getImageLoader());
                premieresHolder.title.setText(movie.title);
                premieresHolder.title.setTag(position);
                premieresHolder.date.setText(movie.date);
                premieresHolder.channel.setText(mIsShowGenre ? movie.genre : movie.channel);
                break;
        }
    }

    /**
     * Finds the row's image and three text views once per inflated row, so binding does not search
     * the view tree again.
     */
    private static class PremieresViewHolder extends RecyclerViewHolder {
        private NetworkImageView channelImg;
        private TextView channelNo;
        private final NetworkImageView imageView;
        private final TextView title;
        private final TextView date;
        private final TextView channel;
        private ItemClickListener itemClickListener;

        public PremieresViewHolder(View view, ItemClickListener itemClickListener) {
            this(view);
            this.itemClickListener = itemClickListener;
        }

        public PremieresViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            channel = view.findViewById(R.id.channel);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // getAdapterPosition gives the row's current place in the adapter and is NO_POSITION
            // (-1) when the item was removed before the click was handled.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
