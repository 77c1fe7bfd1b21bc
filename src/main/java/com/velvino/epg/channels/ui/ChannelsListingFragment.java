package com.velvino.epg.channels.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.channels.ChannelsManager;
import com.velvino.epg.channels.dto.Channel;
import com.velvino.epg.channels.dto.Channels;
import com.velvino.epg.channels.ui.adapters.ChannelsListAdapter;
import com.velvino.epg.common.dto.FavoriteChannel;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.CircularNetworkImageView;
import com.velvino.epg.profile.ui.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>ChannelsListingFragment</code> fragment class for the Channels listing
 */

public class ChannelsListingFragment extends RecyclerViewFragment implements View.OnClickListener {

    private String mURL;                                            //url for the channel listing
    private List<Channel> mChannelList = new ArrayList<>();         // ArrayList of the Channels
    private BaseFragment.ItemClickListener mItemClickListener;      //ItemClickListener for List Item
    private Channel mFooter;                                        //Channel reference to show the footer of the list
    private List<FavoriteChannel> mFavoriteChannelList;             //ArrayList of the favorite channels

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ItemClickListener, because item clicks are
            // forwarded to it in onItemClick.
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        }catch(ClassCastException e){
            throw new RuntimeException(context.toString() + " must implement a " +
                    BaseFragment.ItemClickListener.class.getName() + ", " + ActionBar.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mURL = getArguments().getString("url");
        // A single footer instance is created, and removeFooterView removes that same object from
        // the list.
        mFooter = new Channel(RecyclerViewBaseAdapter.ViewType.FOOTER);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When canLoadMore allows it, the footer is appended first and then the next page
                // is requested. The start index is size - 1 because the footer just added is
                // counted. For example, 20 channels plus the footer give 21, so the next page
                // starts at 20.
                if (canLoadMore(mChannelList.size(), mTotalItemCount)) {
                    addFooterView();
                    downloadChannelList(mChannelList.size() - 1);
                }
            }
        });
        // The fragment instance and its list can outlive a view. Clearing here stops a rebuilt
        // view from showing items from an earlier load twice.
        mChannelList.clear();
        // An orientation of 0 (LinearLayoutManager.HORIZONTAL) passes true to the adapter.
        mRecyclerView.setAdapter(new ChannelsListAdapter(mChannelList, this, getArguments().getInt("list_orientation") == LinearLayoutManager.HORIZONTAL));
        downloadChannelList(0);
    }

    /**
     * Set the Favorite Channel List
     * @param favoriteChannelList ArrayList of Favorite Channels
     */
    public void setFavoriteChannelList(List<FavoriteChannel> favoriteChannelList) {
        mFavoriteChannelList = favoriteChannelList;
    }

    /**
     * Update the Favorite Channel Status
     */
    public void updateFavoriteChannelStatus(){
        // This only ever sets isFavorite and never clears it. Favorites with a null id are
        // skipped. For each favorite, the inner loop stops at the first channel with a matching
        // id.
        if (mFavoriteChannelList != null && mChannelList != null) {
            for (FavoriteChannel favoriteChannel : mFavoriteChannelList) {
                for (Channel channel : mChannelList) {
                    if (favoriteChannel.id != null && favoriteChannel.id.equals(channel.id)) {
                        channel.isFavorite = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adding the profile Menu item in the Toolbar of the listing activity
     * @param menu menu instance for the menu
     * @param inflater inflater object for inflating the menu in the view
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that items already in it are not kept alongside menu_home.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        MenuItem item = menu.findItem(R.id.action_profile);
        CircularNetworkImageView profileImage = (CircularNetworkImageView) item.getActionView().findViewById(R.id.menu_icon);
        profileImage.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(),
                VolleyHelper.getInstance(getActivity()).getImageLoader());
        profileImage.setOnClickListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Listener for onClick event of the fragment
     *
     * @param v view associated with the event
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_icon:
                AnalyticsManager.SECTION = Constants.SectionType.TOOLBAR_PROFILE;
                ActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), ProfileActivity.class), Constants.RequestCode.MENU_PICK_REQUEST);
                break;
        }
    }

    /**
     * Method for downloading the Channel List
     *
     * @param startIndex startIndex for loading the items from the backed data for pagination
     */
    private void downloadChannelList(int startIndex) {
        // The offline alert applies only to vertical lists. Horizontal lists send the request
        // anyway, and the outcome is left to the error listener.
        if (getArguments().getInt("list_orientation") == LinearLayoutManager.VERTICAL && !Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            Log.d("Debug", "ChannelListFragment" + mURL);
            // Marks a load as in progress. The success path clears it.
            mLoading = true;
            ChannelsManager.downloadChannelList(getActivity(), mURL, new Response.Listener<Channels>() {
                @Override
                public void onResponse(Channels response) {
                    if (getActivity() != null) {
                        hideProgressBar();
                        mLoading = false;
                        // After a pull to refresh, the old items are dropped and the response
                        // replaces them. A paginated response is appended instead.
                        if (isRefreshing()) {
                            mChannelList.clear();
                        }
                        setRefreshing(false);
                        mTotalItemCount = response.total;
                        // The footer is removed before the new page is added, so it never ends up
                        // between two pages.
                        removeFooterView();
                        mChannelList.addAll(response.sections);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        if (mChannelList.size() == 0) {
                            setEmptyView(getString(R.string.data_not_available));
                        }
                        // Favorites are applied again after every load, so that channels appended
                        // by this page are marked as well.
                        updateFavoriteChannelStatus();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        handleResponseError();
                        removeFooterView();
                        if (mChannelList == null || mChannelList.size() == 0) {
                            setEmptyView();
                        }
                        // Network problems are reported to the user only for vertical lists.
                        // Horizontal lists show at most the empty view.
                        if (getArguments().getInt("list_orientation") == LinearLayoutManager.VERTICAL) {
                            if (error instanceof NetworkError) {
                                setNetworkError();
                            } else if (mNetworkErrorListener != null) {
                                mNetworkErrorListener.onNetworkError();
                            }
                        }
                    }
                }
            }, mURL, startIndex, getArguments(), getArguments().getInt("list_orientation") == GridLayoutManager.HORIZONTAL);
        }
    }

    /**
     * Method for removing the footer view from the list
     */
    private void removeFooterView() {
        if (mChannelList.remove(mFooter)) {
            // The footer was the last element, so after removal the list size equals its former
            // index. For example, 21 items including the footer become 20, and index 20 is
            // reported as removed.
            mRecyclerView.getAdapter().notifyItemRemoved(mChannelList.size());
        }
    }

    /**
     * Method for showing the footer view in the list
     */
    private void addFooterView() {
        mChannelList.add(mFooter);
        mRecyclerView.getAdapter().notifyItemInserted(mChannelList.size() - 1);
    }

    /**
     * Listener for the refreshing the list if it is swipable
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        // Restarts from index 0. The old items are cleared when the response arrives, because
        // isRefreshing() is still true then.
        downloadChannelList(0);
    }

    /**
     * Overridden method to implement the swipe to refresh
     *
     * @return true if the list is swipable or else false
     */
    @Override
    public boolean isSwipeToRefresh() {
        // Only vertical lists, which are shown as a grid, support swipe to refresh.
        return getArguments().getInt("list_orientation") == GridLayoutManager.VERTICAL;
    }

    /**
     * Listener for item is clicked in the internal RecyclerView of the fragment
     *
     * @param position the position of the item clicked
     * @param view     View clicked inside the Fragment
     */
    @Override
    public void onItemClick(int position, View view) {
        mItemClickListener.onChannelsItemClick(mChannelList.get(position));
    }

    /**
     * layout manager for the Internal RecyclerView
     *
     * @return reference to the layout manager
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        RecyclerView.LayoutManager layoutManager = null;
        // An orientation of HORIZONTAL (0) gives a horizontal linear list, and VERTICAL (1) gives
        // a three-column grid. Any other value returns null.
        switch (getArguments().getInt("list_orientation")) {
            case GridLayoutManager.HORIZONTAL:
                layoutManager = new LinearLayoutManager(getActivity());
                ((LinearLayoutManager) layoutManager).setOrientation(getArguments().getInt("list_orientation"));
                break;
            case GridLayoutManager.VERTICAL:
                layoutManager = getGridLayoutManager();
                break;
        }
        return layoutManager;
    }

    /**
     * Get the Grid Layout Manager for the grid view list
     *
     * @return Grid Layout Manager
     */
    @NonNull
    private RecyclerView.LayoutManager getGridLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        setBackgroundResource(R.drawable.img_app_bg);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                // Positions map directly onto mChannelList, including the footer entry, so the
                // list and the adapter must stay in step.
                Channel item = mChannelList.get(position);
                switch (item.viewType) {
                    case FOOTER:
                        // The footer spans all 3 columns so it sits alone on its own row. This
                        // value must match the span count given to GridLayoutManager above.
                        spanSize = 3;
                        break;
                    default:
                        spanSize = 1;
                        break;
                }
                return spanSize;
            }
        });
        return layoutManager;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the pending listing request by its URL once the fragment is detached.
        VolleyHelper.getInstance(getActivity()).cancelRequest(mURL);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

}
