/*
 * Shows a list of EPG.Program items as RecyclerView rows. ITEM view types get the
 * adapter_programs_list_item layout, and every other view type is created by the base adapter.
 * Each row shows the program's title and time and shows or hides the favorite and reminder icons
 * from the program's flags. The listener given to the constructor is handed to each row holder, so
 * a row click reaches it with that row's adapter position.
 */
package com.velvino.epg.programs.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

import java.util.List;

public class ProgramsListAdapter extends RecyclerViewBaseAdapter<EPG.Program> {

    private ItemClickListener mItemClickListener;

    public ProgramsListAdapter(List<EPG.Program> programList, ItemClickListener itemClickListener) {
        super(programList);
        mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The int view type is mapped back to the enum, so only the ITEM case inflates this
        // adapter's row layout; any other type falls through to the base adapter's holder.
        switch (ViewType.valueOf(viewType)) {
            case ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_programs_list_item, parent, false);
                viewHolder = new ProgramViewHolder(view, mItemClickListener);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EPG.Program program = getItemAtPosition(position);
        // This method binds only ITEM rows, so holders of any other view type are not touched
        // here.
        switch (ViewType.valueOf(getItemViewType(position))) {
            case ITEM:
                ProgramViewHolder vh = (ProgramViewHolder) holder;
                vh.title.setText(getItemAtPosition(position).title);
                vh.time.setText(getItemAtPosition(position).time);
                // Holders are recycled, so both branches must set the visibility; without the
                // else, a reused row would keep the previous program's icon. GONE also takes the
                // icon out of the layout, where INVISIBLE would keep its space.
                if (program.isFavorite) {
                    vh.favorite.setVisibility(View.VISIBLE);
                } else {
                    vh.favorite.setVisibility(View.GONE);
                }
                if (program.hasReminder) {
                    vh.remind.setVisibility(View.VISIBLE);
                } else {
                    vh.remind.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Holds the row's views so they are looked up once per inflated row, not on every bind.
     */
    private static class ProgramViewHolder extends RecyclerViewBaseAdapter.RecyclerViewHolder {

        ImageView remind, favorite;
        TextView title, time;
        private ItemClickListener itemClickListener;

        public ProgramViewHolder(View itemView, ItemClickListener listener) {
            // Chains to the single-argument constructor, so the views are found before the
            // listener is stored.
            this(itemView);
            itemClickListener = listener;
        }

        public ProgramViewHolder(View itemView) {
            super(itemView);
            remind = (ImageView) itemView.findViewById(R.id.remind_btn);
            favorite = (ImageView) itemView.findViewById(R.id.favorite_btn);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Runs the base click handling first, then reports the holder's current adapter
            // position together with the clicked view.
            itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

}
