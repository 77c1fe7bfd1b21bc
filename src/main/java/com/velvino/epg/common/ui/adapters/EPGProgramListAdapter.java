/*
 * Lays out one channel's programs as a horizontal strip where each item's width grows with its
 * duration. getItemViewType encodes the sizing: dummy entries get DUMMY_VIEW, programs shorter
 * than MINIMUM_DURATION get EMPTY_VIEW, and every other program uses its duration as its view
 * type. onCreateViewHolder turns that type into a width. Binding fills the title, time, live
 * background and the favourite and reminder icons only for real programs. Taps on program and
 * short items go to the shared item click listener along with the adapter position.
 */
package com.velvino.epg.common.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;

class EPGProgramListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Programs shorter than this get the fixed EMPTY_VIEW width, which is this many program-width
     * units.
     */
    private final int MINIMUM_DURATION = 20;

    private final EPG.Channel mChannel;

    private final RecyclerViewBaseAdapter.ItemClickListener mItemClickListener;

    public EPGProgramListAdapter(EPG.Channel channel,
            RecyclerViewBaseAdapter.ItemClickListener itemClickListener) {
        mChannel = channel;
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        EPG.Program program = mChannel.sections.get(position);
        // E.g. a 45-unit program gets view type 45 and a 10-unit one gets EMPTY_VIEW; a dummy
        // entry gets DUMMY_VIEW whatever its duration.
        return (program.isDummy) ? ViewType.DUMMY_VIEW : (program.duration < MINIMUM_DURATION)
                ? ViewType.EMPTY_VIEW : program.duration;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
        case ViewType.DUMMY_VIEW:
            View dummyView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_epg_empty_program, parent, false);
            EmptyViewHolder dummyViewHolder = new EmptyViewHolder(dummyView);
            // The spacer is half the screen width minus epg_program_height, the same amount
            // EPGProgramAdapter adds when scrolling, so the live program can be brought to that
            // point. Its holder is built without a listener, so taps on it do nothing.
            float width = (Utility.getWidth((Activity) dummyViewHolder.itemView.getContext()) / 2)
                            - dummyViewHolder.itemView.getContext().getResources()
                            .getDimension(R.dimen.epg_program_height);
            LinearLayout.LayoutParams dummyLayoutParams = new LinearLayout.LayoutParams(
                    Math.round(width), ViewGroup.LayoutParams.MATCH_PARENT);
            dummyViewHolder.itemView.setLayoutParams(dummyLayoutParams);
            holder = dummyViewHolder;
            break;
        case ViewType.EMPTY_VIEW:
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_epg_empty_program, parent, false);
            EmptyViewHolder viewHolder = new EmptyViewHolder(view, mItemClickListener);
            // This is MINIMUM_DURATION program widths; e.g. a 4 px unit gives 80 px.
            width = viewHolder.itemView.getContext().getResources()
                    .getDimension(R.dimen.epg_program_width) * MINIMUM_DURATION;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    Math.round(width), ViewGroup.LayoutParams.MATCH_PARENT);
            viewHolder.itemView.setLayoutParams(layoutParams);
            holder = viewHolder;
            break;
        default:
            View programView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_epg_program_list_item, parent, false);
            ViewHolder programViewHolder = new ViewHolder(programView, mItemClickListener);
            width = programViewHolder.itemView.getContext().getResources()
                    .getDimension(R.dimen.epg_program_width);
            // The duration arrives as the view type; e.g. 45 units at 4 px give 180 px. Holders
            // are reused only for the same view type, so this width set at creation stays correct.
            width *= viewType;
            LinearLayout.LayoutParams programLayoutParams = new LinearLayout.LayoutParams(
                    Math.round(width), ViewGroup.LayoutParams.MATCH_PARENT);
            programViewHolder.itemView.setLayoutParams(programLayoutParams);
            holder = programViewHolder;
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item carries the channel as its tag, including dummy and short items, so a click
        // handler can tell which channel was tapped.
        holder.itemView.setTag(mChannel);
        final EPG.Program program = mChannel.sections.get(position);
        // The view type is recomputed to tell which holder class this is; dummy and short items
        // show only their inflated layout.
        switch (getItemViewType(position)) {
        case ViewType.DUMMY_VIEW:
        case ViewType.EMPTY_VIEW:
            break;
        default:
            ViewHolder viewHolder = (ViewHolder) holder;
            // The live background is decided on each bind from the airtime and duration.
            if (TimeUtils.isLiveProgram(program.airtime, program.duration)) {
                viewHolder.container.setBackgroundResource(R.drawable.epg_live_program_bg);
            } else {
                viewHolder.container.setBackgroundResource(R.drawable.epg_program_bg);
            }
            if(program.isFavorite) {
                viewHolder.favBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.favBtn.setVisibility(View.GONE);
            }
            if (program.hasReminder) {
                viewHolder.reminderBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.reminderBtn.setVisibility(View.GONE);
            }
            viewHolder.title.setText(program.title);
            viewHolder.time.setText(program.time);
            break;
        }
    }

    @Override
    public int getItemCount() {
        return mChannel.sections.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final RecyclerViewBaseAdapter.ItemClickListener mItemClickListener;

        public final TextView title;
        public final TextView time;
        private final ImageView reminderBtn;
        private final ImageView favBtn;
        public final RelativeLayout container;

        public ViewHolder(View view, RecyclerViewBaseAdapter.ItemClickListener itemClickListener) {
            super(view);
            view.setOnClickListener(this);
            mItemClickListener = itemClickListener;
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            reminderBtn = (ImageView) view.findViewById(R.id.reminder_icn);
            favBtn = (ImageView) view.findViewById(R.id.favorite_icn);
            container = (RelativeLayout) view.findViewById(R.id.container);
        }

        @Override
        public void onClick(View v) {
            // The item view itself is passed, and it carries the channel tag set during binding.
            mItemClickListener.onItemClick(getAdapterPosition(),v);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public final RelativeLayout container;

        /**
         * This stays null for holders built with the one-argument constructor, which registers no
         * click listener, so onClick never runs for them.
         */
        private RecyclerViewBaseAdapter.ItemClickListener mItemClickListener;
        public EmptyViewHolder(View view, RecyclerViewBaseAdapter.ItemClickListener itemClickListener) {
            super(view);
            view.setOnClickListener(this);
            mItemClickListener = itemClickListener;
            container = (RelativeLayout) view.findViewById(R.id.container);
        }

        public EmptyViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.container);
        }

        @Override
        public void onClick(View v) {
            mItemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * These are fixed view types for the dummy and short items; every other view type is a program
     * duration in the same int space.
     */
    public interface ViewType {
        int DUMMY_VIEW = 1000;

        int EMPTY_VIEW = 2000;
    }
}
