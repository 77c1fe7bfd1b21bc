/*
 * Builds a vertical list of star groups from a map of group title to stars, with one row per map
 * key. The key order is copied once in the constructor and used both for the row title and to find
 * that row's star list. Each bind gives the row's nested horizontal RecyclerView a new
 * StarListAdapter with the shared click listener. Example: a map with keys "Actors" and
 * "Directors" gives two rows, each with its own horizontal strip of stars.
 */
package com.velvino.epg.stars.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.stars.dto.Star;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StarHomeAdapter extends RecyclerView.Adapter<StarHomeAdapter.StarViewHolder> {

    private Map<String, List<Star>> mStarMap;
    private List<String> mKeys;
    private RecyclerViewBaseAdapter.ItemClickListener mItemClickListener;

    public StarHomeAdapter(Map<String, List<Star>> starMap, RecyclerViewBaseAdapter.ItemClickListener itemClickListener) {
        mStarMap = starMap;
        // Keys are snapshotted in the map's iteration order, so the map must not gain or lose keys
        // afterwards or row titles and getItemCount would no longer match.
        mKeys = new ArrayList<>(starMap.keySet());
        mItemClickListener = itemClickListener;
    }

    @Override
    public StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_star_item, parent, false);
        return new StarViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StarViewHolder holder, int position) {
        // Passing HORIZONTAL makes the nested adapter use its home-screen row layout; clicks
        // inside report the position within that strip, not this outer row.
        holder.recyclerView.setAdapter(new StarListAdapter(mStarMap.get(mKeys.get(position)), mItemClickListener, LinearLayoutManager.HORIZONTAL));
        holder.title.setText(mKeys.get(position));
    }

    @Override
    public int getItemCount() {
        // The count comes from the map, which matches mKeys only while the map keeps the keys it
        // had at construction.
        return mStarMap.size();
    }

    public static class StarViewHolder extends RecyclerView.ViewHolder 
            implements View.OnClickListener {

        private RecyclerViewBaseAdapter.ItemClickListener itemClickListener;
        RecyclerView recyclerView;
        TextView title;

        public StarViewHolder(View itemView, RecyclerViewBaseAdapter.ItemClickListener itemClick) {
            this(itemView);
            itemClickListener = itemClick;
        }

        /**
         * The adapter uses this form, so itemClickListener stays null in holders built here.
         */
        public StarViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // The horizontal layout manager is set once per holder, so a rebind only swaps the
            // nested adapter.
            LinearLayoutManager llm = new LinearLayoutManager(recyclerView.getContext());
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(llm);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }
}
