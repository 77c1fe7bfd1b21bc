/*
 * Shows review strings in a vertical list without swipe refresh. It fills the list from the local
 * dummy_list string array rather than a network request, yet still shows nothing while offline.
 * Each time canLoadMore agrees during a scroll, the same array is appended again. It inflates its
 * own fragment_review_list layout, and item taps do nothing.
 */
package com.velvino.epg.movies.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.movies.ui.adapters.ReviewListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReviewListFragment extends RecyclerViewFragment {

    /**
     * Initialised at declaration, so it exists before onActivityCreated fills it.
     */
    private List<String> mReviewList = new ArrayList<>();

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Uses fragment_review_list as this fragment's view.
        return inflater.inflate(R.layout.fragment_review_list, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Offline, only an alert is shown and no adapter or scroll listener is set.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            mReviewList.addAll(Arrays.asList(getResources().getStringArray(R.array.dummy_list)));
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (canLoadMore(mReviewList.size(), mTotalItemCount)) {
                        // Appends another copy of the whole array, so a 10-entry array grows the
                        // list to 20, then 30.
                        mReviewList.addAll(Arrays.asList(getResources().getStringArray(R.array.dummy_list)));
                    }
                }
            });

            // The adapter wraps mReviewList itself, so later appends change the same list it
            // reads.
            mRecyclerView.setAdapter(new ReviewListAdapter(mReviewList, this));
        }
    }

    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }

    @Override
    public void onItemClick(final int position, final View view) {
    }
}
