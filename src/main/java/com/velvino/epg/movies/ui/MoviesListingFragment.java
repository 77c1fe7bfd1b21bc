/*
 * Shows a paged list of movies from the "url" argument, as a horizontal row or a two-column
 * vertical grid depending on the "list_orientation" argument. onActivityCreated installs a scroll
 * listener and an adapter over mMovieList, then requests the first page. Each later page is
 * requested when canLoadMore agrees. A footer item is appended while a page loads and removed when
 * its response or error arrives. Responses append to mMovieList, but a refresh or a start index of
 * 0 replaces it. The host must implement BaseFragment.ItemClickListener, which receives the tapped
 * Movie.
 */
package com.velvino.epg.movies.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.CircularNetworkImageView;
import com.velvino.epg.movies.MoviesManager;
import com.velvino.epg.movies.dto.Movie;
import com.velvino.epg.movies.dto.Movies;
import com.velvino.epg.movies.ui.adapters.MoviesListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * mLoading, mTotalItemCount, mRecyclerView and mNetworkErrorListener come from
 * RecyclerViewFragment and feed its paging logic.
 */
public class MoviesListingFragment extends RecyclerViewFragment implements View.OnClickListener {

    /**
     * Holds the loaded movies, plus the footer while a page loads. The adapter, the grid span
     * lookup and onItemClick all index into it.
     */
    private List<Movie> mMovieList;

    private String mURL;

    /**
     * One FOOTER-typed Movie reused for every load, so removeFooterView can find it with
     * List.remove(Object).
     */
    private Movie mFooter;
    private BaseFragment.ItemClickListener mItemClickListener;

    private ActionBar mActionBar;

    public MoviesListingFragment() {
        mMovieList = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not an ItemClickListener fails here with a RuntimeException.
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement a " + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mURL = getArguments().getString("url");
        // Created before the scroll listener is added, since that listener is the only place that
        // inserts it.
        mFooter = new Movie(RecyclerViewBaseAdapter.ViewType.FOOTER);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canLoadMore gets the list size, including any footer, and the total from the
                // last response.
                if (canLoadMore(mMovieList.size(), mTotalItemCount)) {
                    addFooterView();
                    // Start after the loaded items, not counting the footer
                    downloadMoviesList(mMovieList.size() - 1);
                }
            }
        });

        // The adapter wraps this same list object, so the in-place edits below plus the notify
        // calls keep it in step. It also receives the arguments.
        mRecyclerView.setAdapter(new MoviesListAdapter(mMovieList, this, getArguments()));

        // The first page starts at index 0, which also makes its response clear the list.
        downloadMoviesList(0);
    }

    private void downloadMoviesList(final int startIndex) {

        // Only the vertical list checks connectivity first. A horizontal list always sends the
        // request, and the error path reports failures through mNetworkErrorListener. Offline, the
        // load ends as after an error: spinners stopped and the footer gone.
        if (getArguments().getInt("list_orientation") == LinearLayoutManager.VERTICAL && !Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
            handleResponseError();
            removeFooterView();
        } else {
            // Set before the request and cleared in both callbacks.
            mLoading = true;
            // The request tag is mURL plus the "title" argument. The last flag is true only for
            // horizontal lists.
            MoviesManager.downloadMoviesList(getActivity(), mURL,
                    new Response.Listener<Movies>() {
                        @Override
                        public void onResponse(Movies response) {
                            Log.d("Debug", "MovieListing" + getArguments().getString("url"));
                            if (getActivity() != null) {
                                hideProgressBar();
                                mLoading = false;
                                // On refresh, and for the first page of a recreated view, the old
                                // items are dropped first, so the new response replaces them
                                // instead of appending.
                                if (isRefreshing() || startIndex == 0) {
                                    mMovieList.clear();
                                }
                                setRefreshing(false);
                                // The server's total, compared by canLoadMore on the next scroll.
                                mTotalItemCount = response.total;
                                // The footer comes out before the new items go in, so it is never
                                // left in the middle. For example, 20 movies plus a footer become
                                // 20, then 40 after a 20-item page.
                                removeFooterView();
                                mMovieList.addAll(response.sections);

                                // A full refresh is signalled because the list may have been
                                // cleared as well as appended.
                                mRecyclerView.getAdapter().notifyDataSetChanged();

                                // The data_not_available text is shown only when the list is still
                                // empty after this response.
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
                        handleResponseError();
                        removeFooterView();
                        // Vertical grids show their own network error state. Horizontal rows hand
                        // the error to mNetworkErrorListener when one is set.
                        if (getArguments().getInt("list_orientation") == LinearLayoutManager.VERTICAL) {
                            setNetworkError();
                        } else {
                            if (mNetworkErrorListener != null) {
                                mNetworkErrorListener.onNetworkError();
                            }
                        }
                    }
                }
            }, mURL + getArguments().getString("title"), startIndex, getArguments(),
                    getArguments().getInt("list_orientation") == LinearLayoutManager.HORIZONTAL);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_profile);
        final CircularNetworkImageView profileImage = (CircularNetworkImageView) item.getActionView().findViewById(R.id.menu_icon);
        profileImage.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(), VolleyHelper.getInstance(getActivity()).getImageLoader());
        profileImage.setOnClickListener(this);
        super.onPrepareOptionsMenu(menu);
    }

    private void removeFooterView() {
        // Notifies only when a footer was actually removed. After removal, size() equals the
        // footer's old position: 21 entries with the footer at 20 become 20, and position 20 is
        // reported.
        if (mMovieList.remove(mFooter)) {
            mRecyclerView.getAdapter().notifyItemRemoved(mMovieList.size());
        }
    }

    private void addFooterView() {
        // The footer is appended at the end, so its position is size() - 1.
        mMovieList.add(mFooter);
        mRecyclerView.getAdapter().notifyItemInserted(mMovieList.size() - 1);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reloads from index 0. The response clears the list both because isRefreshing() is true
        // and because the index is 0.
        downloadMoviesList(0);
    }

    @Override
    public boolean isSwipeToRefresh() {
        // Swipe refresh is enabled only for the vertical grid.
        return getArguments().getInt("list_orientation") == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onItemClick(final int position, final View view) {
        // position indexes mMovieList directly, and the Movie found there is passed to the host.
        mItemClickListener.onMoviesItemClick(mMovieList.get(position));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        RecyclerView.LayoutManager layoutManager = null;
        // An orientation other than HORIZONTAL or VERTICAL leaves the manager null.
        switch (getArguments().getInt("list_orientation")) {
            case LinearLayoutManager.HORIZONTAL:
                layoutManager = new LinearLayoutManager(getActivity());
                ((LinearLayoutManager) layoutManager).setOrientation(getArguments().getInt("list_orientation"));
                break;

            case LinearLayoutManager.VERTICAL:
                layoutManager = getGridLayoutManager();

                break;
        }
        return layoutManager;
    }

    @NonNull
    private RecyclerView.LayoutManager getGridLayoutManager() {
        // Two columns. The span lookup gives each movie one column and the footer both. Choosing
        // the grid also sets the app background drawable.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        setBackgroundResource(R.drawable.img_app_bg);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final int spanCount;
                final Movie movie = mMovieList.get(position);
                // The footer spans the full row
                switch (movie.viewType) {
                    case FOOTER:
                        spanCount = 2;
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
    public void onDetach() {
        super.onDetach();
        // Cancels pending requests tagged with mURL when the fragment detaches.
        VolleyHelper.getInstance(getActivity()).cancelRequest(mURL);
    }
}
