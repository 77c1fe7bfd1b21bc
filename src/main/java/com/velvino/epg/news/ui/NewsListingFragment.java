/*
 * Shows a paged two-column grid of news items downloaded from the URL passed in the fragment
 * arguments. onActivityCreated binds the adapter to mNewsList and loads the first page. After
 * that, each scroll-state change that canLoadMore allows appends a full-width footer item and
 * requests the next page, starting at the current item count. The success, error and offline paths
 * each remove that footer. A success appends the returned sections and stores the server's total
 * for the next canLoadMore check. Taps go to the hosting activity, and onDestroyView cancels
 * requests keyed by mURL.
 */
package com.velvino.epg.news.ui;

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
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.news.NewsManager;
import com.velvino.epg.news.dto.News;
import com.velvino.epg.news.dto.NewsItem;
import com.velvino.epg.news.ui.adapter.NewsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsListingFragment extends RecyclerViewFragment {
    /**
     * Backs both the adapter and the span lookup, so it holds the news items plus, while a page
     * loads, the footer item at its end.
     */
    private final List<NewsItem> mNewsList = new ArrayList<>();
    private BaseFragment.ItemClickListener mItemClickListener;
    private String mURL;
    /**
     * One shared footer instance, so removeFooterView can find and drop it with remove(Object).
     */
    private NewsItem mFooterItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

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
        // Two columns: the footer spans both so the loading row is full width, and every other
        // item takes one, so four items and a footer fill rows of 2, 2 and one wide row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount;
                // Indexes mNewsList directly, so the list must match what the adapter shows,
                // footer included.
                NewsItem item = mNewsList.get(position);
                switch (item.viewType) {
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
        return gridLayoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Expects a "url" string argument, which is both the download address and the key
        // cancelled in onDestroyView.
        mURL = getArguments().getString("url");
        mFooterItem = new NewsItem(RecyclerViewBaseAdapter.ViewType.FOOTER);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // mLoading and mTotalItemCount live in the base class; mTotalItemCount is the
                // total reported by the last successful response.
                if (canLoadMore(mNewsList.size(), mTotalItemCount)) {
                    addFooterView();
                    // The footer makes the size one larger, so size - 1 is the number of real
                    // items and the index where the next page begins; with 10 items loaded the
                    // list grows to 11 and the request starts at 10.
                    downloadNewsList(mNewsList.size() - 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mRecyclerView.setAdapter(new NewsListAdapter(mNewsList, this));
        downloadNewsList(0);
    }

    private void downloadNewsList(final int startIndex) {
        if (!Network.isAvailable(getActivity())) {
            // Nothing is requested, so the footer a scroll added goes and the load ends here.
            removeFooterView();
            handleResponseError();
            Utility.showNoNetworkAlert(getActivity());
        } else {
            // Marks a load in progress for the base class until one of the handlers below resets
            // it.
            mLoading = true;
            NewsManager.downloadNewsList(getActivity(), mURL, new Response.Listener<News>() {
                @Override
                public void onResponse(News response) {
                    // The response can arrive after the fragment is detached; with no activity the
                    // list and views are left untouched.
                    if (getActivity() != null) {
                        mLoading = false;
                        hideProgressBar();
                        // During a pull to refresh the old items are dropped so the first page
                        // replaces the list instead of extending it.
                        if (isRefreshing()) {
                            mNewsList.clear();
                        }
                        setRefreshing(false);
                        mTotalItemCount = response.total;
                        // The footer must leave before the new sections are appended, or it would
                        // end up in the middle of the list.
                        removeFooterView();
                        mNewsList.addAll(response.sections);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        removeFooterView();
                        handleResponseError();
                        mLoading = false;
                        // Timeout is matched by exact class and the rest by type or by the error's
                        // cause; an error matching none of them shows no message.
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
                        }
                    }

                }
            }, mURL, startIndex);
        }
    }

    private void removeFooterView() {
        // The footer was the last element, so after removal its old position equals the new size:
        // 11 elements shrink to 10 and position 10 is reported removed. With no footer present
        // nothing is notified.
        if (mNewsList.remove(mFooterItem))
            mRecyclerView.getAdapter().notifyItemRemoved(mNewsList.size());
    }

    private void addFooterView() {
        mNewsList.add(mFooterItem);
        mRecyclerView.getAdapter().notifyItemInserted(mNewsList.size() - 1);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Adapter positions are indexes into mNewsList, since the adapter is built on this same
        // list.
        mItemClickListener.onNewsItemClick(mNewsList.get(position));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Restarts from index 0; the response clears the list while isRefreshing() still reports
        // true.
        downloadNewsList(0);
    }

    @Override
    public boolean isSwipeToRefresh() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses mURL, the same value given as the last argument to NewsManager.downloadNewsList.
        VolleyHelper.getInstance(getActivity()).cancelRequest(mURL);
    }
}
