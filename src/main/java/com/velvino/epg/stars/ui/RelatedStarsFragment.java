/*
 * Shows related stars in a two-column grid with page-by-page loading and swipe-to-refresh. The
 * first page is requested from index 0 in onActivityCreated. After that, each scroll-state change
 * checks the inherited canLoadMore() against mTotalItemCount, appends a footer placeholder and
 * requests the next page from the current end. The response removes the footer, stores the
 * server's total and inserts the new stars at startIndex. The request tagged related_stars_list is
 * cancelled when the view is destroyed.
 */
package com.velvino.epg.stars.ui;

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
import com.velvino.epg.stars.StarManager;
import com.velvino.epg.stars.dto.Star;
import com.velvino.epg.stars.dto.StarsWrapper;
import com.velvino.epg.stars.ui.adapter.RelatedStarsAdapter;

import java.util.ArrayList;
import java.util.List;

public class RelatedStarsFragment extends RecyclerViewFragment {
    private BaseFragment.ItemClickListener mItemClickListener;

    private static final String RELATED_STARS_LIST = "related_stars_list";
    private List<Star> mStarList = new ArrayList<>();
    /**
     * Placeholder Star with the FOOTER view type; it sits at the end of mStarList only while a
     * next page is being fetched.
     */
    private Star mFooterItem;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            // A host that does not implement ItemClickListener fails at attach time with a
            // ClassCastException naming the interface.
            throw new ClassCastException(context.toString() + " must implement a"
                    + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Also sets the fragment background while building the layout manager.
        setBackgroundResource(R.drawable.img_app_bg);
        return layoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFooterItem = new Star(RecyclerViewBaseAdapter.ViewType.FOOTER);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canLoadMore(mStarList.size(), mTotalItemCount)) {
                    addFooterView();
                    // The footer was just appended, so size() - 1 is the count of real stars. That
                    // is both the next start index and where new items go; for example, 20 stars
                    // plus the footer gives 21, so the request starts at 20.
                    downloadStarList(mStarList.size() - 1);
                }
            }
        });
        mRecyclerView.setAdapter(new RelatedStarsAdapter(mStarList, this));
        downloadStarList(0);
    }

    private void downloadStarList(final int startIndex) {
        // The inherited flag is raised before each request and cleared only in onResponse.
        mLoading = true;
        StarManager.downloadStarsList(getActivity(), getArguments().getString("url"), new Response.Listener<StarsWrapper>() {
            @Override
            public void onResponse(StarsWrapper response) {
                if (getActivity() != null) {
                    mLoading = false;
                    hideProgressBar();
                    RelatedStarsAdapter adapter = ((RelatedStarsAdapter) mRecyclerView.getAdapter());
                    if (isRefreshing()) {
                        mStarList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    setRefreshing(false);
                    // The server's total is what the scroll listener compares the list size
                    // against in canLoadMore().
                    mTotalItemCount = response.hits.total;
                    // The footer must go before the new stars are added so they land at startIndex
                    // where it stood. For example, the footer at 20 is removed, then 10 stars fill
                    // positions 20 to 29.
                    removeFooterView();
                    mStarList.addAll(response.getStars());
                    adapter.notifyItemRangeInserted(startIndex, response.getStars().size());
                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error)
            {
                if(getActivity() != null) {
                    // The footer is removed on failure too, so a failed page leaves no loading row
                    // behind.
                    removeFooterView();
                    handleResponseError();
                }
            }
        }, RELATED_STARS_LIST, startIndex, getArguments(), false);
    }

    private void removeFooterView() {
        // remove() returns false when no footer is in the list, as on a first page or refresh, and
        // then nothing is reported. The footer is only ever appended last, so the new size equals
        // its old position.
        if (mStarList.remove(mFooterItem))
            mRecyclerView.getAdapter().notifyItemRemoved(mStarList.size());
    }

    private void addFooterView() {
        mStarList.add(mFooterItem);
        mRecyclerView.getAdapter().notifyItemInserted(mStarList.size() - 1);

    }

    @Override
    public boolean isSwipeToRefresh() {
        return true;
    }

    @Override
    public void onItemClick(int position, View v) {
        mItemClickListener.onStarItemClick(mStarList.get(position));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh restarts at index 0; the response clears the list first when isRefreshing() is
        // true.
        downloadStarList(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending page request by its tag so no callback touches a destroyed view.
        VolleyHelper.getInstance(getActivity()).cancelRequest(RELATED_STARS_LIST);
    }
}
