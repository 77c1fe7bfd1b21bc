/*
 * Displays a paged list of shows fetched through ShowsManager, laid out as a horizontal linear
 * list or a three-column grid depending on the "list_orientation" argument. onActivityCreated
 * installs the adapter over mShowList and requests the first page. A scroll listener then appends
 * a footer loader item and requests the next page whenever canLoadMore allows. The success and
 * error callbacks share mShowList, mTotalItemCount and mLoading with the base class, remove the
 * footer, and then either merge results or fall back to an empty view, a network-error view or the
 * listener. Grid mode also enables swipe-to-refresh, which reloads from index 0.
 */
package com.velvino.epg.shows.ui;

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
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.shows.ShowsManager;
import com.velvino.epg.shows.dto.Show;
import com.velvino.epg.shows.dto.Shows;
import com.velvino.epg.shows.ui.adapters.ShowsListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a paged list of Shows, either as a linear list or as a grid.
 */
public class ShowsListingFragment extends RecyclerViewFragment {

    /**
     * Backing list shared with the adapter and the span lookup; while a page is loading, its last
     * element is the footer sentinel.
     */
    private final List<Show> mShowList;

    /**
     * removeFooterView finds this object through List.remove, so addFooterView must add this same
     * instance.
     */
    private Show mFooter;
    private BaseFragment.ItemClickListener mItemClickListener;
    private String mURL;

    public ShowsListingFragment() {
        mShowList = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ItemClickListener because item clicks are forwarded to
        // it; a host that does not fails at attach time with a RuntimeException.
        try {
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement a " + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must already be supplied here. This value is both the request address and
        // the key that onDetach cancels by.
        mURL = getArguments().getString("url");
        /*
         * Create dummy instance which will be used for inserting loader
         */
        mFooter = new Show(RecyclerViewBaseAdapter.ViewType.FOOTER);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The footer is appended first, so size()-1 is the count of real shows and becomes
                // the next start index; for example, 20 shows plus the footer give 21 items and a
                // request starting at 20.
                if (canLoadMore(mShowList.size(), mTotalItemCount)) {
                    addFooterView();
                    downloadShowsList(mShowList.size() - 1);
                }
            }
        });
        mRecyclerView.setAdapter(new ShowsListAdapter(mShowList, this, getArguments()));
        // Initial page; a startIndex of 0 also makes onResponse replace the list rather than
        // append to it.
        downloadShowsList(0);
    }

    /**
     * Requests one page from startIndex and merges it into mShowList on success. On failure the
     * footer is removed, and the code shows an empty view, a network-error view or notifies the
     * external listener, depending on whether data is already shown and on the orientation.
     */
    private void downloadShowsList(final int startIndex) {

        /*
         * If the list is shown as a grid and user is not connected to any network then alert him that,
         * "No internet connection.", and end the load as an error would (spinners, footer).
         */
        if (getArguments().getInt("list_orientation") == 1 && !Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
            handleResponseError();
            removeFooterView();
            return;
        }

        // Set before the request so the base class sees a load in progress; the success callback
        // clears it.
        mLoading = true;
        ShowsManager.downloadShowsList(getActivity(), mURL, new Response.Listener<Shows>() {
            @Override
            public void onResponse(Shows response) {
                // The callback can arrive after the fragment is detached, and with no activity the
                // views and getString must not be touched.
                if (getActivity() == null) return;
                hideProgressBar();
                mLoading = false;
                // A refresh, or the first page of a recreated view, replaces the list instead of
                // appending to it. This must run before setRefreshing(false), which clears the
                // state it reads.
                if (isRefreshing() || startIndex == 0) mShowList.clear();
                setRefreshing(false);
                // Stored for canLoadMore, which compares it with the list size on later scrolls.
                mTotalItemCount = response.total;
                // The footer is removed before appending, so new shows follow the last real show
                // and the footer never ends up mid-list.
                removeFooterView();
                mShowList.addAll(response.sections);
                // A full data-set change is reported because the list may have been cleared, not
                // just extended.
                mRecyclerView.getAdapter().notifyDataSetChanged();

                /*
                 * If Data set is empty then show a "data not available" message to user.
                 */
                if (mShowList.size() == 0) {
                    setEmptyView(getString(R.string.data_not_available));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detached-fragment guard as the success path.
                if (getActivity() == null) return;
                handleResponseError();
                removeFooterView();

                /* If data is already in list then show last data else show error message */

                if (mShowList == null || mShowList.size() == 0) {
                    setEmptyView();
                } else {
                    if (getArguments().getInt("list_orientation") == 1) {
                        /*
                         * For the swipe-to-refresh grid, show the network error.
                         */
                        setNetworkError();
                    } else if (mNetworkErrorListener != null) {
                        mNetworkErrorListener.onNetworkError();
                    }
                }
            }
        }, mURL + getArguments().getString("title"),
                startIndex, getArguments(), (getArguments().getInt("list_orientation") == 0));
    }

    private void removeFooterView() {
        if (mShowList.remove(mFooter)) {
            // After removal the size equals the index the footer held as the last item; for
            // example, 21 items become 20 and position 20 is reported removed.
            mRecyclerView.getAdapter().notifyItemRemoved(mShowList.size());
        }
    }

    private void addFooterView() {
        mShowList.add(mFooter);
        // Reports the new last position to the adapter.
        mRecyclerView.getAdapter().notifyItemInserted(mShowList.size() - 1);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh always restarts from index 0, which makes onResponse clear the list.
        downloadShowsList(0);
    }

    @Override
    public void onItemClick(int position, View view) {
        // position indexes mShowList directly, since the adapter was built over the same list.
        mItemClickListener.onShowsItemClick(mShowList.get(position));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        RecyclerView.LayoutManager layoutManager = null;

        // A value of 0 gives a LinearLayoutManager whose orientation is set from that same value,
        // which means horizontal; a value of 1 gives the three-column grid.
        switch (getArguments().getInt("list_orientation")) {
            case 0:
                layoutManager = new LinearLayoutManager(getActivity());
                ((LinearLayoutManager) layoutManager).setOrientation(getArguments().getInt("list_orientation"));
                break;
            case 1:
                layoutManager = getGridLayoutManager();
                break;
        }

        return layoutManager;
    }

    @Override
    public boolean isSwipeToRefresh() {
        // Only grid mode enables swipe-to-refresh, in line with the grid-only no-network check and
        // the setNetworkError branch.
        return getArguments().getInt("list_orientation") == 1;
    }

    @NonNull
    private RecyclerView.LayoutManager getGridLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        setBackgroundResource(R.drawable.img_app_bg);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer sentinel spans all three columns so the loader sits on its own row;
                // every show takes one cell.
                Show item = mShowList.get(position);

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
        // Asks VolleyHelper to cancel requests keyed by mURL once the fragment leaves its
        // activity.
        VolleyHelper.getInstance(getActivity()).cancelRequest(mURL);
    }
}
