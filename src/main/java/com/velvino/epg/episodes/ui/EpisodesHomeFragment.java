/*
 * Hosts genre tabs for episodes. Once the activity is created, it sets the action bar title and,
 * if the network is up, downloads the section list from the url argument. A successful response
 * fills mSectionList, builds an EpisodesHomeAdapter over it and links the tab layout to the view
 * pager. A failure shows a low-connectivity message instead. Each page change posts a scroll
 * analytics event for the page being left, which mPreviousPage tracks. The options menu shows the
 * profile picture, whose click opens the profile screen.
 */
package com.velvino.epg.episodes.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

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
import com.velvino.epg.episodes.ui.adapters.EpisodesHomeAdapter;
import com.velvino.epg.profile.ui.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This class connects the tabs with the view pager
 */
public class EpisodesHomeFragment extends TabFragment implements View.OnClickListener {

    private static final String EPISODES_GENRE_LIST_TAG = "episodes_genre_list";
    /**
     * Each successful download appends to this list and nothing clears it. The pager adapter reads
     * this same list.
     */
    private final List<Section> mSectionList = new ArrayList<>();
    private ActionBar mActionBar;

    public EpisodesHomeFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ActionBar, or attaching fails with a
            // RuntimeException that names its class.
            mActionBar = (ActionBar) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName() + " must implement a " + ActionBar.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the resume time in ISO 8601 form in a static field that AnalyticsManager shares.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActionBar.setActionBarTitle(getArguments().getString("action_title"));
        // With no network, only an alert appears and no section request is made.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            downloadEpisodeGenreList();
        }
    }


    private void downloadEpisodeGenreList() {
        Log.d("Debug", "EpisodeHomeFragment Urls" + getArguments().getString("url"));
        SectionManager.downloadSections(getActivity(), getArguments().getString("url"), new Response.Listener<Sections>() {
            @Override
            public void onResponse(Sections response) {
                if (getActivity() != null) {
                    hideProgressBar();
                    mSectionList.addAll(response.sections);
                    // The adapter is built only after the list is filled, so its first page count
                    // includes every section.
                    mViewPager.setAdapter(new EpisodesHomeAdapter(getChildFragmentManager(), mSectionList));
                    mTabLayout.setupWithViewPager(mViewPager);
                    mTabLayout.setVisibility(View.VISIBLE);
                    mTabLayout.setSmoothScrollingEnabled(true);
                    // An empty result still gets an adapter and visible tabs, and the empty view
                    // is shown on top.
                    if (mSectionList.size() == 0) {
                        setEmptyView();
                    }
                    // Each successful response adds a new listener to the view pager.
                    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            AnalyticsManager.LABEL = "EPISODE_LISTING";
                            // Reports the page being left, not the one just selected, because
                            // mPreviousPage keeps the old index until the last line updates it.
                            // Moving from tab 0 to tab 2 posts the id and title of section 0, then
                            // sets mPreviousPage to 2.
                            AnalyticsManager.ID = mSectionList.get(mPreviousPage).id;
                            AnalyticsManager.SECTION_TAB = Constants.SectionType.GENRE_EPISODES;
                            AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.EPISODE_LISTING, Constants.ActivityType.SCROLL, TimeUtils.getDateISO8601(), "", "", "", "", "", true, AnalyticsManager.SECTION_LABEL, "", "", PreferenceHelper.getInstance(getContext()).getAppLanguageID(), "",
                                    mSectionList.get(mPreviousPage).title, "episodes", "EPISODE_LISTING");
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
                    // On failure the tabs stay hidden and the empty view shows the
                    // low-connectivity text.
                    setEmptyViewText(getString(R.string.low_network_connectivity));
                }
            }
        }, EPISODES_GENRE_LIST_TAG, false);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the menu before inflating, so only the menu_home items appear.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        mActionBar.setActionBarTitle(getArguments().getString("action_title"));
        MenuItem profile = menu.findItem(R.id.action_profile);
        // The profile item uses a custom action view, and its image view sends clicks to onClick
        // through this fragment.
        CircularNetworkImageView circularNetworkImageView = (CircularNetworkImageView) profile.getActionView().findViewById(R.id.menu_icon);
        circularNetworkImageView.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(), VolleyHelper.getInstance(getActivity()).getImageLoader());
        circularNetworkImageView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_icon:
                AnalyticsManager.SECTION = Constants.SectionType.TOOLBAR_PROFILE;
                // The profile screen is started for a result with MENU_PICK_REQUEST.
                ActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), ProfileActivity.class), Constants.RequestCode.MENU_PICK_REQUEST);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a click-stream event each time the fragment pauses, using the section label held
        // in AnalyticsManager.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.EPISODE_LISTING, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, AnalyticsManager.SECTION_LABEL, "", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the genre request by tag. The listeners also check getActivity() for any reply
        // that arrives after this.
        VolleyHelper.getInstance(getActivity()).cancelRequest(EPISODES_GENRE_LIST_TAG);

    }

}
