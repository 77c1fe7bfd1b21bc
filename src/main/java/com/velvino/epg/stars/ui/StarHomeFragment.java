/*
 * Hosts a tabbed pager of star sections, with its title set through the host context, which must
 * implement ActionBar. After the activity is created it checks the network and downloads the
 * section list under the STAR_LIST tag, which onDetach uses to cancel it. A successful download is
 * stored in StarManager's shared instance and bound to the pager and tab strip through
 * StarsHomeAdapter. Resume, pause and page changes write static AnalyticsManager fields and post
 * click-stream events. The options menu shows the stored profile picture, and tapping it opens
 * ProfileActivity for a result.
 */
package com.velvino.epg.stars.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.CircularNetworkImageView;
import com.velvino.epg.profile.ui.ProfileActivity;
import com.velvino.epg.stars.StarManager;
import com.velvino.epg.stars.dto.StarSections;
import com.velvino.epg.stars.ui.adapter.StarsHomeAdapter;

public class StarHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag given to the section download so onDetach can cancel that request with the same key.
     */
    private static final String STAR_LIST = "star_list";
    private ProgressBar mProgressBar;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ActionBar mActionBar;
    private StarSections mStarSections;
    /**
     * Index of the page shown before the latest selection; onPageSelected reports this page, not
     * the newly selected one, and only then moves it forward, starting from the pager's first
     * page.
     */
    private int mPreviousPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called, so the profile icon would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting the host here fails at attach time with a descriptive RuntimeException, rather
        // than later when the title is set.
        try {
            mActionBar = (ActionBar) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement a" +
                    ActionBar.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records when the screen became visible in a shared static field, overwritten on every
        // resume.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_home, container, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mViewPager = (ViewPager) view.findViewById(R.id.fragment_viewpager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // The tab strip and its divider are made visible here, because this screen needs the tabs.
        mTabLayout.setVisibility(View.VISIBLE);
        View tabLayoutDivider = view.findViewById(R.id.divider);
        tabLayoutDivider.setVisibility(View.VISIBLE);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must carry "action_title" and "url"; a fragment created without arguments
        // fails here with a NullPointerException.
        mActionBar.setActionBarTitle(getArguments().getString("action_title"));
        downloadStarList();
    }

    private void downloadStarList() {
        // With no network only an alert is shown; the progress bar stays visible and the download
        // is not retried.
        if (!Network.isAvailable(getActivity())){
            Utility.showNoNetworkAlert(getActivity());
        } else {
            StarManager.downloadStarGenreList(getActivity(), getArguments().getString("url"),
                    new Response.Listener<StarSections>() {
                        @Override
                        public void onResponse(StarSections response) {
                            // The response can arrive after the fragment has detached;
                            // getActivity() is then null, and touching views or the child fragment
                            // manager would fail.
                            if (getActivity() != null) {
                                mStarSections = response;
                                // The sections are stored in the shared StarManager instance so
                                // that child pages, such as StarsInOrderFragment, can look up
                                // their section by position.
                                StarManager.getInstance().setStarSections(mStarSections);
                                mViewPager.setAdapter(new StarsHomeAdapter(getChildFragmentManager(), mStarSections));
                                // This must follow setAdapter, because the tab layout builds its
                                // tabs from the adapter's pages.
                                mTabLayout.setupWithViewPager(mViewPager);
                                mProgressBar.setVisibility(View.GONE);
                                // The listener is added only once data exists, so every index in
                                // mPreviousPage refers to a section in mStarSections.
                                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        AnalyticsManager.LABEL = "STAR_LISTING";
                                        // For example, moving from tab 0 to tab 2 posts the id and
                                        // title of section 0, then mPreviousPage becomes 2.
                                        AnalyticsManager.ID = mStarSections.sectionList.get(mPreviousPage).id;
                                        AnalyticsManager.SECTION_TAB = Constants.SectionType.GENRE_STARS;
                                        AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.SHOW_LISTING, Constants.ActivityType.SCROLL, TimeUtils.getDateISO8601(), "", "", "", "", "", true, AnalyticsManager.SECTION_LABEL, "", "", PreferenceHelper.getInstance(getContext()).getAppLanguageID(), "", mStarSections.sectionList.get(mPreviousPage).title, "stars", "SHOW_LISTING");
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
                            // On failure only the spinner is hidden; the pager is left without an
                            // adapter and no retry is offered.
                            if (getActivity() != null)
                                mProgressBar.setVisibility(View.GONE);
                        }
                    }, STAR_LIST);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a STAR_LISTING click-stream event each time the fragment pauses, with false where
        // onPageSelected passes true.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.STAR_LISTING, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, AnalyticsManager.SECTION_LABEL, "", "");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, so a profile picture changed in preferences is
        // shown again. A missing item or action view raises a NullPointerException, which is
        // swallowed.
        MenuItem item = menu.findItem(R.id.action_profile);
        try {
            // Get a CircularNetworkImageView view from the MenuItem
            CircularNetworkImageView profileImage = (CircularNetworkImageView)item.getActionView().findViewById(R.id.menu_icon);
            // Set the view properties (imageURL and imageCache)
            profileImage.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(), VolleyHelper.getInstance(getActivity()).getImageLoader());
            profileImage.setOnClickListener(StarHomeFragment.this);
        } catch (NullPointerException e) {
            //Ignored
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the host activity or other fragments, so only
        // menu_home is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        MenuItem item = menu.findItem(R.id.action_profile);
        // Get a CircularNetworkImageView view from the MenuItem
        CircularNetworkImageView profileImage = (CircularNetworkImageView)item.getActionView().findViewById(R.id.menu_icon);
        // Set the view properties (imageURL and imageCache)
        profileImage.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(), VolleyHelper.getInstance(getActivity()).getImageLoader());
        profileImage.setOnClickListener(StarHomeFragment.this);
    }

    @Override
    public void onClick(View v) {
        // Only the profile icon is handled; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.menu_icon:
                // The toolbar-profile section is set before the activity starts, so analytics
                // records where the navigation came from.
                AnalyticsManager.SECTION = Constants.SectionType.TOOLBAR_PROFILE;
                ActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), ProfileActivity.class), Constants.RequestCode.MENU_PICK_REQUEST);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the pending section download by its tag; the null-activity checks in the
        // callbacks cover a response that is already being delivered.
        VolleyHelper.getInstance(getActivity()).cancelRequest(STAR_LIST);
    }
}
