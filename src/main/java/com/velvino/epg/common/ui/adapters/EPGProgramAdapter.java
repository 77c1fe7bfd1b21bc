/*
 * Binds one guide row per channel: the logo, the channel number for the saved primary operator, a
 * favourite toggle and a horizontal nested list of programs built by EPGProgramListAdapter.
 * Binding scrolls the nested list so that the current moment inside the live program lines up with
 * a fixed point near mid-screen. Tapping the channel area passes a Channel built from the row's
 * url, id and title to the ChannelListener. Tapping the favourite icon sends the change through
 * postFavorites. When the send succeeds, the row flag, the icon and the QueryListener's shared
 * favourite list are updated. Taps on programs go to the item click listener handed to each nested
 * adapter.
 */
package com.velvino.epg.common.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.channels.dto.Channel;
import com.velvino.epg.channels.dto.PostChannelFavorites;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.dto.FavoriteChannel;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.ui.EPGFragment;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;

import java.util.List;

public class EPGProgramAdapter
        extends RecyclerView.Adapter<EPGProgramAdapter.ViewHolder>
        implements View.OnClickListener {

    private final List<EPG.Channel> mProgramList;

    /**
     * Handed on to every row's EPGProgramListAdapter to receive taps on program items.
     */
    private final RecyclerViewBaseAdapter.ItemClickListener mItemClickListener;

    /**
     * Supplies the shared favourite list that the favourite toggle keeps in step with each row's
     * flag.
     */
    private final EPGFragment.QueryListener mQueryListener;

    private final ChannelListener mChannelListener;

    /**
     * Timestamp of the last favourite post that was sent; postFavorites refuses any post whose
     * timestamp string equals it.
     */
    private String mLastTime = "";

    public EPGProgramAdapter(List<EPG.Channel> programList,
            RecyclerViewBaseAdapter.ItemClickListener itemClickListener,
            EPGFragment.QueryListener queryListener, ChannelListener channelListener) {
        mProgramList = programList;
        mItemClickListener = itemClickListener;
        mQueryListener = queryListener;
        mChannelListener = channelListener;
    }

    @Override
    public EPGProgramAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_epg_program_list, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        // The adapter itself handles taps on every row's channel area; onClick finds the row's
        // channel through the view tag set in onBindViewHolder.
        holder.channelLayout.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final EPG.Channel epgChannel = mProgramList.get(position);
        holder.channelLayout.setTag(epgChannel);
        // liveProgramPosition must be a valid index into sections, and the nested adapter and the
        // scroll below both rely on it.
        EPG.Program liveProgram = epgChannel.sections.get(epgChannel.liveProgramPosition);
        int primaryOperatorId = PreferenceHelper.getInstance(holder.favIcon.getContext())
                .getPrimaryOperatorId();
        // -1 means no primary operator is saved. If no operator entry matches, the channel number
        // stays empty.
        if (primaryOperatorId != -1 && epgChannel.operators != null) {
            int operatorID = PreferenceHelper.getInstance(holder.favIcon.getContext())
                    .getPrimaryOperatorId();
            // The text is cleared first so a recycled row shows no number unless an operator
            // matches; the loop does not stop, so when several entries match, the last one wins.
            holder.channelNo.setText("");
            for (EPG.Operators operatorItem : epgChannel.operators) {
                if (operatorItem.id == operatorID) {
                    holder.channelNo.setText("Ch No " + operatorItem.channel_no);
                }
            }
        } else {
            holder.channelNo.setText("");
        }
        // A fresh nested adapter is made on every bind, so the strip always shows this channel's
        // programs.
        EPGProgramListAdapter adapter = new EPGProgramListAdapter(epgChannel, mItemClickListener);
        holder.programRecyclerView.setAdapter(adapter);

        // Without an airtime no scroll is made, and the nested list keeps whatever position the
        // recycled row had.
        if (liveProgram.airtime != null) {
            // The offset from getProgramOffset is scaled by the per-unit program width, which is
            // cast to int before multiplying; e.g. offset 15 with a 4 px width gives 60 px.
            int offset = (int) TimeUtils.getProgramOffset(liveProgram.airtime, liveProgram.duration);
            offset *= (int) holder.itemView.getContext().getResources()
                    .getDimension(R.dimen.epg_program_width);

            // This is half the screen width minus the epg_program_height dimension, the same
            // amount the nested adapter uses for its dummy spacer; e.g. 1080 px and 100 px give
            // 440. With offset 60 the live item starts at 380 px, so the point 60 px into it lands
            // at 440 px.
            int width = (int) (Utility.getWidth((Activity) holder.itemView.getContext()) / 2
                            - holder.itemView.getContext().getResources()
                                    .getDimension(R.dimen.epg_program_height));

            ((LinearLayoutManager) holder.programRecyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(epgChannel.liveProgramPosition, -offset + width);
        }
        // The logo and the favourite toggle are bound for every row, so a recycled row never
        // keeps another channel's.
        holder.imageView.setImageUrl(epgChannel.logo,
                VolleyHelper.getInstance(holder.imageView.getContext()).getImageLoader());

        // A new listener is set on every bind, capturing this row's channel and holder in place of
        // the previous one.
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opposite of the current state is requested; the local flag, the icon and the
                // list change only when postFavorites reports the post was sent.
                if (postFavorites(epgChannel.id, holder.favIcon.getContext(),
                        !epgChannel.isFavorite, epgChannel.title, epgChannel.picture)) {
                    epgChannel.isFavorite = !epgChannel.isFavorite;
                    holder.favIcon.setSelected(epgChannel.isFavorite);
                    FavoriteChannel channel = new FavoriteChannel();
                    channel.id = epgChannel.id;
                    channel.status = 1;
                    // If the shared list is null, only the row's flag and icon change. Otherwise
                    // any entries for the channel are removed first, then one is added back if it
                    // is now a favourite, leaving at most one entry per channel.
                    if (mQueryListener.getFavoriteList() != null) {
                        removeFavorite(mQueryListener.getFavoriteList(), epgChannel.id);
                        if (epgChannel.isFavorite) mQueryListener.getFavoriteList().add(channel);
                    }
                }
            }
        });
        // The icon state is set on every bind, so a recycled row shows this channel's state.
        holder.favIcon.setSelected(epgChannel.isFavorite);
    }

    /** Drops the channel's entries from the favourite list (before it is added again or un-favourited). */
    private static void removeFavorite(List<FavoriteChannel> favorites, String id) {
        // The loop walks backwards so that removing an index does not skip the element after it; a
        // null id removes nothing.
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (id != null && id.equals(favorites.get(i).id)) {
                favorites.remove(i);
            }
        }
    }

    /**
     * Returns true only when a post went out, which needs a timestamp different from mLastTime and
     * an available network. When offline it shows the alert, returns false and leaves mLastTime
     * unchanged, so a retry with the same timestamp is still allowed.
     */
    private synchronized boolean postFavorites(String id, Context context,
            boolean fav, String title, String picture) {
        String time = TimeUtils.getDateISO8601();
        if (!mLastTime.equals(time)) {
            PostChannelFavorites postChannelFavorites = new PostChannelFavorites.Builder(
                    id,
                    time,
                    (fav) ? 1 : 0,
                    title,
                    picture
            ).Build();

            if (!Network.isAvailable(context)) {
                Utility.showNoNetworkAlert(context);
            } else {
                Configuration configuration = ConfigManager.getInstance().getConfiguration();
                assert configuration != null;
                // The endpoint URL comes from the "channel_fav" account item of the current
                // configuration.
                MenuItem menuItem = configuration.getAccountItem("channel_fav");
                assert menuItem != null;
                Log.i("", "" + postChannelFavorites);
                BaseConnectionManager.postFavorites(context, menuItem.url, postChannelFavorites);
                // The timestamp is recorded only after the post is handed to the connection
                // manager.
                mLastTime = time;
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mProgramList.size();
    }

    @Override
    public void onClick(View v) {
        // Only the channel area has this listener; any other id is ignored.
        switch (v.getId()) {
        case R.id.channel_layout:
            EPG.Channel epgChannel = (EPG.Channel) v.getTag();
            // Only the url, id and title are copied into the Channel that goes to the listener.
            Channel channel = new Channel();
            channel.url = epgChannel.url;
            channel.id = epgChannel.id;
            channel.title = epgChannel.title;
            mChannelListener.onChannelItemClicked(channel);
            break;
        default:
            break;
        }
    }

    public interface ChannelListener {
        void onChannelItemClicked(Channel channel);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView programRecyclerView;
        private final NetworkImageView imageView;
        private final ImageView favIcon;
        private final TextView channelNo;
        private final RelativeLayout channelLayout;

        public ViewHolder(View view) {
            super(view);
            programRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            // Each row gets its own horizontal LinearLayoutManager; onBindViewHolder casts the
            // manager to LinearLayoutManager to scroll, so it must stay one.
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            programRecyclerView.setLayoutManager(layoutManager);
            imageView = (NetworkImageView) view.findViewById(R.id.channel_image);

            favIcon = (ImageView) view.findViewById(R.id.favorite);
            channelNo = (TextView) view.findViewById(R.id.channel_no);
            channelLayout = (RelativeLayout) view.findViewById(R.id.channel_layout);
        }
    }
}
