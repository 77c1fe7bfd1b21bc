/*
 * Shows a paged list of stars from the "url" argument, either as a horizontal row or as a
 * three-column grid, chosen by "list_orientation". The first page is requested once the activity
 * is created. Later pages are requested when a scroll-state change finds that canLoadMore allows
 * more, and a footer placeholder is appended while they load. Responses are appended to mStarList,
 * the list handed to StarListAdapter; on pull-to-refresh, which only the grid allows, they replace
 * it. Item taps go to the host context, which must implement BaseFragment.ItemClickListener.
 */
package com.velvino.epg.stars.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.stars.StarManager;
import com.velvino.epg.stars.dto.Star;
import com.velvino.epg.stars.dto.StarsWrapper;
import com.velvino.epg.stars.ui.adapter.StarListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is used as entry point to show list of stars in either linear or in grid view.
 */

public class StarListingFragment extends RecyclerViewFragment {

    private BaseFragment.ItemClickListener mItemClickListener;
    /**
     * A single footer instance that addFooterView appends and removeFooterView takes out again, so
     * it never piles up in the list.
     */
    private Star mFooterItem;
    /**
     * The same list object is given to StarListAdapter and is changed in place before each notify
     * call.
     */
    private List<Star> mStarList = new ArrayList<>();
    private String mURL = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement a" +
                    ActionBar.class.getName() + RecyclerViewBaseAdapter.ItemClickListener.class.getName());
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer is created before the scroll listener is registered, so it exists before any
        // scroll can append it.
        mFooterItem = new Star(RecyclerViewBaseAdapter.ViewType.FOOTER);
        mURL = getArguments().getString("url");
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on every scroll-state change; canLoadMore receives the loaded count and
                // the server total from the last response.
                if (canLoadMore(mStarList.size(), mTotalItemCount)) {
                    addFooterView();
                    // The offset is taken after the footer is appended, so it equals the number of
                    // real stars; with 20 loaded, the size becomes 21 and the request starts at
                    // 20.
                    downloadStarsList(mStarList.size() - 1);
                }
            }
        });

        mRecyclerView.setAdapter(new StarListAdapter(mStarList, this, getArguments().getInt("list_orientation")));
        downloadStarsList(0);
    }

    private void downloadStarsList(int index) {
        // The loading flag is set before the request; only the success path below clears it.
        mLoading = true;
        StarManager.downloadStarsList(getActivity(), mURL, new Response.Listener<StarsWrapper>() {
            @Override
            public void onResponse(StarsWrapper response) {
                if (getActivity() != null) {
                    mLoading = false;
                    hideProgressBar();
                    // On refresh the old items are cleared only when new data arrives, so the
                    // previous list stays visible until then.
                    if (isRefreshing()) {
                        mStarList.clear();
                    }
                    setRefreshing(false);
                    // The server's total hit count is what later canLoadMore checks compare
                    // against.
                    mTotalItemCount = response.hits.total;
                    // The footer is removed before appending, so it never ends up in the middle of
                    // real items.
                    removeFooterView();
                    mStarList.addAll(response.getStars());
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    // The empty view appears only when the list is still empty after this
                    // response, including after a refresh.
                    if (mStarList.size() == 0) {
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
                    // Network errors are also reported to an optional listener kept by the base
                    // fragment.
                    if (mNetworkErrorListener != null) {
                        mNetworkErrorListener.onNetworkError();
                    }
                }
            }
        }, mURL, index, getArguments(), getArguments().getInt("list_orientation") == LinearLayoutManager.HORIZONTAL);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        RecyclerView.LayoutManager layoutManager = null;
        // Only HORIZONTAL and VERTICAL are handled; any other value makes this return null.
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
        // Three columns; the span lookup below must use the same count, so the footer fills a
        // whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        setBackgroundResource(R.drawable.img_app_bg);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions come straight from mStarList, so they must match the adapter's
                // positions, footer included.
                Star starItem = mStarList.get(position);
                int spanSize = 1;
                switch (starItem.viewType) {
                    case FOOTER:
                        // Footer spans the full row
                        spanSize = 3;
                        break;
                }
                return spanSize;
            }
        });
        return layoutManager;
    }

    @Override
    public void onItemClick(int position, View v) {
        // The star is read from the clicked view's tag; the position argument is not used.
        mItemClickListener.onStarItemClick((Star) v.getTag());
    }

    @Override
    public boolean isSwipeToRefresh() {
        // Pull-to-refresh is offered only in grid mode; horizontal rows embedded in other screens
        // do not have it.
        return getArguments().getInt("list_orientation") == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reloads from offset 0; onResponse clears the old items because isRefreshing() is then
        // true.
        downloadStarsList(0);
    }

    private void removeFooterView() {
        if (mStarList.remove(mFooterItem)) {
            // After removal the size equals the footer's old index, since it was last; with 21
            // items the footer sat at 20 and the size is now 20.
            mRecyclerView.getAdapter().notifyItemRemoved(mStarList.size());
        }
    }

    private void addFooterView() {
        mStarList.add(mFooterItem);
        mRecyclerView.getAdapter().notifyItemInserted(mStarList.size());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels using mURL as the tag, the same value passed to StarManager.downloadStarsList.
        VolleyHelper.getInstance(getActivity()).cancelRequest(mURL);
    }

}
