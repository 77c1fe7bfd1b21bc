/*
 * Shows a tabbed channel browser. Once the activity exists and the network is up, it first fetches
 * the user's favourite channels from the configuration's "channel_fav" account item, then
 * downloads the genre sections from the "url" argument and builds the ViewPager adapter from both
 * lists. A failed favourites request still goes on to the section download, so only the sections
 * decide whether tabs appear. Resume, pause and page changes write static fields and post
 * click-stream events through AnalyticsManager. The toolbar profile image opens ProfileActivity
 * for a result, and detaching cancels the tagged section request.
 */
package com.velvino.epg.channels.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.channels.ui.adapters.ChannelsHomeAdapter;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.SectionManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.FavoriteChannel;
import com.velvino.epg.common.dto.FavouriteChannels;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.dto.Sections;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.TabFragment;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.CircularNetworkImageView;
import com.velvino.epg.profile.ui.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>ChannelsHomeFragment</code> fragment class for the Channels Home
 */

public class ChannelsHomeFragment extends TabFragment implements View.OnClickListener {

    /**
     * Set in onAttach by casting the host context, so onResume depends on attach having run first.
     */
    private ActionBar mActionBar;                                       //Reference to the Activity
    private List<Section> mSectionList = new ArrayList<>();             //ArrayList of Sections
    /**
     * Only the section download carries this tag, so onDetach cancels that request but not the
     * favourites one.
     */
    private static final String CHANNEL_GENRE_LIST_TAG = "channel_genre_list"; //tag for network request
    /**
     * Stays null if the favourites request fails, and is passed to the adapter as it is.
     */
    private List<FavoriteChannel> mFavoriteChannelList;                 //ArrayList of Favorite Channels


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework does not call onPrepareOptionsMenu, and the profile
        // image is never wired up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // A host that is not an ActionBar fails here, with a RuntimeException naming the host
            // class.
            mActionBar = (ActionBar) context;
        }catch (ClassCastException e){
            throw new RuntimeException(context.getClass().getName() + " must implement a " +
                    ActionBar.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments must carry "action_title", and the title is applied again on every resume.
        mActionBar.setActionBarTitle(getArguments().getString("action_title"));
        // The entry time is kept in a static field on AnalyticsManager rather than on this
        // fragment.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no network, only an alert is shown and no request is made. getFavoriteChannels
        // checks the network again itself.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            getFavoriteChannels();
        }
    }

    /**
     * Method to download the Content for ChannelsHomeFragment
     */
    private void downloadChannelGenreList() {
        SectionManager.downloadSections(getActivity(), getArguments().getString("url"), new Response.Listener<Sections>() {
            @Override
            public void onResponse(Sections response) {
                // A response that arrives after the fragment has left its activity is dropped, so
                // nothing touches a detached view.
                if (getActivity() != null) {
                    hideProgressBar();
                    // The fragment and its list can outlive a view, so a rebuilt view's download
                    // replaces the sections instead of adding them a second time.
                    mSectionList.clear();
                    mSectionList.addAll(response.sections);
                    // A new adapter is built on each successful response, holding the shared
                    // section list and the favourites.
                    mViewPager.setAdapter(new ChannelsHomeAdapter(getChildFragmentManager(),
                            mSectionList, mFavoriteChannelList));
                    mTabLayout.setupWithViewPager(mViewPager);
                    changeTabsFont();
                    mTabLayout.setVisibility(View.VISIBLE);
                    mTabLayout.setSmoothScrollingEnabled(true);
                    // The adapter is still installed when the list is empty, and the empty view is
                    // then shown over it.
                    if (mSectionList.size() == 0) {
                        setEmptyView();
                    }
                    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            AnalyticsManager.LABEL = "CHANNEL_LISTING";
                            // Analytics report the page being left, not the new one. Moving from
                            // tab 0 to tab 2 posts section 0's id and title, then stores 2 for the
                            // next change.
                            AnalyticsManager.ID = mSectionList.get(mPreviousPage).id;
                            AnalyticsManager.SECTION_TAB = Constants.SectionType.GENRE_CHANNELS;
                            AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.CHANNEL_LISTING, Constants.ActivityType.SCROLL, TimeUtils.getDateISO8601(), "",
                                    "", "", "", "", true, AnalyticsManager.SECTION_LABEL, "", "", PreferenceHelper.getInstance(getContext()).getAppLanguageID(), ""
                                    , mSectionList.get(mPreviousPage).title, "channels", "CHANNEL_LISTING");
                            mPreviousPage = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    hideProgressBar();
                    // With no sections loaded, the plain empty view is shown. If tabs already
                    // exist they are kept, and only a NetworkError changes the empty-view text.
                    if (mSectionList == null || mSectionList.size() == 0) {
                        setEmptyView();
                    } else {
                        if (error instanceof NetworkError) {
                            setEmptyViewText(getString(R.string.low_network_connectivity));
                        }
                    }
                }
            }
        }, CHANNEL_GENRE_LIST_TAG, false);
    }

    /**
     * Network request to download the Favorite Channels List
     */
    private void getFavoriteChannels() {
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            Configuration configuration = ConfigManager.getInstance().getConfiguration();
            // With no configuration loaded, neither request is sent and the tabs stay unbuilt.
            if (configuration != null) {
                // The favourites URL comes from the configuration's account item, not from the
                // fragment arguments.
                MenuItem menuItem = configuration.getAccountItem("channel_fav");
                BaseConnectionManager.getFavoriteChannels(getActivity(), menuItem.url,
                        new Response.Listener<FavouriteChannels>() {
                            @Override
                            public void onResponse(FavouriteChannels response) {
                                if (getActivity() != null) {
                                    // The favourites are stored before the section download
                                    // starts, so the adapter built in that response receives them.
                                    mFavoriteChannelList = response.channels;
                                    downloadChannelGenreList();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure the sections are still downloaded, with
                                // mFavoriteChannelList left at its previous value, null on first
                                // load.
                                downloadChannelGenreList();
                            }
                        });
            }
        }
    }

    /**
     * Listener for onClick event of the fragment
     * @param v view associated with the onClick event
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
     * callback method for loading the profile image after menu item is inflated
     * @param menu menu associated with the event
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        android.view.MenuItem item = menu.findItem(R.id.action_profile);
        try{
            // If the menu item or its action view is missing, the resulting NullPointerException
            // is caught below and the image is simply not set.
            CircularNetworkImageView profileImage = (CircularNetworkImageView) item.getActionView().findViewById(R.id.menu_icon);
            profileImage.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(),
                    VolleyHelper.getInstance(getActivity()).getImageLoader());
            // Clicks on the image arrive in onClick with the id menu_icon, which starts
            // ProfileActivity.
            profileImage.setOnClickListener(this);
        }catch (NullPointerException e){
            //menu item or its action view is not available
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause posts a CLICK event for the channel listing screen, with the flag false where
        // page changes pass true.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.CHANNEL_LISTING, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "",
                "", "", "", "", false, AnalyticsManager.SECTION_LABEL, "", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any section download still in flight, so its listeners do not run after detach.
        VolleyHelper.getInstance(getActivity()).cancelRequest(CHANNEL_GENRE_LIST_TAG);
    }
}
