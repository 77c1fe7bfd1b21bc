/*
 * Shows a paged list of trailers in a RecyclerView, either as a horizontal linear list or as a
 * three-column grid, chosen by the "list_orientation" argument. The first page is downloaded once
 * the activity is created. After that, a scroll listener appends a footer loader item and asks for
 * the next page whenever canLoadMore allows it. Each success removes the footer, appends the new
 * items, notifies the adapter of the inserted range and stores the server total for the next
 * canLoadMore check. Pull to refresh, offered only for vertical lists, downloads again from index
 * 0 and clears the list when that response arrives. Item clicks are passed on to the host's
 * ItemClickListener.
 */
package com.velvino.epg.trailers.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.movies.dto.Movie;
import com.velvino.epg.movies.dto.Movies;
import com.velvino.epg.trailers.TrailersManager;
import com.velvino.epg.trailers.ui.adapters.TrailersListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to show list of Trailers
 */
public class TrailersListingFragment extends RecyclerViewFragment implements View.OnClickListener {
    /**
     * Binds each page request in Volley so onDestroyView can cancel it by this string.
     */
    private static final String TRAILERS_LIST_REQUEST_TAG = "trailers_list";
    /**
     * Shared with TrailersListAdapter, so every add or remove here must be followed by the
     * matching adapter notification.
     */
    private final List<Movie> mTrailerList = new ArrayList<>();
    private BaseFragment.ItemClickListener mItemClickListener;
    /**
     * Sentinel item with the FOOTER view type that stands in the list while the next page loads.
     */
    private Movie mFooter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time if the host cannot receive trailer clicks.
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException castException) {
            throw new RuntimeException(context.toString() + " must implement a " + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The FOOTER view type lets the adapter and the grid's span lookup tell the loader apart
        // from real trailers.
        mFooter = new Movie(RecyclerViewBaseAdapter.ViewType.FOOTER);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on every scroll state change; it compares the loaded count, which does
                // not yet include the footer, against the server total.
                if (canLoadMore(mTrailerList.size(), mTotalItemCount)) {
                    addFooterView();
                    // Start index is the count before the footer: with 20 trailers the footer
                    // makes 21 entries, so the request asks for index 20.
                    downloadTrailerList(mTrailerList.size() - 1);
                }
            }
        });
        // A view made again for this same fragment starts from an empty list.
        mTrailerList.clear();
        // The adapter holds mTrailerList itself rather than a copy, so the download callbacks
        // update what it shows.
        mRecyclerView.setAdapter(new TrailersListAdapter(mTrailerList, this, getArguments()));
        downloadTrailerList(0);
    }

    /**
     * Download list of trailers
     *
     * @param startIndex Start Index for lazy loading
     */
    private void downloadTrailerList(final int startIndex) {
        // Marks a download as in progress in the inherited mLoading flag; the success path clears
        // it.
        mLoading = true;
        TrailersManager.downloadTrailerList(getActivity(), getArguments().getString("url"), new Response.Listener<Movies>() {
            @Override
            public void onResponse(Movies pResponse) {
                if (getActivity() != null) {
                    hideProgressBar();
                    mLoading = false;

                    // Remove all the records in the list if it is a pull to refresh request.
                    if (isRefreshing()) {
                        mTrailerList.clear();
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    setRefreshing(false);
                    // Server total kept for later canLoadMore checks.
                    mTotalItemCount = pResponse.total;
                    // The footer is removed before appending, so new items start at startIndex: 20
                    // trailers plus 10 new ones are inserted at positions 20 to 29.
                    removeFooterView();
                    mTrailerList.addAll(pResponse.sections);
                    mRecyclerView.getAdapter().notifyItemRangeInserted(startIndex, pResponse.sections.size());
                    setEmptyView(getString(R.string.data_not_available));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    // Called again below when the error matches no known type and the list is
                    // empty.
                    handleResponseError();
                    removeFooterView();
                    if (error.getClass().equals(TimeoutError.class)) {
                        Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(getActivity(), "networ Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(getActivity(), "Authentcation Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(getActivity(), "ServerError", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof JsonSyntaxException) {
                        Toast.makeText(getActivity(), "ServerError", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof NullPointerException) {
                        Toast.makeText(getActivity(), "NullPointerException", Toast.LENGTH_SHORT).show();
                    } else if (mTrailerList == null || mTrailerList.size() == 0) {
                        handleResponseError();
                    }
                }
            }
        }, TRAILERS_LIST_REQUEST_TAG, startIndex, getArguments().getInt("list_orientation") == LinearLayoutManager.HORIZONTAL);
    }

    /**
     * Removes a loader footer view from the Recycler View
     */
    private void removeFooterView() {
        // List.remove matches by equals and notifies only if the footer was present; the removed
        // position equals the new size only because the footer is always added last.
        if (mTrailerList.remove(mFooter)) {
            mRecyclerView.getAdapter().notifyItemRemoved(mTrailerList.size());
        }
    }

    /**
     * Adds a loader footer view to the Recycler View
     */
    private void addFooterView() {
        mTrailerList.add(mFooter);
        // The footer goes at the end, so its position is the new size minus one.
        mRecyclerView.getAdapter().notifyItemInserted(mTrailerList.size() - 1);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Restarts from index 0; the old items are cleared only when this response arrives and
        // isRefreshing() is still true.
        downloadTrailerList(0);
    }

    @Override
    public boolean isSwipeToRefresh() {
        // Pull to refresh is offered only for the vertical grid layout.
        return getArguments().getInt("list_orientation") == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(int position, View view) {
        // The adapter position indexes mTrailerList directly, so the list order must match what is
        // shown.
        mItemClickListener.onTrailersItemClick(mTrailerList.get(position));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Stays null if "list_orientation" is neither HORIZONTAL nor VERTICAL.
        RecyclerView.LayoutManager layoutManager = null;
        switch (getArguments().getInt("list_orientation")) {
            case LinearLayoutManager.HORIZONTAL:
                layoutManager = new LinearLayoutManager(getActivity());
                ((LinearLayoutManager)layoutManager).setOrientation(getArguments().getInt("list_orientation"));
                break;
            case LinearLayoutManager.VERTICAL:
                layoutManager = getGridLayoutManager();
                break;
        }
        return layoutManager;
    }

    @NonNull
    private RecyclerView.LayoutManager getGridLayoutManager() {
        // Three columns; this method also sets the grid's background.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        setBackgroundResource(R.drawable.img_app_bg);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount;
                // Reads mTrailerList at the adapter position, so the list and the adapter must
                // stay in step here too.
                Movie item = mTrailerList.get(position);
                switch (item.viewType) {
                    case FOOTER:
                        // The loader footer spans all three columns so it sits on its own row.
                        spanCount = 3;
                        break;
                    default:
                        spanCount = 1;
                        break;
                }

                return spanCount;
            }
        });
        return layoutManager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list field outlives the view; onActivityCreated clears it when a new view is made.
        VolleyHelper.getInstance(getActivity()).cancelRequest(TRAILERS_LIST_REQUEST_TAG);
    }
}
