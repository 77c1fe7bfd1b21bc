/*
 * Shows one list of premiere movies loaded page by page from the URL in the fragment arguments, as
 * a horizontal strip or a two-column grid chosen by the list_orientation argument.
 * onActivityCreated sets the adapter over mPremiereList and requests the first page. A scroll
 * listener asks for the next page once canLoadMore allows it, appending a footer item while that
 * page loads. Each response removes the footer, appends the new movies and notifies only the
 * inserted range, while a pull to refresh clears the list first. Taps go to the host, which
 * onAttach requires to be a BaseFragment.ItemClickListener.
 */
package com.velvino.epg.premieres.ui;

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
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.movies.dto.Movie;
import com.velvino.epg.movies.dto.Movies;
import com.velvino.epg.premieres.PremieresManager;
import com.velvino.epg.premieres.ui.adapters.PremieresListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PremieresListingFragment extends RecyclerViewFragment implements View.OnClickListener {
    /**
     * Backing list shared with the adapter; while a page is loading it can hold mFooter as its
     * last element.
     */
    private final List<Movie> mPremiereList = new ArrayList<>();
    private String mURL;
    private BaseFragment.ItemClickListener mItemClickListener;
    /**
     * Placeholder with the FOOTER view type, created once so the same object is both added and
     * later removed.
     */
    private Movie mFooter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement a" + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mURL = getArguments().getString("url");
        mFooter = new Movie(RecyclerViewBaseAdapter.ViewType.FOOTER);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (canLoadMore(mPremiereList.size(), mTotalItemCount)) {
                    addFooterView();
                    // The footer was just appended, so size() - 1 is the count of real items and
                    // the next start index: with 20 movies the footer sits at 20, the list holds
                    // 21, and the request starts at 20.
                    downloadPremiereList(mPremiereList.size() - 1);
                }
            }
        });
        // A view made again for this same fragment starts from an empty list.
        mPremiereList.clear();
        mRecyclerView.setAdapter(new PremieresListAdapter(mPremiereList, this, getArguments()));
        downloadPremiereList(0);
    }

    private void downloadPremiereList(final int startIndex) {
        mLoading = true;
        PremieresManager.downloadPremiereList(getActivity(), mURL, new Response.Listener<Movies>() {
            @Override
            public void onResponse(Movies response) {
                if (getActivity() != null) {
                    hideProgressBar();
                    mLoading = false;
                    // A refresh replaces the list: old rows are cleared and redrawn before the new
                    // page is added at startIndex 0.
                    if (isRefreshing()) {
                        mPremiereList.clear();
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    setRefreshing(false);
                    mTotalItemCount = response.total;
                    removeFooterView();
                    mPremiereList.addAll(response.sections);
                    // Only the appended range is announced: after the footer at index 20 is
                    // removed and 10 movies are added, rows 20 to 29 are inserted.
                    mRecyclerView.getAdapter().notifyItemRangeInserted(startIndex, response.sections.size());
                    setEmptyView(getString(R.string.data_not_available));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    handleResponseError();
                    removeFooterView();
                }
            }
        }, mURL, startIndex);

    }

    private void removeFooterView() {
        if (mPremiereList.remove(mFooter)) {
            // The footer is appended at the end, so after removal its old index equals the new
            // size: a list of 21 with the footer at 20 drops to 20, and row 20 is removed.
            mRecyclerView.getAdapter().notifyItemRemoved(mPremiereList.size());
        }
    }

    private void addFooterView() {
        mPremiereList.add(mFooter);
        mRecyclerView.getAdapter().notifyItemInserted(mPremiereList.size() - 1);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        downloadPremiereList(0);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(int position, View view) {
        mItemClickListener.onPremieresItemClick(mPremiereList.get(position));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        RecyclerView.LayoutManager layoutManager = null;
        // HORIZONTAL gives a horizontal linear list and VERTICAL a grid; any other value leaves
        // the layout manager null.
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
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Grid mode also sets the app background.
        setBackgroundResource(R.drawable.img_app_bg);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Movie item = mPremiereList.get(position);
                switch (item.viewType) {
                    case FOOTER:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        return layoutManager;
    }

    @Override
    public boolean isSwipeToRefresh() {
        // Pull to refresh is offered only for the vertical grid.
        return getArguments().getInt("list_orientation") == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the in-flight page request, which is tagged with mURL.
        VolleyHelper.getInstance(getActivity()).cancelRequest(mURL);
    }

}
