/*
 * Shows a show's cast as RecyclerView rows, each with a photo, a name and an optional role line.
 * onCreateViewHolder inflates the cast row layout for ITEM view types and leaves every other type
 * to the base adapter. onBindViewHolder fills only ITEM rows, from the Cast at that position. Each
 * holder keeps the click listener given to the adapter and passes it the holder's adapter position
 * when its row is clicked.
 */
package com.velvino.epg.shows.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.shows.dto.Cast;

import java.util.List;

/**
 * Adapter linking the cast list of a show with a recycler view.
 */
public class CastListAdapter extends RecyclerViewBaseAdapter<Cast> {

    /**
     * Handed to every cast holder the adapter creates; it receives the row clicks.
     */
    private final ItemClickListener mClickListener;

    /**
     * Reference / Model for list and click listener
     *
     * @param castList  - list for adapter
     * @param itemClickListener - res of item click
     */
    public CastListAdapter(final List<Cast> castList,
                           final ItemClickListener itemClickListener) {
        super(castList);
        mClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder holder;

        // This class does not override getItemViewType, so the type comes from the base adapter;
        // any type other than ITEM gets the base adapter's holder.
        switch (ViewType.valueOf(viewType)) {

            case ITEM:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_cast_list_item, parent, false);
                holder = new CastViewHolder(view, mClickListener);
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
                Cast cast = getItemAtPosition(position);
                CastViewHolder castViewHolder = (CastViewHolder) holder;
                castViewHolder.name.setText(cast.title);
                // TextUtils.isEmpty treats null and "" alike, so a cast entry with no role hides
                // the line instead of showing the bare prefix.
                if (TextUtils.isEmpty(cast.as)) {
                    castViewHolder.cast.setVisibility(View.GONE);
                } else {
                    // The role is appended straight after the as string resource, with no
                    // separator added here. VISIBLE must be set again because a recycled holder
                    // may still be GONE from an earlier row with no role.
                    castViewHolder.cast.setText(castViewHolder.cast.getContext().getString(R.string.as) + getItemAtPosition(position).as);
                    castViewHolder.cast.setVisibility(View.VISIBLE);
                }
                // The placeholder is set before the URL on every bind, so a recycled row shows it
                // while cast.logo loads through VolleyHelper's ImageLoader.
                castViewHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                castViewHolder.imageView.setImageUrl(cast.logo, VolleyHelper.getInstance
                        (castViewHolder.imageView.getContext()).getImageLoader());
                break;
            default:
                break;
        }
    }

    /**
     * Reference class for holding the views of a cast item.
     */
    private static class CastViewHolder extends RecyclerViewHolder {

        public final NetworkImageView imageView;
        public final TextView name, cast;

        private ItemClickListener itemClickListener;

        public CastViewHolder(View view, final ItemClickListener itemClickListener) {
            this(view);
            this.itemClickListener = itemClickListener;
        }

        public CastViewHolder(View view) {
            super(view);
            imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            name = (TextView) view.findViewById(R.id.name);
            cast = (TextView) view.findViewById(R.id.cast);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // getAdapterPosition can be RecyclerView.NO_POSITION if the row is clicked while its
            // item is being removed, so the listener must allow for it.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
