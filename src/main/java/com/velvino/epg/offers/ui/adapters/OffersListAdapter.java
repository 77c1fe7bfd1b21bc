/*
 * Shows a list of Offer items in a RecyclerView, choosing the row layout by the orientation passed
 * at construction and handing footer and no-content rows to RecyclerViewBaseAdapter.
 * onCreateViewHolder inflates a vertical or horizontal row layout and wraps it in
 * OffersViewHolder, which passes clicks with the adapter position to the supplied
 * ItemClickListener. onBindViewHolder fills the logo, the title and a single offer-type label set
 * through setOfferType. The label is read at bind time, so rows already bound keep the old text
 * until they are bound again.
 */
package com.velvino.epg.offers.ui.adapters;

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
import com.velvino.epg.offers.dto.Offer;

import java.util.List;

public class OffersListAdapter extends RecyclerViewBaseAdapter<Offer> {

    /**
     * A LinearLayoutManager orientation constant; any value other than HORIZONTAL gets the
     * vertical row layout and hides the label.
     */
    private final int mOrientation;
    private final ItemClickListener mItemClickListener;
    /**
     * One label shared by every row. It is shown in the date view, and only in horizontal
     * orientation.
     */
    private String mOfferType;
    private int mTotalCount = 100;

    public OffersListAdapter(List<Offer> itemList, ItemClickListener itemClickListener, int orientation) {
        super(itemList);
        mItemClickListener = itemClickListener;
        mOrientation = orientation;
    }

    public void setOfferType(String offerType) {
        this.mOfferType = offerType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (ViewType.valueOf(viewType)) {
            case ITEM:
                View view;
                // The default case sits with VERTICAL, so an unknown orientation value still
                // inflates the vertical layout instead of leaving view unassigned.
                switch (mOrientation) {
                    default:
                    case LinearLayoutManager.VERTICAL:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_offers_list_item, parent, false);
                        break;

                    case LinearLayoutManager.HORIZONTAL:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_offers_list_item, parent, false);
                        break;
                }
                viewHolder = new OffersViewHolder(view, mItemClickListener);
                break;
            case FOOTER:
            case NO_CONTENT:
            default:
                // Footer, no-content and any other view type come from the base adapter's own
                // holders.
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                OffersViewHolder offersHolder = (OffersViewHolder) holder;
                // The placeholder shows while the Volley image loader fetches the logo URL, and it
                // stays if the load fails.
                offersHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                offersHolder.imageView.setImageUrl(getItemAtPosition(position).logo, VolleyHelper.getInstance(offersHolder.imageView.getContext()).getImageLoader());
                offersHolder.title.setText(getItemAtPosition(position).title);
                offersHolder.title.setTag(position);
                // The date view holds the offer type rather than a date. Its visibility is set on
                // every bind because recycled holders keep their last state.
                offersHolder.date.setText(mOfferType);
                if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                    offersHolder.date.setVisibility(View.VISIBLE);
                } else {
                    offersHolder.date.setVisibility(View.GONE);
                }
                break;
            case FOOTER:
            case NO_CONTENT:
            default:
                break;
        }
    }

    /**
     * Holds the image, title and date views looked up once per inflated row, so binding does not
     * search the view tree again.
     */
    private static class OffersViewHolder extends RecyclerViewBaseAdapter.RecyclerViewHolder {
        final NetworkImageView imageView;
        final TextView title;
        final TextView date;
        ItemClickListener itemClickListener;

        public OffersViewHolder(View view, ItemClickListener itemClickListener) {
            this(view);
            this.itemClickListener = itemClickListener;
        }

        public OffersViewHolder(View view) {
            super(view);
            imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            title = (TextView) view.findViewById(R.id.title);
            date = (TextView) view.findViewById(R.id.date);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            itemClickListener.onItemClick(getAdapterPosition(), view);
        }
    }
}
