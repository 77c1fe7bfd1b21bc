/*
 * Lists shows related to the current one as RecyclerView rows, each with an image, title, date and
 * channel. getItemViewType reads the view type stored on each item. onCreateViewHolder turns ITEM
 * into a related-shows row holder and hands other types to the base adapter. onBindViewHolder
 * fills ITEM rows from the Show at that position. Row clicks reach the listener passed to the
 * constructor, together with the holder's adapter position.
 */
package com.velvino.epg.shows.ui.adapters;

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
 * Adapter linking a list of related shows with a recycler view.
 */
public class RelatedShowsAdapter extends RecyclerViewBaseAdapter<Show> {

    private final ItemClickListener mClickListener;

    /**
     * Reference / Model for list and click listener
     *
     * @param showsList  - list for adapter
     * @param itemClickListener - res of item click
     */
    public RelatedShowsAdapter(final List<Show> showsList,
                               final ItemClickListener itemClickListener) {
        super(showsList);
        mClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each element carries its own view type, so an element whose type is not ITEM is created
        // and bound by the base adapter rather than as a show row.
        BaseItem item = getItemAtPosition(position);
        return item.viewType.getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder holder;

        switch (ViewType.valueOf(viewType)) {

            case ITEM:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_related_shows_list_item, parent, false);
                holder = new ShowViewHolder(view, mClickListener);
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
                // The placeholder is set before the URL on every bind, so a recycled row shows it,
                // not a previous show's picture, while show.logo loads through VolleyHelper's
                // ImageLoader.
                showsHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                showsHolder.imageView.setImageUrl(show.logo, VolleyHelper.getInstance
                        (showsHolder.imageView.getContext()).getImageLoader());
                showsHolder.title.setText(show.title);
                // The title's tag holds the position as it was at bind time; it is not updated if
                // rows move without a rebind.
                showsHolder.title.setTag(position);
                showsHolder.date.setText(show.date);
                showsHolder.channel.setText(show.channel);
                break;
            default:
                break;
        }
    }

    /**
     * Reference class for holding the views of a show item.
     */
    private static class ShowViewHolder extends RecyclerViewHolder {

        private final NetworkImageView imageView;
        private final TextView title, date, channel;
        private NetworkImageView channelImg;
        private TextView channelNo;

        private ItemClickListener itemClickListener;

        public ShowViewHolder(View view, final ItemClickListener itemClickListener) {
            // The adapter builds holders only through this constructor, which stores the listener
            // that onClick reports to.
            this(view);
            this.itemClickListener = itemClickListener;
        }

        public ShowViewHolder(View view) {
            super(view);
            imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            title = (TextView) view.findViewById(R.id.title);
            date = (TextView) view.findViewById(R.id.date);
            channel = (TextView) view.findViewById(R.id.channel);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // The base holder's click handling runs first. The listener then gets the current
            // adapter position, which can be RecyclerView.NO_POSITION while the item is being
            // removed.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
