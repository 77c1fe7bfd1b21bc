/*
 * Builds a tabbed home screen of show genres: if the network is available, it downloads sections
 * from the "url" argument and binds them to the view pager and tab layout through a
 * ShowsHomeAdapter. mSectionList is shared by that adapter and the page listener, which posts a
 * scroll analytics event for the page being left, tracked through mPreviousPage. The host must
 * implement ActionBar, which receives the "action_title" argument as its title. onResume and
 * onPause stamp the entry time and post a click stream, the profile icon in the options menu opens
 * ProfileActivity, and onDetach cancels the download by its tag.
 */
package com.velvino.epg.shows.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.SectionManager;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.dto.Sections;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.TabFragment;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.CircularNetworkImageView;
import com.velvino.epg.profile.ui.ProfileActivity;
import com.velvino.epg.shows.ui.adapters.ShowsHomeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowsHomeFragment extends TabFragment implements View.OnClickListener {

    private final List<Section> mSectionList;
    private ActionBar mActionBar;
    /**
     * The same tag is used to start the download and to cancel it in onDetach.
     */
    private static final String SHOW_GENRE_LIST_REQUEST_TAG = "shows_genre_list";

    public ShowsHomeFragment() {
        super();
        mSectionList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called and can set up the profile icon.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActionBar = (ActionBar) context;
        } catch (ClassCastException e) {
            // A host without ActionBar fails at attach time, before onActivityCreated tries to set
            // the title.
            throw new RuntimeException(context.getClass().getName() + " must implement a "
                    + ActionBar.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entry time stored in a static field.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActionBar.setActionBarTitle(getArguments().getString("action_title"));
        // Without a network, only an alert is shown and no download starts.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            downloadShowsGenreList();
        }
    }

    private void downloadShowsGenreList() {

        SectionManager.downloadSections(getActivity(),
                getArguments().getString("url"),
                new Response.Listener<Sections>() {
                    @Override
                    public void onResponse(Sections response) {
                        // This logs before the detach check, so it runs even when the result is
                        // discarded.
                        Log.d("Debug", "Shows----->Home Page Url" + getArguments().getString("url"));
                        if (getActivity() == null)
                            return;
                        hideProgressBar();
                        mTabLayout.setVisibility(View.VISIBLE);
                        // The sections replace the list that the adapter and the page listener
                        // read.
                        mSectionList.clear();
                        mSectionList.addAll(response.sections);
                        mViewPager.setAdapter(
                                new ShowsHomeAdapter(getChildFragmentManager(), mSectionList,
                                        getArguments().getString("channel_title")));
                        mTabLayout.setupWithViewPager(mViewPager);
                        mTabLayout.setSmoothScrollingEnabled(true);
                        // An empty response still installs an adapter and tabs, then shows the
                        // empty view.
                        if (mSectionList.size() == 0) {
                            setEmptyView();
                        }
                        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                AnalyticsManager.LABEL = "SHOW_LISTING";
                                // mPreviousPage is the page being left, so the event reports that
                                // section's id and title before moving on; a swipe from tab 0 to
                                // tab 1 reports section 0, then stores 1.
                                AnalyticsManager.ID = mSectionList.get(mPreviousPage).id;
                                AnalyticsManager.SECTION_TAB = Constants.SectionType.GENRE_SHOWS;
                                AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.SHOW_LISTING, Constants.ActivityType.SCROLL, TimeUtils.getDateISO8601(), "", "", "", "",
                                        "", true, AnalyticsManager.SECTION_LABEL, "", "", PreferenceHelper.getInstance(getContext()).getAppLanguageID(), "", mSectionList.get(mPreviousPage).title,
                                        "shows", "SHOW_LISTING");
                                mPreviousPage = position;

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                hideProgressBar();
                // Network errors get a connectivity message; any other error shows the default
                // empty view.
                if (error instanceof NetworkError) {
                    setEmptyViewText(getString(R.string.low_network_connectivity));
                } else {
                    setEmptyView();
                }
            }
        }, SHOW_GENRE_LIST_REQUEST_TAG, false);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem menuItem = menu.findItem(R.id.action_profile);
        // A missing menu item, action view or icon surfaces as a NullPointerException, which is
        // swallowed so menu preparation still finishes.
        try {
            CircularNetworkImageView menuIcon = (CircularNetworkImageView)
                    menuItem.getActionView().findViewById(R.id.menu_icon);
            menuIcon.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(),
                    VolleyHelper.getInstance(getActivity()).getImageLoader());
            menuIcon.setOnClickListener(this);
        } catch (NullPointerException e) {

        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        // Only the profile icon is handled; clicks on other views do nothing.
        switch (v.getId()) {
            case R.id.menu_icon:
                AnalyticsManager.SECTION = Constants.SectionType.TOOLBAR_PROFILE;
                ActivityHelper.startActivityForResult(getActivity(),
                        new Intent(getActivity(), ProfileActivity.class), Constants.RequestCode.MENU_PICK_REQUEST);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posted on every pause with the current ISO 8601 time, pairing with the entry time
        // stamped in onResume.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.SHOW_LISTING, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "",
                false, AnalyticsManager.SECTION_LABEL, "", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending genre request so its callbacks are not delivered after detach.
        VolleyHelper.getInstance(getActivity()).cancelRequest(SHOW_GENRE_LIST_REQUEST_TAG);
    }
}
