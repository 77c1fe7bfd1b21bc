/*
 * Hosts the premieres home screen: a tab strip over a view pager, with one tab per section
 * downloaded from the URL in the fragment arguments. onAttach requires the host context to be an
 * ActionBar, whose title is set from the action_title argument once the activity exists. The
 * download then runs only when the network is available; otherwise a no-network alert is shown.
 * The request carries a fixed tag so onDetach can cancel it, and each callback checks getActivity
 * first, so a detached fragment touches no views. The options menu shows the profile picture,
 * which opens the profile screen, and resume and pause record analytics for the visit.
 */
package com.velvino.epg.premieres.ui;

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
import com.velvino.epg.premieres.ui.adapters.PremieresHomeAdapter;
import com.velvino.epg.profile.ui.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class PremieresHomeFragment extends TabFragment implements View.OnClickListener {

    /**
     * Tag attached to the section request and used in onDetach to cancel it.
     */
    private static final String PREMIERE_GENRE_LIST_REQUEST_TAG = "premiere_genre_list";
    private final List<Section> mSectionList = new ArrayList<>();
    private ActionBar mActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActionBar = (ActionBar) context;
        } catch (ClassCastException e) {
            // A host that is not an ActionBar becomes a RuntimeException naming the host class and
            // the required interface.
            throw new RuntimeException(context.getClass().getName() + " must implement a " + ActionBar.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the visit start time in shared analytics state; onPause posts the listing event
        // with its own timestamp.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActionBar.setActionBarTitle(getArguments().getString("action_title"));
        if (Network.isAvailable(getActivity())) {
            downloadPremiereGenreList();
        } else {
            Utility.showNoNetworkAlert(getActivity());
        }
    }

    private void downloadPremiereGenreList() {
        SectionManager.downloadSections(getActivity(), getArguments().getString("url"), new Response.Listener<Sections>() {
            @Override
            public void onResponse(Sections response) {
                if (getActivity() != null) {
                    hideProgressBar();
                    // A view made again for this same fragment downloads the sections again, so
                    // the list is cleared first and each section gives one tab.
                    mSectionList.clear();
                    mSectionList.addAll(response.sections);
                    // A new adapter is set on each response, then the tab layout is linked to the
                    // pager so its tabs follow the adapter's pages.
                    mViewPager.setAdapter(new PremieresHomeAdapter(getChildFragmentManager(), mSectionList));
                    mTabLayout.setupWithViewPager(mViewPager);
                    mTabLayout.setVisibility(View.VISIBLE);
                    mTabLayout.setSmoothScrollingEnabled(true);
                    // An empty section list still leaves the tab strip shown and adds the empty
                    // view on top.
                    if (mSectionList.size() == 0) {
                        setEmptyView();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    setEmptyView();
                    hideProgressBar();
                }
            }
        }, PREMIERE_GENRE_LIST_REQUEST_TAG, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only the menu_home items, so entries already in the menu are not
        // shown alongside them.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public void onClick(View v) {
        // Only the profile image in the action bar is wired to this listener.
        switch (v.getId()) {
            case R.id.menu_icon:
                AnalyticsManager.SECTION = Constants.SectionType.TOOLBAR_PROFILE;
                // Marks the toolbar profile as the analytics section, then starts the profile
                // screen for a result with the menu pick request code.
                ActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), ProfileActivity.class), Constants.RequestCode.MENU_PICK_REQUEST);
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_profile);
        View view = menuItem.getActionView();
        // The profile image lives in the action view of the profile menu item, so it is rebound
        // and given this click listener each time the menu is prepared.
        CircularNetworkImageView profileImage = (CircularNetworkImageView) view.findViewById(R.id.menu_icon);
        profileImage.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(), VolleyHelper.getInstance(getActivity()).getImageLoader());
        profileImage.setOnClickListener(this);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.PREMIERE_LISTING, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, AnalyticsManager.SECTION_LABEL, "", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the pending section download by its tag.
        VolleyHelper.getInstance(getActivity()).cancelRequest(PREMIERE_GENRE_LIST_REQUEST_TAG);
    }


}
