/*
 * Loads a section's offers page by page from the "url" argument and shows them in a RecyclerView
 * whose adapter shares mOfferList. The first page is requested when the activity is created.
 * Further pages are requested when a scroll ends and canLoadMore allows, each with a footer item
 * shown while it loads, and a pull-to-refresh reloads from index 0. Replies are dropped once the
 * fragment has no activity, pending requests are cancelled by URL when the view is destroyed, and
 * clicks are handed to the host activity.
 */
package com.velvino.epg.offers.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.offers.OffersManager;
import com.velvino.epg.offers.dto.Offer;
import com.velvino.epg.offers.dto.Offers;
import com.velvino.epg.offers.ui.adapters.OffersListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged offer list for one section. Shown as a horizontal strip (a channel detail row) or as the
 * full-screen vertical offers list, depending on the "list_orientation" argument (vertical when it
 * is absent).
 */
public class OffersListingFragment extends RecyclerViewFragment {
    /**
     * The adapter holds this same list, so every change to it must be followed by the matching
     * notify call on the adapter.
     */
    private final List<Offer> mOfferList = new ArrayList<>();
    private String mURL;
    private BaseFragment.ItemClickListener mItemClickListener;
    /**
     * Loading row kept at the end of the list while a page downloads; it is found again by
     * remove(Object).
     */
    private Offer mFooter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ItemClickListener, checked when the fragment
            // attaches.
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement a" + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "url" argument is both the endpoint and the string that onDestroyView cancels by;
        // getArguments must not be null here.
        mURL = getArguments().getString("url");
        // Opened from the menu the list is the screen, so it names the screen.
        String title = getArguments().getString("action_title");
        if (title != null && getActivity() instanceof ActionBar) {
            ((ActionBar) getActivity()).setActionBarTitle(title);
        }
        mFooter = new Offer(RecyclerViewBaseAdapter.ViewType.FOOTER);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The footer is appended before the request, so size() - 1 is the count of real
                // items and the start of the next page.
                if (canLoadMore(mOfferList.size(), mTotalItemCount)) {
                    addFooterView();
                    downloadOfferList(mOfferList.size() - 1);
                }
            }
        });
        // The adapter is set before the first download, so the reply's range insert has an adapter
        // to notify.
        mRecyclerView.setAdapter(new OffersListAdapter(mOfferList, this, getOrientation()));
        // The first page starts at index 0; later pages start at the number of offers already
        // held.
        downloadOfferList(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getOrientation() == LinearLayoutManager.VERTICAL) {
            // Marks when the offers screen became visible; onPause posts it with the exit time.
            AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
        }
    }

    private void downloadOfferList(final int startIndex) {
        // Set before the request so the scroll listener does not start a second load for the same
        // page.
        mLoading = true;
        OffersManager.downloadOfferList(getActivity(), mURL, new Response.Listener<Offers>() {
            @Override
            public void onResponse(Offers response) {
                // getActivity is null once the fragment is detached; the reply is then ignored and
                // no views are touched.
                if (getActivity() != null) {
                    hideProgressBar();
                    mLoading = false;
                    // On a refresh the old items are dropped first, so the reply starting at index
                    // 0 replaces them.
                    if (isRefreshing()) {
                        mOfferList.clear();
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    setRefreshing(false);
                    // The server's total is kept in mTotalItemCount, which the scroll listener
                    // passes to canLoadMore together with the list size.
                    mTotalItemCount = response.total;
                    ((OffersListAdapter) mRecyclerView.getAdapter()).setOfferType(response.type);
                    // The footer must go before the new items are appended, so the range insert
                    // at startIndex matches.
                    removeFooterView();
                    mOfferList.addAll(response.sections);
                    // startIndex is where the new rows begin: after a second page of 10 loaded
                    // from index 10, rows 10 to 19 are inserted.
                    mRecyclerView.getAdapter().notifyItemRangeInserted(startIndex, response.sections.size());
                    // setEmptyView is called after every reply, including one with no sections.
                    setEmptyView(getString(R.string.data_not_available));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    // On failure the footer is removed, so the list shows only the offers already
                    // loaded.
                    handleResponseError();
                    removeFooterView();
                }
            }
        }, mURL, startIndex);
    }

    /**
     * The footer is always the last item, so after removal its old index equals the new size.
     */
    private void removeFooterView() {
        if (mOfferList.remove(mFooter)) {
            mRecyclerView.getAdapter().notifyItemRemoved(mOfferList.size());
        }
    }

    private void addFooterView() {
        mOfferList.add(mFooter);
        mRecyclerView.getAdapter().notifyItemInserted(mOfferList.size());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh asks for index 0; onResponse sees isRefreshing and clears the list before
        // adding the reply.
        downloadOfferList(0);
    }

    @Override
    public void onItemClick(int position, View view) {
        // The position indexes mOfferList directly, so it must be an offer row and not the footer.
        mItemClickListener.onOffersItemClick(mOfferList.get(position));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Vertical lists show one offer per row on the app background.
        if (getOrientation() == LinearLayoutManager.VERTICAL) {
            // Setting the background here is a side effect of creating the layout manager.
            setBackgroundResource(R.drawable.img_app_bg);
        }
        return new LinearLayoutManager(getActivity(), getOrientation(), false);
    }

    @Override
    public boolean isSwipeToRefresh() {
        // Pull-to-refresh is enabled only for the vertical list.
        return getOrientation() == LinearLayoutManager.VERTICAL;
    }

    private int getOrientation() {
        // Defaults to vertical when the argument is absent; every orientation check in this class
        // reads the value again from the arguments.
        return getArguments().getInt("list_orientation", LinearLayoutManager.VERTICAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getOrientation() == LinearLayoutManager.VERTICAL) {
            // Posts the offers listing screen (800) with the exit time, paired with onResume.
            AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.OFFER_LISTING, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(),
                    "", "", "", "", "", false, AnalyticsManager.SECTION_LABEL, "", "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels by the URL tag so a reply does not arrive after the views are gone.
        VolleyHelper.getInstance(getActivity()).cancelRequest(mURL);
    }
}
