/*
 * Shows the movie sections for one channel as swipeable tabs. Once the activity is created it
 * checks connectivity, then downloads the section list from the "url" argument through
 * SectionManager. It builds a MoviesHomeAdapter over that list and attaches the tab strip to the
 * pager. The host context must implement ActionBar, which onAttach stores and onPrepareOptionsMenu
 * uses to set the title from the "action_title" argument. Page changes, resume and pause write to
 * static AnalyticsManager fields and post click-stream events. The request carries a fixed tag so
 * onDetach can cancel it while it is still pending.
 */
package com.velvino.epg.movies.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.velvino.epg.movies.ui.adapters.MoviesHomeAdapter;
import com.velvino.epg.profile.ui.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * mViewPager, mTabLayout and mPreviousPage come from TabFragment and are only touched here after a
 * successful download.
 */
public class MoviesHomeFragment extends TabFragment implements View.OnClickListener {

    /**
     * Tag passed with the section request and used again in onDetach to cancel it, so both places
     * must use the same value.
     */
    private static final String MOVIE_GENRE_LIST_REQUEST_TAG = "movie_genre_list";
    /**
     * Backs both the pager adapter and the page-change analytics, which index into it by page
     * position.
     */
    private List<Section> mSectionList;
    /**
     * The host activity, stored in onAttach and used by onPrepareOptionsMenu to set the title.
     */
    private ActionBar mActionBar;

    public MoviesHomeFragment() {
        // Created once per instance. Each successful response replaces its content.
        mSectionList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ActionBar fails here with a RuntimeException naming
            // its class, rather than later in onPrepareOptionsMenu.
            mActionBar = (ActionBar) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName() + " must implement a " +
                    ActionBar.class.getName());
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Offline, only an alert is shown and no request is made, so no adapter or tabs are built
        // and nothing retries here.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            downloadMovieGenreList();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Records when this screen became visible, as an ISO 8601 string in a static
        // AnalyticsManager field.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();

    }


    private void downloadMovieGenreList() {
        // The call is tagged with MOVIE_GENRE_LIST_REQUEST_TAG and passes false as its last flag.
        SectionManager.downloadSections(getActivity(), getArguments().getString("url"),
                        new Response.Listener<Sections>() {
                            @Override
                            public void onResponse(Sections response) {
                                // Responses arriving after the fragment has left its activity are
                                // dropped, since getChildFragmentManager and the views need it.
                                if (getActivity() != null) {

                                    Log.d("Url", "MoviesHomeFragment" + getArguments().getString("url"));
                                    hideProgressBar();
                                    // Clearing before addAll makes a repeated response replace the
                                    // sections instead of appending duplicate tabs.
                                    mSectionList.clear();
                                    mSectionList.addAll(response.sections);
                                    // A new adapter is built on every response and is handed the
                                    // "channel_title" argument.
                                    mViewPager.setAdapter(new MoviesHomeAdapter(getChildFragmentManager(),
                                            mSectionList, getArguments().getString("channel_title")));
                                    mTabLayout.setVisibility(View.VISIBLE);
                                    // Tabs are linked after the adapter is set so
                                    // setupWithViewPager can read its pages and titles.
                                    mTabLayout.setupWithViewPager(mViewPager);
                                    changeTabsFont();
                                    mTabLayout.setSmoothScrollingEnabled(true);
                                    // An empty response still gets an empty adapter and a visible
                                    // tab strip, with the empty view shown as well.
                                    if (mSectionList.size() == 0) {
                                        setEmptyView();

                                    }

                                    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                                        }

                                        @Override
                                        public void onPageSelected(final int position) {
                                            // Reports the tab that was left, then remembers the new one
                                            AnalyticsManager.LABEL = "MOVIE_LISTING";
                                            // mPreviousPage indexes mSectionList. With sections
                                            // [Action, Drama] and a move from page 0 to 1, the
                                            // event carries Action's id and title.
                                            AnalyticsManager.ID = mSectionList.get(mPreviousPage).id;
                                            AnalyticsManager.SECTION_TAB = Constants.SectionType.GENRE_MOVIES;

                                            // Posts a SCROLL event for the show listing screen
                                            // with the app language ID and the left section's
                                            // title, passing empty strings for the remaining text
                                            // arguments.
                                            AnalyticsManager.postShowsClickStream(getActivity(),Constants.ScreenType.SHOW_LISTING,Constants.ActivityType.SCROLL, TimeUtils.getDateISO8601(), "", "", "", "", "", true, AnalyticsManager.SECTION_LABEL, "", "",PreferenceHelper.getInstance(getContext()).getAppLanguageID(),"",mSectionList.get(mPreviousPage).title,"movies","SHOW_LISTING");
                                                                                  
                                            mPreviousPage = position;
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(final int state) {
                                        }
                                    });
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getActivity() != null) {
                                    hideProgressBar();
                                    // A NetworkError always shows the low connectivity message,
                                    // even if sections were loaded before. Other errors show the
                                    // empty view only when no sections are loaded.
                                    if (error instanceof NetworkError) {
                                        setEmptyViewText(getString(R.string.low_network_connectivity));
                                    } else if (mSectionList == null || mSectionList.size() == 0) {
                                        setEmptyView();
                                    }
                                }
                            }
                        }, MOVIE_GENRE_LIST_REQUEST_TAG, false);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items added by the activity or other fragments, so only menu_home's items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public void onClick(final View v) {
        // Only the profile icon is handled. It opens ProfileActivity for a result with
        // MENU_PICK_REQUEST.
        switch (v.getId()) {
            case R.id.menu_icon:
                // Set before starting the activity, marking the toolbar profile as the analytics
                // section.
                AnalyticsManager.SECTION = Constants.SectionType.TOOLBAR_PROFILE;
                ActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), ProfileActivity.class), Constants.RequestCode.MENU_PICK_REQUEST);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_profile);
        // menu_home must contain action_profile with an action view holding a menu_icon
        // CircularNetworkImageView.
        final CircularNetworkImageView profileImage = (CircularNetworkImageView) item.getActionView().findViewById(R.id.menu_icon);
        // Loads the saved profile picture URL through the shared Volley image loader.
        profileImage.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(), VolleyHelper.getInstance(getActivity()).getImageLoader());
        // Taps on the icon are routed to onClick above.
        profileImage.setOnClickListener(this);
        mActionBar.setActionBarTitle(getArguments().getString("action_title"));
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a CLICK event for the movie listing screen each time the fragment pauses.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.MOVIE_LISTING, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, AnalyticsManager.SECTION_LABEL , "", "");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a still-pending section request by tag; callbacks already delivered are guarded
        // by their getActivity() checks.
        VolleyHelper.getInstance(getActivity()).cancelRequest(MOVIE_GENRE_LIST_REQUEST_TAG);
    }


}
