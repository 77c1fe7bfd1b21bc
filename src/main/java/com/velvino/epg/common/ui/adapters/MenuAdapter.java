/*
 * Feeds a RecyclerView with two kinds of menu rows. A profile row shows a circular image loaded
 * from the stored profile picture, and an ordinary row shows the item's icon over a background
 * cycled from a resource array. getItemViewType picks the kind from each item's isProfile flag,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder uses the same flag to
 * decide which views to fill. Every holder reports clicks, with its adapter position, to the
 * listener passed to the constructor.
 */
package com.velvino.epg.common.ui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvino.epg.R;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.utils.PreferenceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private final List<MenuItem> mMenuList;
    private final LayoutInflater mInflater;
    private final RecyclerViewBaseAdapter.ItemClickListener mItemClickListener;
    /**
     * Resolved colour values of R.array.menu_bg; binding uses only the array's length, to wrap row
     * positions into the array's range.
     */
    private final int[] rainbow;
    private final Context mContext;

    /**
     * View type codes returned by getItemViewType; any other value reaching onCreateViewHolder
     * throws.
     */
    private interface MenuType {
        int PROFILE = 4, ITEM = 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The item at position must exist, so position must lie within the list bounds.
        return mMenuList.get(position).isProfile ? MenuType.PROFILE : MenuType.ITEM;
    }

    // data is passed into the constructor
    public MenuAdapter(Context context, List<MenuItem> menuList, RecyclerViewBaseAdapter.ItemClickListener itemClickListener) {
        mMenuList = menuList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItemClickListener = itemClickListener;
        // Read once here so that binding does not have to load the array just to learn its length.
        rainbow = context.getResources().getIntArray(R.array.menu_bg);
        mContext = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder;
        // Both kinds share one ViewHolder class; only the inflated layout differs.
        switch (viewType) {
            case MenuType.PROFILE:
                View viewProfile = mInflater.inflate(R.layout.adapter_menu_profile_item, parent, false);
                holder = new ViewHolder(viewProfile, mItemClickListener);
                break;
            case MenuType.ITEM:
                View viewItem = mInflater.inflate(R.layout.adapter_menu_list_item, parent, false);
                holder = new ViewHolder(viewItem, mItemClickListener);
                break;
            default:
                throw new RuntimeException("Invalid view type");
        }

        return holder;
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case MenuType.PROFILE:
                // The profile image comes from the stored preference rather than from the
                // MenuItem. The placeholder shows while loading and also on error, and dontAnimate
                // makes the image appear without a crossfade.
                Glide.with(holder.menuIcon.getContext())
                        .load(PreferenceHelper.getInstance(mContext).getProfilePic())
                        .placeholder(R.drawable.img_profile_placeholder)
                        .error(R.drawable.img_profile_placeholder)
                        .dontAnimate()
                        .into(holder.menuIcon);
                break;
            case MenuType.ITEM:
                Glide.with(holder.iconMenuType.getContext())
                        .load(mMenuList.get(position).icon)
                        .dontAnimate()
                        .into(holder.iconMenuType);
                // Cycles the backgrounds: with 5 entries in menu_bg, position 7 gives 7 % 5 = 2,
                // so the pattern repeats every 5 rows.
                int colorPosition = position % rainbow.length;
                // The same array is read again as a TypedArray because setBackgroundResource needs
                // resource ids, not resolved colours. getResourceId returns -1 when an entry is
                // not a resource reference, and recycle must come after the last read.
                TypedArray ta = holder.itemView.getContext().getResources().obtainTypedArray(R.array.menu_bg);
                holder.frameLayout.setBackgroundResource(ta.getResourceId(colorPosition, -1));
                ta.getResourceId(colorPosition, -1);
                ta.recycle();

        }

        // The title is set for both row kinds, after the switch.
        holder.title.setText(mMenuList.get(position).title);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mMenuList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView title;
        private final CircleImageView menuIcon;
        private final RelativeLayout frameLayout;
        private final ImageView iconMenuType;
        private final RecyclerViewBaseAdapter.ItemClickListener itemClickListener;

        public ViewHolder(View itemView, RecyclerViewBaseAdapter.ItemClickListener listener) {
            super(itemView);
            itemClickListener = listener;
            itemView.setOnClickListener(this);

            title = (TextView) itemView.findViewById(R.id.title);
            menuIcon = (CircleImageView) itemView.findViewById(R.id.icon);
            frameLayout = (RelativeLayout) itemView.findViewById(R.id.background);
            iconMenuType = (ImageView) itemView.findViewById(R.id.icon_normal);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is pending
            // layout, and the listener receives that value unchanged.
            itemClickListener.onItemClick(getAdapterPosition(), view);
        }
    }
}
