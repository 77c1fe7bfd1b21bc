/*
 * Supplies rows for a list of review strings. It inflates adapter_review_list_item for the ITEM
 * view type and leaves other types to RecyclerViewBaseAdapter. Unlike the movie adapters, it does
 * not override getItemViewType, so the base class decides each row's type. Clicks go from
 * ReviewHolder to the listener given at construction.
 */
package com.velvino.epg.movies.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

import java.util.List;

public class ReviewListAdapter extends RecyclerViewBaseAdapter<String> {

    private ItemClickListener mClickListener;

    public ReviewListAdapter(List<String> reviewList, ItemClickListener itemClickListener) {
        super(reviewList);
        this.mClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (ViewType.valueOf(viewType)) {

            case ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_review_list_item, parent, false);
                // The holder receives the click listener. The cast in onBindViewHolder relies on
                // every ITEM holder being a ReviewHolder.
                holder = new ReviewHolder(view, mClickListener);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Uses the inherited getItemViewType, so the base class classifies each position.
        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                ReviewHolder reviewHolder = (ReviewHolder) holder;

                break;
        }
    }

    private static class ReviewHolder extends RecyclerViewHolder {

        /**
         * Public view references, looked up once per holder from the review row layout.
         */
        public ImageView imageView;
        public TextView name;
        public TextView review;

        private ItemClickListener itemClickListener;

        public ReviewHolder(View view, ItemClickListener mItemClickListener) {
            this(view);
            this.itemClickListener = mItemClickListener;
        }

        public ReviewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image_view);

            this.name = (TextView) view.findViewById(R.id.name);
            this.review = (TextView) view.findViewById(R.id.review);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Passes the current adapter position to the listener. It is RecyclerView.NO_POSITION
            // while the row is being removed or layout is pending.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }

    }
}
