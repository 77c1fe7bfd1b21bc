/*
 * Shows trailer genres as tabs: once the host activity exists, it sets the action bar title from
 * the arguments and, if a network is available, downloads sections from the "url" argument through
 * SectionManager. A successful response fills mSectionList, which backs a new TrailersHomeAdapter
 * on the inherited view pager, and the pager is linked to the tab layout. Failed responses show a
 * toast chosen by error type. The options menu shows the profile picture, and tapping it opens
 * ProfileActivity. onResume and onPause record analytics, and onDetach cancels the tagged request.
 */
package com.velvino.epg.trailers.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.velvino.epg.profile.ui.ProfileActivity;
import com.velvino.epg.trailers.ui.adapters.TrailersHomeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The host context must implement ActionBar, which onAttach enforces before onActivityCreated uses
 * mActionBar.
 */
public class TrailersHomeFragment extends TabFragment implements View.OnClickListener {
    /**
     * Binds the section download in Volley so onDetach can cancel it by the same string.
     */
    private static final String TRAILER_GENRE_LIST_REQUEST_TAG = "trailer_genre_list";
    /**
     * Final list kept across responses; each new adapter is given this same instance.
     */
    private final List<Section> mSectionList = new ArrayList<>();
    private ActionBar mActionBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ActionBar throws ClassCastException here, which is
            // rethrown with the host class name so the mistake shows at attach time.
            mActionBar = (ActionBar) context;
        } catch (ClassCastException castException) {
            throw new RuntimeException(context.getClass().getName() + " must implement a" + ActionBar.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes the entry time as ISO-8601 into a static field, so each resume overwrites the
        // value left by any earlier screen.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be set and hold "action_title" and "url"; with no arguments bundle
        // this throws NullPointerException.
        mActionBar.setActionBarTitle(getArguments().getString("action_title"));

        // With no network only an alert is shown, and no download or adapter is set up for this
        // view.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            downloadTrailerGenreList();
        }
    }

    private void downloadTrailerGenreList() {
        SectionManager.downloadSections(getActivity(),
                getArguments().getString("url"), new Response.Listener<Sections>() {
                    @Override
                    public void onResponse(Sections pResponse) {
                        // A response can arrive after the fragment has left its activity, when
                        // getActivity() is null and views or the child fragment manager must not
                        // be touched.
                        if (getActivity() != null) {
                            hideProgressBar();
                            // The sections of an earlier view of this fragment are dropped first.
                            mSectionList.clear();
                            mSectionList.addAll(pResponse.sections);
                            // A new adapter is built on each response, using the child fragment
                            // manager so the tab pages are nested inside this fragment.
                            mViewPager.setAdapter(new TrailersHomeAdapter(getChildFragmentManager(), mSectionList));
                            mTabLayout.setupWithViewPager(mViewPager);
                            mTabLayout.setSmoothScrollingEnabled(true);
                            mTabLayout.setVisibility(View.VISIBLE);
                            // An empty response still sets up an empty pager and tabs, then shows
                            // the empty view.
                            if (mSectionList.size() == 0) {
                                setEmptyView();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null) {
                            hideProgressBar();
                            // Exact class match, so a subclass of TimeoutError falls through to
                            // the later checks.
                            if (error.getClass().equals(TimeoutError.class)) {
                                Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof NetworkError) {
                                Toast.makeText(getActivity(), "networ Error", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(getActivity(), "Authentcation Error", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {
                                Toast.makeText(getActivity(), "ServerError", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError || error.getCause() instanceof JsonSyntaxException) {
                                Toast.makeText(getActivity(), "ServerError", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof NullPointerException) {
                                Toast.makeText(getActivity(), "NullPointerException", Toast.LENGTH_SHORT).show();
                            } else if (mSectionList == null || (mSectionList.size() == 0)) {
                                setEmptyView();
                            }
                        }
                    }
                }, TRAILER_GENRE_LIST_REQUEST_TAG, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();// Clear the options menu before inflating the home menu.
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public void onClick(View v) {
        // Only the profile icon from the action view is handled; it tags the analytics section and
        // starts ProfileActivity for a result with MENU_PICK_REQUEST.
        switch (v.getId()) {

            case R.id.menu_icon :
                AnalyticsManager.SECTION = Constants.SectionType.TOOLBAR_PROFILE;
                ActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), ProfileActivity.class), Constants.RequestCode.MENU_PICK_REQUEST);
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_profile);
        // The profile item uses a custom action view, and taps on an action view do not reach
        // onOptionsItemSelected, so this fragment registers itself as the icon's click listener.
        CircularNetworkImageView profileImageView = (CircularNetworkImageView) item.getActionView().findViewById(R.id.menu_icon);
        // Loads the stored profile picture URL through the shared Volley image loader.
        profileImageView.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(), VolleyHelper.getInstance(getActivity()).getImageLoader());
        profileImageView.setOnClickListener(this);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a click-stream entry for the trailer listing screen, stamped with the time of
        // leaving; the entry time was stored in onResume.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.TRAILER_LISTING, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, AnalyticsManager.SECTION_LABEL, "", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending section download by its tag when the fragment leaves its activity.
        VolleyHelper.getInstance(getActivity()).cancelRequest(TRAILER_GENRE_LIST_REQUEST_TAG);
    }
}
