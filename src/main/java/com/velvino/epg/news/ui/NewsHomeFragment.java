/*
 * Shows the news home as tabs: it downloads a section list from the url argument and feeds it to a
 * NewsHomeAdapter behind the inherited tab layout and view pager. The host must implement
 * ActionBar, which receives the action_title argument as its title. The toolbar menu is replaced
 * with the home menu, whose profile icon shows the stored profile picture and opens
 * ProfileActivity for a result. Requests carry the NEWS_SECTIONS tag and are cancelled on detach.
 */
package com.velvino.epg.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.CircularNetworkImageView;
import com.velvino.epg.news.ui.adapter.NewsHomeAdapter;
import com.velvino.epg.profile.ui.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsHomeFragment extends TabFragment implements View.OnClickListener{

    private final String NEWS_SECTIONS = "news_sections";
    private ActionBar mActionBar;
    /**
     * Final reference; each successful reply appends to this list instead of replacing it.
     */
    private final List<Section> mSectionList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // Fails fast if the host cannot set the toolbar title.
            mActionBar = (ActionBar)context;
        }catch(ClassCastException e){
            throw new RuntimeException(context.getClass().getName() + " must implement a " + ActionBar.class.getName());
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Start of the visit; onPause posts the click-stream event.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActionBar.setActionBarTitle(getArguments().getString("action_title"));
        // When offline, the alert is shown and no sections are requested.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            downloadSections();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        // Clears items added by the activity or other fragments, so only the home menu remains.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.menu_icon:
                // Marks the analytics section before opening the profile screen with request code
                // MENU_PICK_REQUEST.
                AnalyticsManager.SECTION = Constants.SectionType.TOOLBAR_PROFILE;
                ActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), ProfileActivity.class), Constants.RequestCode.MENU_PICK_REQUEST);
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem profileMenuItem = menu.findItem(R.id.action_profile);
        // The profile icon is a custom action view, so its clicks are wired to onClick here rather
        // than going through onOptionsItemSelected.
        CircularNetworkImageView profileImage = (CircularNetworkImageView) profileMenuItem.getActionView().findViewById(R.id.menu_icon);
        profileImage.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(),VolleyHelper.getInstance(getActivity()).getImageLoader());
        profileImage.setOnClickListener(this);
        super.onPrepareOptionsMenu(menu);
    }

    private void downloadSections() {
        SectionManager.downloadSections(getActivity(), getArguments().getString("url"), new Response.Listener<Sections>() {
            @Override
            public void onResponse(Sections sections) {

                // Ignores replies that arrive after the fragment has detached.
                if (getActivity() != null) {
                    hideProgressBar();
                    mSectionList.addAll(sections.sections);
                    mTabLayout.setVisibility(View.VISIBLE);
                    // The adapter must be set before setupWithViewPager, which builds the tabs
                    // from the adapter's pages.
                    mViewPager.setAdapter(new NewsHomeAdapter(getChildFragmentManager(), mSectionList));
                    mTabLayout.setupWithViewPager(mViewPager);
                    changeTabsFont();
                    mTabLayout.setSmoothScrollingEnabled(true);
                    // An empty list still installs the adapter, then shows the empty view in place
                    // of the zero tabs.
                    if (mSectionList.size() == 0) {
                        setEmptyView();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() != null) {
                    // Any failure shows the low-connectivity message, whatever the kind of error.
                    setEmptyViewText(getString(R.string.low_network_connectivity));
                }
            }
        }, NEWS_SECTIONS, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the visit as a NEWS_LISTING click-stream event.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.NEWS_LISTING,
                Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false,
                AnalyticsManager.SECTION_LABEL, "", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels an outstanding sections request so its listeners do not run after detach.
        VolleyHelper.getInstance(getActivity()).cancelRequest(NEWS_SECTIONS);
    }

}
