/*
 * Shows a two-column grid of related shows loaded page by page from the "url" argument, with a
 * full-width footer item shown while the next page loads. When canLoadMore allows, scrolling
 * appends the shared mFooterItem and requests the next page starting at the footer's position;
 * both the success and error paths remove the footer before anything else changes. mShowList is
 * read by the adapter and by the span lookup, so every change to it is followed by a matching
 * adapter notification. Requests are tagged RELATED_SHOWS_LIST, and onDestroyView cancels by that
 * tag.
 */
package com.velvino.epg.shows.ui;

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
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.shows.ShowsManager;
import com.velvino.epg.shows.dto.Show;
import com.velvino.epg.shows.dto.Shows;
import com.velvino.epg.shows.ui.adapters.RelatedShowsAdapter;

import java.util.ArrayList;
import java.util.List;

public class RelatedShowsFragment extends RecyclerViewFragment {
    private final List<Show> mShowList;
    /**
     * Request tag passed to ShowsManager and later used by onDestroyView to cancel.
     */
    private final String RELATED_SHOWS_LIST = "related_shows_list";
    /**
     * One footer instance, created in onActivityCreated and added or removed as needed;
     * List.remove finds it through equals.
     */
    private Show mFooterItem;
    private BaseFragment.ItemClickListener mItemClickListener;

    public RelatedShowsFragment() {
        super();
        mShowList = new ArrayList<>();
    }

    @Override
    public boolean isSwipeToRefresh() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            // Rethrows as a ClassCastException with a message naming the host that lacks the
            // listener.
            throw new ClassCastException(
                    context.toString() + " must implement a" + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Looked up by adapter position, so it relies on mShowList matching what the
                // adapter was told; FOOTER items span both grid columns, all others take one.
                Show item = mShowList.get(position);
                int spanSize;
                switch (item.viewType) {
                    case FOOTER:
                        spanSize = 2;
                        break;
                    default:
                        spanSize = 1;
                        break;
                }
                return spanSize;
            }
        });
        // Sets the app background as a side effect while the grid manager is built.
        setBackgroundResource(R.drawable.img_app_bg);
        return layoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the scroll listener exists, so addFooterView never appends null.
        mFooterItem = new Show(RecyclerViewBaseAdapter.ViewType.FOOTER);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canLoadMore(mShowList.size(), mTotalItemCount)) {
                    // The footer is appended first, so size - 1 is its index: with 20 shows, the
                    // footer sits at 20 and page data is requested from index 20.
                    addFooterView();
                    downloadShowList(mShowList.size() - 1);
                }
            }
        });
        mRecyclerView.setAdapter(new RelatedShowsAdapter(mShowList, this));
        downloadShowList(0);
    }

    private void downloadShowList(final int index) {
        mLoading = true;
        // The url is read from the arguments on every call; the arguments bundle, tag and index
        // are passed along to ShowsManager.
        ShowsManager.downloadShowsList(getActivity(), getArguments().getString("url"),
                new Response.Listener<Shows>() {
                    @Override
                    public void onResponse(Shows response) {
                    	if (getActivity() == null)
    					return;
                        mLoading = false;
                        hideProgressBar();
                        RelatedShowsAdapter adapter = (RelatedShowsAdapter) mRecyclerView.getAdapter();
                        // A refresh drops existing items before new ones are added, so page 0 is
                        // not listed twice.
                        if(isRefreshing()){
                            mShowList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        setRefreshing(false);
                        mTotalItemCount = response.total;
                        // The footer comes out before the new shows go in, so they take its old
                        // slot, matching the index used in the insert notification below.
                        removeFooterView();
                        mShowList.addAll(response.sections);
                        adapter.notifyItemRangeInserted(index, response.sections.size());
                        // The empty message appears only when the list is still empty after this
                        // response.
                        if (mShowList.size() == 0) {
                            setEmptyView(getString(R.string.data_not_available));
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	if (getActivity() == null)
					return;
                // Removed on failure too, so the loading footer is not left in the grid.
                removeFooterView();
                handleResponseError();
                // This matches TimeoutError exactly rather than by instanceof; the chain stops at
                // the first matching branch, so the empty view is reached only when none of these
                // error kinds matched and no show is loaded.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), "Oops. Timeout error!",
                            Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), "networ Error",
                            Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), "Authentcation Error",
                            Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), "ServerError",
                            Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getActivity(), "ServerError",
                            Toast.LENGTH_SHORT).show();
                } else if (error.getCause() instanceof JsonSyntaxException) {
                    Toast.makeText(getActivity(), "ServerError",
                            Toast.LENGTH_SHORT).show();
                } else if (error.getCause() instanceof NullPointerException) {
                    Toast.makeText(getActivity(), "NullPointerException",
                            Toast.LENGTH_SHORT).show();
                } else if (mShowList.size() == 0 || mShowList == null) {
                    setEmptyView();
                }

                // The error message is logged for every failure, whichever branch ran.
                Log.d("Debug", "error - " + error.getMessage());
            }
        }, RELATED_SHOWS_LIST, index, getArguments(), false);

    }

    private void removeFooterView() {
        // Notifies only when a footer was actually removed, so calling this without a footer is
        // harmless; after removal, size equals the footer's old index, e.g. 21 items become 20 and
        // position 20 is reported.
        if (mShowList.remove(mFooterItem))
            mRecyclerView.getAdapter().notifyItemRemoved(mShowList.size());
    }

    private void addFooterView() {
        // The footer is added as the last list entry.
        mShowList.add(mFooterItem);
        // the footer was appended, so it sits at the last position
        mRecyclerView.getAdapter().notifyItemInserted(mShowList.size() - 1);
    }

    @Override
    public void onItemClick(int position, View view) {
        // The tapped Show goes to the host activity, which decides what to open.
        mItemClickListener.onShowsItemClick(mShowList.get(position));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Restarts from index 0; the success handler clears the list while isRefreshing is true.
        downloadShowList(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled with the view, since the responses update the recycler view.
        VolleyHelper.getInstance(getActivity()).cancelRequest(RELATED_SHOWS_LIST);
    }

}
