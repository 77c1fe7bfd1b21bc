/*
 * Lists stars related to the current one, using the base adapter for the data and for holders of
 * non-ITEM types. Each row's view type comes from the Star item's own viewType, so the list can
 * mix row kinds. For ITEM rows, onCreateViewHolder inflates the star row with the click listener,
 * and onBindViewHolder loads the logo and fills in the title and known-as text. The holder's
 * onClick reports its current adapter position to the listener.
 */
package com.velvino.epg.stars.ui.adapter;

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
import com.velvino.epg.stars.dto.Star;

import java.util.List;

public class RelatedStarsAdapter extends RecyclerViewBaseAdapter<Star> {

    private ItemClickListener mClickListener;
    private int mTotalCount = 100;

    public RelatedStarsAdapter(List<Star> starList, ItemClickListener clickListener) {
        super(starList);
        mClickListener = clickListener;
    }

    /**
     * The view type is read from each item, so the caller chooses each row's kind when it builds
     * the list; Star is a BaseItem for this assignment to compile.
     */
    @Override
    public int getItemViewType(int position) {
        BaseItem item = getItemAtPosition(position);
        return item.viewType.getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The int returned by getItemViewType is mapped back with ViewType.valueOf, and anything
        // but ITEM goes to the base adapter.
        switch (ViewType.valueOf(viewType)) {
            case ITEM:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_star_list_item, parent, false);
                viewHolder = new StarViewHolder(v, mClickListener);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                Star star = getItemAtPosition(position);
                StarViewHolder starHolder = (StarViewHolder) holder;
                // The placeholder is set before the URL so a recycled row does not keep showing
                // the previous star while the new logo loads.
                starHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                starHolder.imageView.setImageUrl(star.logo,
                        VolleyHelper.getInstance(starHolder.imageView.getContext()).getImageLoader());
                starHolder.title.setText(star.title);
                // The title view carries the bind-time position as its tag, so code holding only
                // that view can look up which row it belongs to.
                starHolder.title.setTag(position);
                starHolder.role.setText(star.knownAs);
                break;
        }
    }

    private static class StarViewHolder extends RecyclerViewHolder  {

        private ItemClickListener itemClickListener;
        NetworkImageView imageView;
        TextView title;
        TextView role;

        /**
         * This is the constructor the adapter uses, so the listener is present whenever onClick
         * runs.
         */
        public StarViewHolder(View itemView, ItemClickListener itemClick) {
            this(itemView);
            itemClickListener = itemClick;
        }

        public StarViewHolder(View itemView) {
            super(itemView);
            imageView = (NetworkImageView) itemView.findViewById(R.id.image_view);
            title = (TextView) itemView.findViewById(R.id.title);
            role = (TextView) itemView.findViewById(R.id.role);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // getAdapterPosition can be RecyclerView.NO_POSITION if the row was removed and layout
            // has not yet run.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
