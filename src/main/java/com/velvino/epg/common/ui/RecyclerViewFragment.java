package com.velvino.epg.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.Network;

/**
 * Base for the paged listing fragments: a RecyclerView laid out by {@link #getLayoutManager()},
 * pull-to-refresh when {@link #isSwipeToRefresh()} allows it, a progress bar shown until the first
 * page arrives, an empty text, and the paging state (mLoading, mTotalItemCount) that
 * {@link #canLoadMore(int, int)} checks. Subclasses set the adapter in onActivityCreated, after
 * calling super, and download the pages themselves.
 * <p>
 * The views are looked up by id (recycler_view, progress_bar, empty_view, swiperefresh) in
 * onViewCreated, so a subclass may inflate its own layout with those ids; any of them may be
 * missing.
 */
public abstract class RecyclerViewFragment extends BaseFragment implements RecyclerViewBaseAdapter.ItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView mRecyclerView;
    protected int mTotalItemCount;
    protected boolean mLoading = false;
    protected BaseFragment.CustomNetworkError mNetworkErrorListener;

    private View mRootView;
    private ProgressBar mProgressBar;
    private TextView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Given by the parent screen (e.g. HomeFragment) that shows one retry prompt for all its
     * sections; subclasses call it on errors that are not plain network errors.
     */
    public void setNetworkErrorListener(BaseFragment.CustomNetworkError networkErrorListener) {
        mNetworkErrorListener = networkErrorListener;
    }

    public abstract boolean isSwipeToRefresh();

    /**
     * Called once the views exist, so an implementation may call setBackgroundResource. A null
     * result leaves the RecyclerView without a layout manager (the subclass then sets one).
     */
    public abstract RecyclerView.LayoutManager getLayoutManager();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lists that never refresh (e.g. the horizontal rows of the home screen, which sit in a
        // scrolling column) get a layout without SwipeRefreshLayout, which would measure to zero
        // height there.
        return inflater.inflate(isSwipeEnabled() ? R.layout.fragment_recycler_view_swipe
                : R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        View swipeView = view.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout = swipeView instanceof SwipeRefreshLayout ? (SwipeRefreshLayout) swipeView : null;

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.blue, R.color.green, R.color.orange);
            mSwipeRefreshLayout.setEnabled(isSwipeEnabled());
        }

        // After the lookups: getLayoutManager implementations may set the list background.
        if (mRecyclerView != null) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager != null) {
                mRecyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    /**
     * Pull-to-refresh needs the subclass to allow it and the caller not to have turned it off
     * with the "swipe_to_refresh" argument.
     */
    private boolean isSwipeEnabled() {
        boolean allowedByCaller = getArguments() == null || getArguments().getBoolean("swipe_to_refresh", true);
        return allowedByCaller && isSwipeToRefresh();
    }

    /**
     * Subclasses call this first and then reload from index 0; their response handlers clear the
     * old items while isRefreshing() is still true.
     */
    @Override
    public void onRefresh() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        setRefreshing(true);
    }

    /**
     * True when no page is loading, fewer than totalItemCount items are loaded, the last item is
     * on screen and the network is up. Called from the subclasses' scroll listeners.
     */
    protected boolean canLoadMore(int availableItems, int totalItemCount) {
        if (mLoading || availableItems >= totalItemCount || mRecyclerView == null) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        boolean isLastItem = lastVisible != RecyclerView.NO_POSITION && lastVisible >= layoutManager.getItemCount() - 1;
        return isLastItem && Network.isAvailable(getActivity());
    }

    protected void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    protected void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isRefreshing() {
        return mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing();
    }

    protected void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Shows the empty view with the "data not available" text.
     */
    protected void setEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setText(getString(R.string.data_not_available));
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the text only when the adapter is set and empty (the search results get the "no
     * results" text instead); hides the empty view when the list has items. Success paths call it
     * after every page.
     */
    protected void setEmptyView(String emptyText) {
        if (mEmptyView == null || mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        if (mRecyclerView.getAdapter().getItemCount() == 0) {
            if (getArguments() != null && getArguments().getBoolean("isSearch")) {
                mEmptyView.setText(getString(R.string.no_results_found));
            } else {
                mEmptyView.setText(emptyText);
            }
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    protected void setNetworkError() {
        if (mEmptyView != null) {
            mEmptyView.setText(getString(R.string.low_network_connectivity));
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the current load after an error: paging may start again, and the spinners stop.
     */
    protected void handleResponseError() {
        mLoading = false;
        hideProgressBar();
        setRefreshing(false);
    }

    /**
     * Moves the empty text to the top of the list area, for lists shown inside detail screens
     * whose lower part may be under the collapsing header.
     */
    protected void resetEmptyTextViewGravity() {
        if (mEmptyView != null && mEmptyView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEmptyView.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mEmptyView.setLayoutParams(params);
        }
    }

    protected void setBackgroundResource(int resId) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setBackgroundResource(resId);
        } else if (mRootView != null) {
            mRootView.setBackgroundResource(resId);
        }
    }
}
