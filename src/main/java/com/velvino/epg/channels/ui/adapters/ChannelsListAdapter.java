/*
 * Binds Channel items to a RecyclerView. Each item's own view type picks its row: ITEM rows are
 * inflated from one of two layouts, chosen by the home screen flag, and show the channel logo
 * through Volley's image loader, while every other type is left to the base adapter. Where a row
 * has a favorite icon, tapping it sends a favorite or unfavorite request through
 * BaseConnectionManager.postFavorites, to the "channel_fav" url from the ConfigManager
 * configuration, and flips the item's local flag once the request is queued. Taps on a row go to
 * the ItemClickListener with the adapter position.
 */
package com.velvino.epg.channels.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.channels.dto.Channel;
import com.velvino.epg.channels.dto.PostChannelFavorites;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.TintableImageView;

import java.util.List;

public class ChannelsListAdapter extends RecyclerViewBaseAdapter<Channel> {

    /**
     * Picks the layout for ITEM rows: the home layout when true, the plain channels layout
     * otherwise.
     */
    private final boolean mIsHomeScreen;


    private final ItemClickListener mItemClickListener;

    public ChannelsListAdapter(List<Channel> items, ItemClickListener itemClickListener, boolean isHomeScreen) {
        super(items);
        this.mItemClickListener = itemClickListener;
        mIsHomeScreen = isHomeScreen;
    }

    @Override
    public int getItemViewType(int position) {
        // The int comes from the item's ViewType through getValue, and onCreateViewHolder and
        // onBindViewHolder turn it back with ViewType.valueOf, so the two mappings must agree.
        return getItemAtPosition(position).viewType.getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only ITEM rows are built here. Any other type is created by the base adapter, and
        // onBindViewHolder leaves it unbound.
        switch (ViewType.valueOf(viewType)) {
            case ITEM:
                final View view;
                if (mIsHomeScreen) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_channels_list_item, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channels_list_item, parent, false);
                }
                holder = new ChannelsViewHolder(view, mItemClickListener);

                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                final ChannelsViewHolder channelsHolder = (ChannelsViewHolder) holder;

                // A layout without an R.id.favorite view leaves this field null, so such rows get
                // neither a toggle nor a selected state.
                if (channelsHolder.favorite != null) {
                    channelsHolder.favorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Marks the channel as favorite, or a favorite as not, as soon as the
                            // request is queued. There is no server confirmation.
                            if (postFavorites(getItemAtPosition(position).id, channelsHolder.favorite.getContext(), getItemAtPosition(position).title, getItemAtPosition(position).logo, getItemAtPosition(position).isFavorite ? 0 : 1)) {
                                // This is skipped when postFavorites returns false, so the flag
                                // and the icon stay as they were. The status sent is 1 to add and
                                // 0 to remove; for example, a channel already marked favorite
                                // sends 0.
                                getItemAtPosition(position).isFavorite = !getItemAtPosition(position).isFavorite;
                                channelsHolder.favorite.setSelected(getItemAtPosition(position).isFavorite);

                            }


                        }
                    });
                    // Rows are recycled, so both the click listener and the selected state are
                    // reset on every bind to match the item now at this position.
                    channelsHolder.favorite.setSelected(getItemAtPosition(position).isFavorite);
                }
                // The placeholder is set before the url so that it shows while the logo loads.
                channelsHolder.imageView.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                channelsHolder.imageView.setImageUrl(getItemAtPosition(position).logo, VolleyHelper.getInstance(channelsHolder.imageView.getContext()).getImageLoader());
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when a POST was queued. It returns false, after showing the no-network
     * alert, when there is no connection, and also when the configuration has no "channel_fav"
     * entry. The request is built before the network check either way.
     */
    private boolean postFavorites(String channelId, Context context, String channelName, String channelImageUrl, int status) {
        boolean isConnectionInProgress = false;
        PostChannelFavorites postChannelFavorites = new PostChannelFavorites.Builder(channelId, TimeUtils.getDateISO8601(), status, channelName, channelImageUrl).Build();
        if (!Network.isAvailable(context)) {
            Utility.showNoNetworkAlert(context);
        } else {
            Configuration configuration = ConfigManager.getInstance().getConfiguration();
            // A null configuration, as before any setConfiguration call, is handled the same way
            // as a missing entry.
            MenuItem menuItem = configuration != null ? configuration.getAccountItem("channel_fav") : null;
            if (menuItem != null) {
                BaseConnectionManager.postFavorites(context, menuItem.url, postChannelFavorites
                );
                isConnectionInProgress = true;
            }
        }
        return isConnectionInProgress;
    }


    private static class ChannelsViewHolder extends RecyclerViewHolder {

        private final NetworkImageView imageView;
        private final ImageView favorite;
        private ItemClickListener itemClickListener;

        public ChannelsViewHolder(final View view, final ItemClickListener listener) {
            this(view);
            this.itemClickListener = listener;
        }

        public ChannelsViewHolder(final View view) {
            super(view);
            imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            // Looked up as a TintableImageView but kept as a plain ImageView. It stays null when
            // the layout has no such view.
            favorite = (TintableImageView) view.findViewById(R.id.favorite);

        }

        @Override
        public void onClick(final View v) {
            super.onClick(v);
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and the listener receives that value as is.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }


}
