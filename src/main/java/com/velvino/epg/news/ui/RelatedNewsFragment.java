/*
 * Shows a single vertical list of related news downloaded from the "url" argument and loaded page
 * by page as the user scrolls. A scroll that canLoadMore permits appends a footer item and
 * requests the next page from the current item count. The handlers remove that footer, and a
 * success inserts only the new range and records the server's total. An empty response shows a
 * "data not available" message. Requests carry the fixed RELATED_NEWS_LIST value, which
 * onDestroyView uses to cancel them, and item taps go to the hosting activity.
 */
package com.velvino.epg.news.ui;

import android.content.Context;
import android.os.Bundle;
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
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.news.NewsManager;
import com.velvino.epg.news.dto.News;
import com.velvino.epg.news.dto.NewsItem;
import com.velvino.epg.news.ui.adapter.RelatedNewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class RelatedNewsFragment extends RecyclerViewFragment {
    /**
     * Shared by the adapter and the click handler; while a page loads, the footer item sits at its
     * end.
     */
    private final List<NewsItem> mNewsList = new ArrayList<>();
    private BaseFragment.ItemClickListener mItemClickListener;
    /**
     * Given as the last argument of every download and to cancelRequest, so both use the same key.
     */
    private final String RELATED_NEWS_LIST = "related_news_list";
    private NewsItem mFooterItem;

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
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Sets the fragment background as a side effect whenever the base class asks for the
        // layout manager.
        setBackgroundResource(R.drawable.img_app_bg);
        return layoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFooterItem = new NewsItem(RecyclerViewBaseAdapter.ViewType.FOOTER);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canLoadMore compares the loaded count with mTotalItemCount, the total from the
                // last successful response.
                if (canLoadMore(mNewsList.size(), mTotalItemCount)) {
                    addFooterView();
                    // The footer is removed before the new items are inserted.
                    downloadNewsList(mNewsList.size() - 1);
                }
            }
        });
        // The adapter wraps mNewsList itself, so every list change below is followed by a matching
        // notify call.
        mRecyclerView.setAdapter(new RelatedNewsAdapter(mNewsList, this));
        // When offline, the list is set up but nothing is requested; a pull to refresh loads it
        // later.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            downloadNewsList(0);
        }
    }

    private void downloadNewsList(final int startIndex) {
        mLoading = true;
        // Read from the arguments on each call, so they must hold "url" whenever a load starts,
        // refreshes included.
        String url = getArguments().getString("url");
        NewsManager.downloadNewsList(getActivity(), url, new Response.Listener<News>() {
            @Override
            public void onResponse(News response) {
                // A response that arrives after detaching finds no activity and is ignored.
                if (getActivity() != null) {
                    mLoading = false;
                    hideProgressBar();
                    RelatedNewsAdapter adapter = (RelatedNewsAdapter) mRecyclerView.getAdapter();
                    // On refresh the list is cleared and the view reset first, so the new page is
                    // inserted from position 0.
                    if (isRefreshing()) {
                        mNewsList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    setRefreshing(false);
                    mTotalItemCount = response.total;
                    // Removing the footer first puts the new sections exactly at startIndex.
                    removeFooterView();
                    mNewsList.addAll(response.sections);
                    // Only the new range is announced: with 10 items loaded and 5 sections
                    // returned, positions 10 to 14 are inserted.
                    adapter.notifyItemRangeInserted(startIndex, response.sections.size());
                    // An empty first page leaves the list empty and shows the "data not available"
                    // text.
                    if (mNewsList.size() == 0) {
                        setEmptyView(getString(R.string.data_not_available));
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    removeFooterView();
                    handleResponseError();
                    // Timeout is matched by exact class and the others by type or cause; when none
                    // match and the list is empty, the plain empty view is shown instead of a
                    // message.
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
                    } else if (mNewsList.size() == 0 || mNewsList == null) {
                        setEmptyView();
                    }

                }
            }
        }, RELATED_NEWS_LIST, startIndex);
    }

    private void removeFooterView() {
        // The footer was last, so its old position equals the new size; without a footer nothing
        // changes.
        if (mNewsList.remove(mFooterItem))
            mRecyclerView.getAdapter().notifyItemRemoved(mNewsList.size());
    }

    private void addFooterView() {
        mNewsList.add(mFooterItem);
        // The footer is appended, so its position is the last index.
        mRecyclerView.getAdapter().notifyItemInserted(mNewsList.size() - 1);
    }

    @Override
    public void onItemClick(int position, View view) {
        mItemClickListener.onNewsItemClick(mNewsList.get(position));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh restarts at 0, and the response clears the old items while isRefreshing() holds.
        downloadNewsList(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels with the same RELATED_NEWS_LIST value passed to each download.
        VolleyHelper.getInstance(getActivity()).cancelRequest(RELATED_NEWS_LIST);
    }

    @Override
    public boolean isSwipeToRefresh() {
        return true;
    }
}
