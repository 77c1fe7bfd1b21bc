/*
 * Displays upcoming shows in a three-column grid, paging through ShowsManager with one fixed
 * request tag. onActivityCreated creates the footer sentinel, attaches an UpComingAdapter over
 * mShowList and requests page 0. It also adds a scroll listener that appends the footer and
 * requests the next page whenever canLoadMore allows. Successful pages are appended and announced
 * as an inserted range, while failures remove the footer and show a toast chosen by error type.
 * Swipe-to-refresh is off, and onDetach cancels by the same tag.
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
import com.velvino.epg.shows.ui.adapters.UpComingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a paged grid of upcoming Shows.
 */
public class UpComingFragment extends RecyclerViewFragment {

    /**
     * Shared with UpComingAdapter and the span lookup; during a load its last element is the
     * footer sentinel.
     */
    private final List<Show> mShowList;
    /**
     * Passed to every downloadShowsList call here and used again in onDetach to cancel.
     */
    private static final String SHOW_RECENT_TAG = "SHOW_RECENT";
    private BaseFragment.ItemClickListener mItemClickListener;
    private Show mFooterItem;

    public UpComingFragment() {
        mShowList = new ArrayList<Show>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement ItemClickListener; otherwise the cast failure is rethrown
            // with a message naming the interface.
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        setBackgroundResource(R.drawable.img_app_bg);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer sentinel fills the whole three-column row; each show takes one cell.
                Show item = mShowList.get(position);

                switch (item.viewType) {
                    case FOOTER:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        return layoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        /*
         * Creating dummy instance that will be use for inserting a footer
         */
        mFooterItem = new Show(RecyclerViewBaseAdapter.ViewType.FOOTER);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // After the footer is appended, size()-1 is the number of real shows, e.g. 20
                // shows plus the footer give a next request starting at 20.
                if (canLoadMore(mShowList.size(), mTotalItemCount)) {
                    addFooterView();
                    downloadRecentList(mShowList.size() - 1);
                }
            }
        });
        mRecyclerView.setAdapter(new UpComingAdapter(mShowList, this));
        downloadRecentList(0);
    }

    /**
     * Requests one page starting at startIndex and always appends the result; unlike the listing
     * fragment, it never clears mShowList, even for index 0.
     */
    private void downloadRecentList(final int startIndex) {
        mLoading = true;
        ShowsManager.downloadShowsList(getActivity(), getArguments().getString("url"), new Response.Listener<Shows>() {
            @Override
            public void onResponse(Shows response) {
                // Skips all view work when the callback arrives after detachment.
                if (getActivity() == null) return;
                hideProgressBar();
                mLoading = false;
                mTotalItemCount = response.total;
                removeFooterView();
                mShowList.addAll(response.sections);
                // New items start at startIndex because the footer was just removed; e.g. with 20
                // shows, startIndex 20 and 10 returned, positions 20 to 29 are inserted.
                mRecyclerView.getAdapter().notifyItemRangeInserted(startIndex, response.sections.size());

                /*
                 * If Data set is empty then show a "data not available" message to user.
                 */
                if (mShowList.size() == 0) {
                    setEmptyView(getString(R.string.data_not_available));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // The footer is removed first so that only real items remain, whatever message
                // follows.
                removeFooterView();
                handleResponseError();

                // Exact class comparison, so only TimeoutError itself matches here; the later
                // checks use instanceof and also catch subclasses.
                if(error.getClass().equals(TimeoutError.class)) {
                    // Show timeout error message
                    Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_SHORT).show();
                }

                else if(error instanceof NetworkError) {
                    Toast.makeText(getActivity(), "networ Error", Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), "Authentcation Error", Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof ServerError) {
                    Toast.makeText(getActivity(), "ServerError", Toast.LENGTH_SHORT).show();
                }
                else if(error instanceof ParseError || error.getCause() instanceof JsonSyntaxException) {
                    Toast.makeText(getActivity(), "ServerError", Toast.LENGTH_SHORT).show();
                }
                else
                    if(error.getCause() instanceof NullPointerException) {
                        Toast.makeText(getActivity(), "NullPointerException", Toast.LENGTH_SHORT).show();
                    }
                    else if (mShowList == null || mShowList.size() == 0) {
                    setEmptyView();
                }
                // Logged for every error, after any toast.
                Log.d("Debug", "error - " + error.getMessage());
            }
        }, SHOW_RECENT_TAG, startIndex, getArguments(), false);
    }

    private void removeFooterView() {
        if (mShowList.remove(mFooterItem)) {
            // The footer was last, so the new size is its old index.
            mRecyclerView.getAdapter().notifyItemRemoved(mShowList.size());
        }
    }

    private void addFooterView() {
        mShowList.add(mFooterItem);
        mRecyclerView.getAdapter().notifyItemInserted(mShowList.size() - 1);
    }


    @Override
    public void onItemClick(int position, View view) {
        mItemClickListener.onShowsItemClick(mShowList.get(position));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Restarts at index 0, and the response is appended to whatever the list already holds.
        downloadRecentList(0);
    }

    @Override
    public boolean isSwipeToRefresh() {
        // Swipe-to-refresh is fixed off for this grid.
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels by SHOW_RECENT_TAG, the same value every request here carries.
        VolleyHelper.getInstance(getActivity()).cancelRequest(SHOW_RECENT_TAG);
    }
}
