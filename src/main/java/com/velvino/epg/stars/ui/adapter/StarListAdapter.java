/*
 * Shows stars in a RecyclerView either as a horizontal strip or as a regular list, with the
 * orientation fixed in the constructor. Each row's view type comes from the Star item itself, and
 * non-ITEM types are created by the base adapter. For ITEM rows, onCreateViewHolder picks a layout
 * by orientation and builds a holder with the click listener. onBindViewHolder attaches the Star
 * and its position as tags, loads the logo, and fills in the title and known-as text. The holder
 * registers itself as the row's click listener and forwards clicks with the current adapter
 * position.
 */
package com.velvino.epg.stars.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.stars.dto.Star;

import java.util.List;

public class StarListAdapter extends RecyclerViewBaseAdapter<Star> {

    private ItemClickListener mItemClickListener;
    /**
     * Only compared against LinearLayoutManager.HORIZONTAL; any other value, including VERTICAL,
     * selects the regular list layout.
     */
    private int mOrientation;

    public StarListAdapter(List<Star> starList, ItemClickListener itemClickListener, int orientation) {
        super(starList);
        mItemClickListener = itemClickListener;
        mOrientation = orientation;
    }

    /**
     * Reading the type from the item lets callers mix row kinds in one list; Star must be a
     * BaseItem for this to compile.
     */
    @Override
    public int getItemViewType(int position) {
        BaseItem item = getItemAtPosition(position);
        return item.viewType.getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (ViewType.valueOf(viewType)) {
            case ITEM:
                View v;
                // The layout choice depends only on mOrientation, and both layouts must contain
                // the same view ids that StarViewHolder looks up.
                switch (mOrientation) {
                    // HORIZONTAL is the value StarHomeAdapter passes for its nested strips, so
                    // those rows get the home layout.
                    case LinearLayoutManager.HORIZONTAL:
                        v = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.adapter_home_star_list_item, parent, false);
                        break;
                    default:
                        v = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.adapter_star_list_item, parent, false);
                        break;
                }
                // Both layouts go into the same holder class, so each must provide image_view,
                // title, role and star_view, with star_view being a LinearLayout for the cast.
                viewHolder = new StarViewHolder(v, mItemClickListener);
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
                // The whole Star is tagged on the inner layout, so code that gets that view can
                // read the bound item without the adapter.
                starHolder.starLayout.setTag(star);
                starHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                starHolder.imageView.setImageUrl(star.logo,
                        VolleyHelper.getInstance(starHolder.imageView.getContext()).getImageLoader());
                starHolder.title.setText(star.title);
                // The title's tag keeps the position from bind time, which can fall behind if
                // items move without a rebind.
                starHolder.title.setTag(position);
                starHolder.role.setText(star.knownAs);
                break;
        }
    }

    private static class StarViewHolder extends RecyclerViewHolder  {

        private ItemClickListener itemClickListener;
        LinearLayout starLayout;
        NetworkImageView imageView;
        TextView title;
        TextView role;

        public StarViewHolder(View itemView, ItemClickListener itemClick) {
            this(itemView);
            itemClickListener = itemClick;
        }

        public StarViewHolder(View itemView) {
            super(itemView);
            // The click listener is registered before the two-argument constructor sets
            // itemClickListener, but no click can arrive until construction has finished.
            itemView.setOnClickListener(this);
            imageView = (NetworkImageView) itemView.findViewById(R.id.image_view);
            title = (TextView) itemView.findViewById(R.id.title);
            role = (TextView) itemView.findViewById(R.id.role);
            starLayout = (LinearLayout) itemView.findViewById(R.id.star_view);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // The adapter only builds holders through the two-argument constructor, so
            // itemClickListener is set; getAdapterPosition may return NO_POSITION for a row being
            // removed.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
