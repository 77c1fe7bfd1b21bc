/*
 * Shows a RecyclerView list of channel logos, one row per channel. Each row inflates the channel
 * list item layout, and its holder keeps the NetworkImageView. Binding sets the channel's logo URL
 * together with the shared Volley ImageLoader, which fetches the image. The list is stored by
 * reference and not copied, so the caller's later edits show after a notify call.
 */
package com.velvino.epg.common.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.utils.VolleyHelper;

import java.util.List;

public class EPGChannelListAdapter
        extends RecyclerView.Adapter<EPGChannelListAdapter.ViewHolder> {

    private final List<EPG.Channel> mChannelList;

    public EPGChannelListAdapter(List<EPG.Channel> channelList) {
        mChannelList = channelList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_epg_channel_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EPG.Channel channel = mChannelList.get(position);
        // Setting the URL on every bind replaces the logo a recycled row held for its earlier
        // channel.
        holder.imageView.setImageUrl(channel.logo,
                VolleyHelper.getInstance(holder.imageView.getContext()).getImageLoader());
    }

    @Override
    public int getItemCount() {
        return mChannelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final NetworkImageView imageView;

        public ViewHolder(View view) {
            super(view);
            // The view is looked up once per holder, so binding does no findViewById calls.
            imageView = (NetworkImageView) view.findViewById(R.id.channel_image);
        }
    }
}
