/*
 * Shows a paged three-column grid of movies fetched from the "url" argument and grows it as the
 * user scrolls. onActivityCreated installs the scroll listener and the adapter, then requests the
 * first page at index 0. Each later page is requested from the scroll listener after a footer
 * placeholder is appended, and the response or error callback removes that footer again. The movie
 * list, the footer item, mLoading and mTotalItemCount are shared between the scroll listener and
 * the download callbacks. Item clicks go to the host activity, which onAttach requires to
 * implement BaseFragment.ItemClickListener.
 */
package com.velvino.epg.movies.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.velvino.epg.movies.MoviesManager;
import com.velvino.epg.movies.dto.Movie;
import com.velvino.epg.movies.dto.Movies;
import com.velvino.epg.movies.ui.adapters.SimilarAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimilarFragment extends RecyclerViewFragment {

    /**
     * Backing data for the grid: real movies, followed by mFooterItem at the end while a page is
     * loading. Every change here is followed by a matching notify call on the adapter so that row
     * positions stay in step.
     */
    private List<Movie> mMovieList = new ArrayList<>();

    private BaseFragment.ItemClickListener mItemClickListener;
    /**
     * Sentinel entry with the FOOTER view type. It is appended before a next-page request and
     * removed when that request ends.
     */
    private Movie mFooterItem;
    /**
     * Read from the arguments in onActivityCreated. It is used both as the download address and as
     * the value passed to cancelRequest in onDetach.
     */
    private String mURL;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails at attach time if the host cannot receive clicks, instead of failing later in
            // onItemClick.
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + BaseFragment.ItemClickListener.class.getName());
        }

    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Three columns per row, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fragment.getArguments() returns null when no arguments were set, so a creator must
        // supply a Bundle with "url", as MoviesDetailPagerAdapter does.
        mURL = getArguments().getString("url");

        mFooterItem = new Movie(RecyclerViewBaseAdapter.ViewType.FOOTER);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (canLoadMore(mMovieList.size(), mTotalItemCount)) {
                    addFooterView();
                    // After the footer is added, size - 1 is the footer's index and equals the
                    // number of real movies, so it is the offset of the next page. Example: with 9
                    // movies, appending the footer makes size 10, so startIndex is 9; the response
                    // removes the footer and inserts the new movies at 9.
                    downloadSimilarList(mMovieList.size() - 1);
                }

            }
        });

        // The adapter is set before the first request so that the notify calls in the callbacks
        // reach an adapter.
        mRecyclerView.setAdapter(new SimilarAdapter(mMovieList, this));
        downloadSimilarList(0);
    }

    /**
     * Requests one page starting at startIndex. The same value later becomes the position given to
     * notifyItemRangeInserted, so it must equal the list size once the footer is gone.
     */
    private void downloadSimilarList(final int startIndex) {
        showProgressBar();
        // Stays true until one of the two callbacks clears it.
        mLoading = true;
        MoviesManager.downloadMoviesList(getActivity(), mURL, new Response.Listener<Movies>() {

            @Override
            public void onResponse(Movies response) {
                // Callbacks can arrive after the fragment has left its activity. Skipping them
                // then avoids touching views and calling getString, which needs an attached
                // fragment.
                if (getActivity() != null) {
                    hideProgressBar();
                    mLoading = false;

                    // On a refresh, the old rows are dropped first, so the new page, requested
                    // with startIndex 0, lands at position 0.
                    if (isRefreshing()) {
                        mMovieList.clear();
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    setRefreshing(false);

                    // Stored for the canLoadMore check in later scroll events.
                    mTotalItemCount = response.total;

                    // Removing the footer first returns the list size to startIndex, so the
                    // inserted range matches where addAll appends.
                    removeFooterView();
                    mMovieList.addAll(response.sections);
                    mRecyclerView.getAdapter().notifyItemRangeInserted(startIndex, response.sections.size());

                    if (mMovieList.size() == 0) {
                        setEmptyView(getString(R.string.data_not_available));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    mLoading = false;
                    removeFooterView();
                    handleResponseError();
                    // TimeoutError is matched by exact class and the other errors by instanceof,
                    // and the first match wins. Only an error that matches none of them can show
                    // the empty view, and only when no movies are listed.
                    if (error.getClass().equals(TimeoutError.class)) {
                        Toast.makeText(getActivity(), "Time Out error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(getActivity(), "Authentcation Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(getActivity(), "ServerError", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof JsonSyntaxException) {
                        Toast.makeText(getActivity(), "Parse Error", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof NullPointerException) {
                        Toast.makeText(getActivity(), "NullPointerException", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mMovieList.size() == 0 || mMovieList == null) {
                            setEmptyView();
                        }
                    }
                }
            }
        }, mURL, startIndex, getArguments(), false);
    }

    /**
     * Notifies only when the footer was actually in the list. Because it was the last entry, its
     * old index equals the new size. Example: 10 entries with the footer at 9; after removal the
     * size is 9, so position 9 is reported removed.
     */
    private void removeFooterView() {
        if (mMovieList.remove(mFooterItem)) {
            mRecyclerView.getAdapter().notifyItemRemoved(mMovieList.size());
        }

    }

    private void addFooterView() {
        // Appended at the end, so after the add its index is size - 1.
        mMovieList.add(mFooterItem);
        mRecyclerView.getAdapter().notifyItemInserted(mMovieList.size() - 1);
    }

    @Override
    public void onItemClick(int position, View view) {
        // position comes from the clicked holder's adapter position and indexes the same list the
        // fragment keeps. The movie at that index goes to the host activity.
        mItemClickListener.onMoviesItemClick(mMovieList.get(position));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reloads from index 0. The old rows are cleared in onResponse when isRefreshing() reports
        // true.
        downloadSimilarList(0);
    }

    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Passes the same mURL that was given to the download, so the request for this grid can be
        // cancelled when the fragment detaches.
        VolleyHelper.getInstance(getActivity()).cancelRequest(mURL);
    }
}
