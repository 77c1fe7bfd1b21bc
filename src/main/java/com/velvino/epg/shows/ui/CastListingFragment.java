/*
 * Shows a vertical, paged list of cast members fetched from the "url" argument, and passes taps on
 * entries with a non-empty url to the host activity. onActivityCreated attaches an adapter over
 * the shared mCastList, requests the first page at index 0, and installs a scroll listener that
 * requests further pages whenever canLoadMore allows. Each successful response appends to
 * mCastList and notifies the inserted range; when a refresh is in progress the old items are
 * cleared first. The host must implement BaseFragment.ItemClickListener, which onAttach enforces.
 */
package com.velvino.epg.shows.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.shows.ShowsManager;
import com.velvino.epg.shows.dto.Cast;
import com.velvino.epg.shows.dto.Casts;
import com.velvino.epg.shows.ui.adapters.CastListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CastListingFragment extends RecyclerViewFragment {
    private String mURL;
    /**
     * The same list instance is handed to CastListAdapter, and its size doubles as the offset for
     * the next page request.
     */
    private final List<Cast> mCastList;
    private BaseFragment.ItemClickListener mItemClickListener;

    public CastListingFragment() {
        super();
        mCastList = new ArrayList<>();
    }

    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here with a RuntimeException
            // naming the context, so the fragment is never left without a click target.
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(
                    context.toString() + " must implement a " + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before the first download, because downloadCastList sends it as the request
        // address and onDetach cancels by the same string.
        mURL = getArguments().getString("url");

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The current size is the next offset; with 20 casts loaded, the next page is
                // requested from index 20.
                if (canLoadMore(mCastList.size(), mTotalItemCount)) {
                    downloadCastList(mCastList.size());
                }
            }
        });
        // Sharing mCastList with the adapter lets later addAll and notify calls keep the view in
        // step without copying.
        mRecyclerView.setAdapter(new CastListAdapter(mCastList, this));
        downloadCastList(0);
    }

    /**
     * index is where the new items start; it is both the offset sent to ShowsManager and the start
     * of the inserted range.
     */
    private void downloadCastList(final int index) {
        // Set before the request and cleared in both listeners, so an overlapping scroll does not
        // start a second load.
        mLoading = true;
        ShowsManager.downloadCastList(getActivity(), mURL, new Response.Listener<Casts>() {
            @Override
            public void onResponse(Casts response) {
            	// A response can arrive after the fragment has detached; without this check,
            	// getString would throw because the fragment has no host.
            	if (getActivity() == null)
					return;
                hideProgressBar();
                mLoading = false;
                // On refresh, the old items are dropped before appending, so page 0 is not listed
                // twice.
                if(isRefreshing()){
                    mCastList.clear();
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
                setRefreshing(false);
                // The server's total is kept for canLoadMore to bound further paging.
                mTotalItemCount = response.total;
                mCastList.addAll(response.casts);
                // With index 20 and 10 casts returned, positions 20 to 29 are announced as
                // inserted.
                mRecyclerView.getAdapter().notifyItemRangeInserted(index,
                        response.casts.size());
                resetEmptyTextViewGravity();
                setEmptyView(getString(R.string.data_not_available));
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	if (getActivity() == null)
					return;
                mLoading = false;
                hideProgressBar();
                // Network failures always set a connectivity message; other errors fall back to
                // the default empty view only when no cast has loaded.
                if (error instanceof NetworkError) {
                    setEmptyView(getString(R.string.low_network_connectivity));
                } else if (mCastList.size() == 0 || mCastList == null) {
                    setEmptyView();
                }
            }
        }, mURL, index);
    }

	@Override
	public void onItemClick(int position, View view) {
        // Entries without a url open an alert instead of the star detail screen.
        if (!TextUtils.isEmpty(mCastList.get(position).url)) {
            mItemClickListener.onCastItemClick(mCastList.get(position));
        } else {
            Utility.showAlertDialog(getActivity(), getString(R.string.details_unavailable));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reloads from index 0; the success handler clears the list when isRefreshing is true.
        downloadCastList(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending cast request, which was tagged with mURL.
        VolleyHelper.getInstance(getActivity()).cancelRequest(mURL);
    }
}
