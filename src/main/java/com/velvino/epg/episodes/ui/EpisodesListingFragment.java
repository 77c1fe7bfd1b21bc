/*
 * Shows a paged list of episodes in a RecyclerView, loading pages from the URL passed in the
 * fragment arguments. When the activity is created and the network is up, it installs a scroll
 * listener, sets the adapter on mEpisodeList and requests the page at index 0. When canLoadMore
 * allows, scrolling appends a footer placeholder and requests the next page from the current list
 * size. Each successful response removes the footer, appends the new sections and refreshes the
 * adapter. mEpisodeList is shared by the adapter, the grid span lookup and click handling, so each
 * footer insert or removal is paired with an adapter notification.
 */
package com.velvino.epg.episodes.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.episodes.EpisodesManager;
import com.velvino.epg.episodes.dto.Episode;
import com.velvino.epg.episodes.dto.Episodes;
import com.velvino.epg.episodes.ui.adapters.EpisodesListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EpisodesListingFragment extends RecyclerViewFragment {

    /**
     * Live backing list for the adapter; while a page is loading it also holds the footer sentinel
     * as its last entry.
     */
    private final List<Episode> mEpisodeList = new ArrayList<>();
    private String mURL = null;
    private BaseFragment.ItemClickListener mItemClickListener;
    /**
     * Sentinel row that is added and removed by this same instance, so it is never mixed up with a
     * real episode.
     */
    private Episode mFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ItemClickListener; the cast failure is rethrown
            // with a message naming the interface.
            mItemClickListener = (BaseFragment.ItemClickListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without network only an alert is shown: no URL is read, no adapter is set and nothing is
        // downloaded.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            // The arguments must carry "url" and "list_orientation"; both are read again on each
            // download and layout request.
            mURL = getArguments().getString("url");
            mFooter = new Episode(RecyclerViewBaseAdapter.ViewType.FOOTER);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // canLoadMore, from the base class, compares the current count with the total
                    // stored from the last response.
                    if (canLoadMore(mEpisodeList.size(), mTotalItemCount)) {
                        addFooterView();
                        // The start index skips the footer just added: with 20 episodes the footer
                        // makes 21 entries, so the request starts at 20.
                        downloadEpisodeList(mEpisodeList.size() - 1);
                    }
                }
            });

            // A view made again for this same fragment starts from an empty list.
            mEpisodeList.clear();
            // The adapter is given the list itself, so later changes show up once they are
            // notified.
            mRecyclerView.setAdapter(new EpisodesListAdapter(mEpisodeList, this));
            downloadEpisodeList(0);
        }
    }

    private void downloadEpisodeList(final int startIndex) {
        // The success path clears this flag when the response arrives.
        mLoading = true;

        // Passes the URL, the start index, all arguments and a flag that is true only for
        // horizontal orientation.
        EpisodesManager.downloadEpisodesList(getActivity(), mURL, new Response.Listener<Episodes>() {

            @Override
            public void onResponse(Episodes response) {
                // A response can arrive after the fragment has lost its activity; in that case it
                // is ignored.
                if (getActivity() != null) {
                    hideProgressBar();

                    mLoading = false;
                    // During a refresh the old rows are dropped before the new page is added, so
                    // the list is replaced rather than doubled.
                    if (isRefreshing()) {
                        mEpisodeList.clear();
                    }

                    setRefreshing(false);
                    // Stored so canLoadMore can tell whether more pages remain.
                    mTotalItemCount = response.total;

                    // The footer is removed first so new episodes are not placed behind the
                    // placeholder.
                    removeFooterView();
                    mEpisodeList.addAll(response.sections);
                    mRecyclerView.getAdapter().notifyDataSetChanged();

                    if (mEpisodeList.size() == 0 || mEpisodeList == null) {
                        setEmptyView(getString(R.string.data_not_available));
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    handleResponseError();
                    removeFooterView();

                    // With an empty list, only a NetworkError gets the network-error view; once
                    // items exist, the empty-view message is set instead.
                    if (mEpisodeList.size() <= 0 && mEpisodeList != null) {
                        if (error instanceof NetworkError) {
                            setNetworkError();
                        }
                    } else {
                        setEmptyView(getString(R.string.data_not_available));
                    }
                }
            }
        }, mURL, startIndex, getArguments(), getArguments().getInt("list_orientation") == LinearLayoutManager.HORIZONTAL);
    }

    private void removeFooterView() {
        // The footer was last, so after removal the list size equals its old index: 21 entries
        // with the footer at 20 leave a size of 20, which is the index notified.
        if (mEpisodeList.remove(mFooter)) {
            mRecyclerView.getAdapter().notifyItemRemoved(mEpisodeList.size());
        }
    }

    private void addFooterView() {
        mEpisodeList.add(mFooter);
        // The footer sits at the last index after being appended
        mRecyclerView.getAdapter().notifyItemInserted(mEpisodeList.size() - 1);
    }

    @Override
    public boolean isSwipeToRefresh() {
        // Swipe-to-refresh is turned off for this list.
        return false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh restarts from index 0, and onResponse clears the old rows.
        downloadEpisodeList(0);
    }

    @Override
    public void onItemClick(int position, View view) {
        // The position indexes mEpisodeList directly, the same list the adapter draws.
        mItemClickListener.onEpisodesItemClick(mEpisodeList.get(position));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        RecyclerView.LayoutManager layoutManager = null;

        // Only HORIZONTAL and VERTICAL are handled; any other value returns a null layout manager.
        switch (getArguments().getInt("list_orientation")) {
            case LinearLayoutManager.HORIZONTAL:
                layoutManager = new LinearLayoutManager(getActivity());
                ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
                break;

            case LinearLayoutManager.VERTICAL:
                layoutManager = getGridLayoutManager();
                break;
        }

        return layoutManager;
    }

    @NonNull
    private RecyclerView.LayoutManager getGridLayoutManager() {
        // The vertical layout is a three-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                Episode item = mEpisodeList.get(position);

                // The footer spans all 3 columns so the loading row takes the full width; every
                // other entry takes one column.
                switch (item.viewType) {
                    case FOOTER:
                        return 3;

                    default:
                        return 1;
                }
            }
        });
        return layoutManager;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels through VolleyHelper using the same URL the downloads were made with.
        VolleyHelper.getInstance(getActivity()).cancelRequest(mURL);
    }
}
