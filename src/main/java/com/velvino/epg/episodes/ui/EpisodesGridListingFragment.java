/*
 * Shows episodes in a horizontal grid of four rows and loads them in pages as the user scrolls.
 * onActivityCreated installs a scroll listener and the adapter, then asks for the first page. Each
 * scroll-state change requests the next page when canLoadMore allows it, and a footer placeholder
 * is appended to the list while that request runs. Responses remove the footer and append to
 * mEpisodeList, which the adapter reads directly, and errors also remove it. Clicks go to the host
 * activity, and pending requests are cancelled by tag when the view is destroyed.
 */
package com.velvino.epg.episodes.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.episodes.EpisodesManager;
import com.velvino.epg.episodes.dto.Episode;
import com.velvino.epg.episodes.dto.Episodes;
import com.velvino.epg.episodes.ui.adapters.EpisodesGridListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EpisodesGridListingFragment extends RecyclerViewFragment {
    private static final String EPISODES_LIST_REQUEST_TAG = "episodes_list";
    /**
     * The adapter holds this same list, so each change here is followed by a notify call on the
     * adapter.
     */
    private List<Episode> mEpisodeList = new ArrayList<>();


    private BaseFragment.ItemClickListener mItemClickListener;
    /**
     * One footer instance is reused so removeFooterView can find the exact object it added. It
     * stays null until onActivityCreated.
     */
    private Episode mFooter;


    public EpisodesGridListingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ItemClickListener, or attaching fails with a
            // RuntimeException.
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement a " + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFooter = new Episode(RecyclerViewBaseAdapter.ViewType.FOOTER);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Compares the number of loaded items with the total from the last response.
                if (canLoadMore(mEpisodeList.size(), mTotalItemCount)) {
                    addFooterView();
                    // The footer was just appended, so size() - 1 is the count of real episodes
                    // and becomes the next start index. With 20 episodes loaded, the footer makes
                    // 21 and the request starts at 20.
                    downloadEpisodesList(mEpisodeList.size() - 1);
                }
            }
        });

        // A view made again for this same fragment starts from an empty list.
        mEpisodeList.clear();
        mRecyclerView.setAdapter(new EpisodesGridListAdapter(mEpisodeList, this));
        downloadEpisodesList(0);
    }


    private void downloadEpisodesList(int startIndex) {
        showProgressBar();
        // Marks a load as in flight until one of the two listeners clears it.
        mLoading = true;
        EpisodesManager.downloadEpisodesList(getActivity(), getArguments().getString("url"), new Response.Listener<Episodes>() {
            @Override
            public void onResponse(Episodes response) {
                // A reply that arrives after detach is dropped, because getString and the views
                // need an attached activity.
                if (getActivity() != null) {
                    hideProgressBar();
                    mLoading = false;
                    // During a refresh the old items are cleared just before the new page arrives,
                    // so the list is replaced instead of extended.
                    if (isRefreshing()) {
                        mEpisodeList.clear();
                    }
                    setRefreshing(false);
                    mTotalItemCount = response.total;
                    // The footer is removed before the new items are added, so it never sits
                    // between two pages.
                    removeFooterView();
                    mEpisodeList.addAll(response.sections);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    setEmptyView(getString(R.string.data_not_available));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    mLoading = false;
                    handleResponseError();
                    removeFooterView();
                    if (mNetworkErrorListener != null)
                        mNetworkErrorListener.onNetworkError();
                }
            }
        }, EPISODES_LIST_REQUEST_TAG, startIndex, getArguments(), true);

    }

    private void removeFooterView() {
        // The footer is always the last element, so its old position equals the new size. With 21
        // items and the footer at index 20, removal leaves 20 items and index 20 is notified.
        if (mEpisodeList.remove(mFooter)) {
            mRecyclerView.getAdapter().notifyItemRemoved(mEpisodeList.size());
        }
    }

    private void addFooterView() {
        mEpisodeList.add(mFooter);
        mRecyclerView.getAdapter().notifyItemInserted(mEpisodeList.size() - 1);
    }

    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onItemClick(int position, View v) {
        // position indexes mEpisodeList directly, which matches the adapter's positions because
        // the adapter shares this list.
        mItemClickListener.onEpisodesItemClick(mEpisodeList.get(position));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        // A span count of 4 with horizontal orientation lays the items out in four rows that
        // scroll sideways.
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return gridLayoutManager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any queued page request by tag. onDestroyView runs before onDetach, so the
        // activity is still set here.
        VolleyHelper.getInstance(getActivity()).cancelRequest(EPISODES_LIST_REQUEST_TAG);
    }
}
