/*
 * Shows related movies from the "url" argument in a two-column vertical grid, loading pages on
 * scroll and supporting swipe refresh. It pages like MoviesListingFragment: a FOOTER item is
 * appended while a page loads and removed on response or error. mLoading and mTotalItemCount
 * decide through canLoadMore when to ask for the next page. New items are appended and announced
 * as a range, and a refresh clears the list first. Page requests share the fixed tag
 * RELATED_MOVIES_LIST, which is cancelled when the view is destroyed.
 */
package com.velvino.epg.movies.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.movies.MoviesManager;
import com.velvino.epg.movies.dto.Movie;
import com.velvino.epg.movies.dto.Movies;
import com.velvino.epg.movies.ui.adapters.RelatedMoviesAdapter;

import java.util.ArrayList;
import java.util.List;

public class RelatedMoviesFragment extends RecyclerViewFragment {
    /**
     * Fixed tag passed with each page request and used by onDestroyView to cancel pending ones.
     */
    private final String RELATED_MOVIES_LIST = "related_movies_list";
    private List<Movie> mMovieList;
    private Movie mFooterItem;
    private BaseFragment.ItemClickListener mItemClickListener;

    public RelatedMoviesFragment() {
        mMovieList = new ArrayList<>();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            // Rethrows as ClassCastException with a message naming the required interface.
            throw new ClassCastException(context.toString() + " must implement a" + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // No span lookup is set, so the footer takes one column like any movie.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        ((GridLayoutManager) layoutManager).setOrientation(GridLayoutManager.VERTICAL);
        setBackgroundResource(R.drawable.img_app_bg);
        return layoutManager;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFooterItem = new Movie(RecyclerViewBaseAdapter.ViewType.FOOTER);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canLoadMore(mMovieList.size(), mTotalItemCount)) {
                    addFooterView();
                    // The start index skips the footer just added: with 20 movies plus the footer,
                    // the next page starts at 20.
                    downloadMovieList(mMovieList.size() - 1);
                }
            }
        });
        mRecyclerView.setAdapter(new RelatedMoviesAdapter(mMovieList, this));

        // First page, requested as soon as the adapter is in place.
        downloadMovieList(0);

    }

    private void downloadMovieList(final int startIndex) {
        mLoading = true;

        MoviesManager.downloadMoviesList(getActivity(), getArguments().getString("url"), new Response.Listener<Movies>() {
            @Override
            public void onResponse(final Movies response) {
                if (getActivity() != null) {
                    mLoading = false;
                    hideProgressBar();
                    final RelatedMoviesAdapter adapter = (RelatedMoviesAdapter) mRecyclerView.getAdapter();
                    // Only a swipe refresh clears the list here. Unlike MoviesListingFragment, a
                    // start index of 0 alone does not.
                    if (isRefreshing()) {
                        mMovieList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    setRefreshing(false);
                    mTotalItemCount = response.total;
                    removeFooterView();
                    mMovieList.addAll(response.sections);

                    // Announces the new items as a range from startIndex. For example, startIndex
                    // 20 with 20 items reports positions 20 to 39.
                    adapter.notifyItemRangeInserted(startIndex, response.sections.size());
                    setEmptyView(getString(R.string.data_not_available));
                }
            }
        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (getActivity() != null) {
                            removeFooterView();
                            handleResponseError();
                        }
                    }
                }, RELATED_MOVIES_LIST, startIndex,
                getArguments(), false);
    }

    private void removeFooterView() {
        if (mMovieList.remove(mFooterItem)) {
            mRecyclerView.getAdapter().notifyItemRemoved(mMovieList.size());
        }
    }

    private void addFooterView() {
        mMovieList.add(mFooterItem);
        mRecyclerView.getAdapter().notifyItemInserted(mMovieList.size() - 1);
    }

    @Override
    public void onItemClick(final int position, final View view) {
        mItemClickListener.onMoviesItemClick(mMovieList.get(position));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        downloadMovieList(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests when the view goes, since the callbacks use mRecyclerView.
        VolleyHelper.getInstance(getActivity()).cancelRequest(RELATED_MOVIES_LIST);
    }

    @Override
    public boolean isSwipeToRefresh() {
        return true;
    }
}
