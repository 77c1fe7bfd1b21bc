/*
 * Builds the electronic programme guide home screen. It downloads a filter description from the
 * "url" argument, turns its genre and language entries plus a favorites entry into three filter
 * tabs, and turns its date sections into day tabs bound to a ViewPager. After the filters arrive
 * it fetches favorite channels, favorite programs and reminders, and keeps them for the pages to
 * read through the getters. Tapping a filter tab opens a dialog targeted at this fragment, whose
 * apply callback stores the selection and refreshes the pager. The host activity must implement
 * ActionBar and NavigationIconListener, and must be a HomeActivity so its toolbar can take a
 * title-tap listener.
 */
package com.velvino.epg.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.FavoriteChannel;
import com.velvino.epg.common.dto.FavouriteChannels;
import com.velvino.epg.common.dto.FavouritePrograms;
import com.velvino.epg.common.dto.Reminder;
import com.velvino.epg.common.dto.Reminders;
import com.velvino.epg.common.ui.adapters.EPGHomeAdapter;
import com.velvino.epg.common.ui.dialogs.FilterListFragment;
import com.velvino.epg.common.ui.dialogs.GenreListFragment;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.CircularNetworkImageView;
import com.velvino.epg.profile.ui.ProfileActivity;
import com.velvino.epg.stars.dto.Filter;
import com.velvino.epg.stars.dto.Filters;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state shared by the dialogs and the day pages: the downloaded Filters, the selected
 * genres and languages, and the three downloaded lists. Most of it stays null or empty until the
 * network callbacks fill it.
 */
public class EPGHomeFragment extends BaseFragment implements TabLayout.OnTabSelectedListener,
        GenreListFragment.GenreListener, FilterListFragment.FilterListener, EPGFragment.QueryListener, View.OnClickListener {

    /**
     * Request tag given to the filter download, so onDetach can cancel exactly that request by
     * tag.
     */
    private final static String EPG_FILTER_LIST = "epg_filter_list";
    private ProgressBar mProgressBar;
    private TabLayout mDaysTab;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Stays null until its download succeeds; download errors leave the earlier value, so
     * getFavoriteList can return null.
     */
    private List<FavoriteChannel> mFavoriteChannelList;
    /**
     * Holds favorite programs even though the element type is FavoriteChannel, because
     * getFavoritePrograms stores response.programs here.
     */
    private List<FavoriteChannel> mFavoriteProgramList;
    private List<Reminder> mReminderList;
    /**
     * Null until the first successful filter response, and getGenreList and getLanguageList
     * dereference it.
     */
    private Filters mFilters;
    private ActionBar mActionBar;
    private NavigationIconListener mNavigationIconListener;
    /**
     * Replaced wholesale by the list a dialog hands to onGenreApply, and cleared on refresh.
     */
    private List<Filter.FilterItem> mSelectedGenre = new ArrayList<>();
    private List<Filter.FilterItem> mSelectedLanguage = new ArrayList<>();
    /**
     * Comma-joined titles of the last applied genres, sent with analytics events; refreshFragment
     * does not reset it.
     */
    private String mGenreFilter = "";
    private String mLanguageFilter = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActionBar = (ActionBar) context;
            mNavigationIconListener = (NavigationIconListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement a" + NavigationIconListener.class.getName() + " " + ActionBar.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs arguments carrying "action_title"; without an arguments bundle getArguments()
        // returns null and this throws.
        mActionBar.setActionBarTitle(getArguments().getString("action_title"));
        // Both analytics entry timestamps are reset each time the screen becomes visible;
        // onTabClick later moves only TIME_IN_TAB.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
        AnalyticsManager.TIME_IN_TAB = TimeUtils.getDateISO8601();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_epg_home, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mDaysTab = (TabLayout) view.findViewById(R.id.sliding_tabs);

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Keeps two day pages on each side of the current one alive, so neighbouring days are not
        // rebuilt when swiping one step.
        mViewPager.setOffscreenPageLimit(2);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mNavigationIconListener.setNavigationIconColor(ContextCompat.getColor(getActivity(), R.color.action_bar_title));
        AnalyticsManager.SECTION_TAB = Constants.SectionType.FILTER_GENRE;

        // The offline alert offers a retry through refreshFragment. The download below still runs
        // and shows its own no-network alert.
        if (!Network.isAvailable(getActivity())) {

            Utility.showAlertDialog(getActivity(), getResources().getString(R.string.no_internet), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    refreshFragment();
                }
            });

        }
        // Empties the filter tabs so nothing stale shows while the download rebuilds them.
        mTabLayout.removeAllTabs();

        setToolbarTitleClickListener();

        downloadEPGFilterList();
    }

    private void setToolbarTitleClickListener() {
        // Relies on the host being a HomeActivity; any other activity throws ClassCastException
        // here.
        final Toolbar toolbar = ((HomeActivity) getActivity()).getToolBar();
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            final Rect hitrect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Walks the toolbar children from last to first. The first TextView whose hit
                    // rectangle contains the touch-down point counts as a title tap.
                    for (int i = toolbar.getChildCount() - 1; i != -1; i--) {
                        final View view = toolbar.getChildAt(i);
                        if (view instanceof TextView) {
                            view.getHitRect(hitrect);
                            if (hitrect.contains((int) event.getX(), (int) event.getY())) {
                                //User pressed the toolbar title
                                refreshFragment();
                                // Returning false leaves the touch unconsumed, so the toolbar
                                // still handles it as usual after the refresh starts.
                                return false;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    public void refreshFragment() {
        if (getActivity() != null) {
            mNavigationIconListener.setNavigationIconColor(ContextCompat.getColor(getActivity(), R.color.action_bar_title));
        }
        AnalyticsManager.SECTION_TAB = Constants.SectionType.FILTER_GENRE;

        // Listeners are detached before reloading because rebuilding the tabs in the response adds
        // a first tab to an empty layout, which selects it. With a listener attached, that
        // selection would open the genre dialog on every refresh. The listener is attached again
        // after all three tabs exist, or, if the refresh fails, to the tabs already shown.
        mTabLayout.setOnTabSelectedListener(null);
        mDaysTab.setOnTabSelectedListener(null);
        // Clearing the selections makes the dialogs open with nothing ticked after a refresh; the
        // lists are cleared in place, so anyone holding them sees them empty too.
        mSelectedLanguage.clear();
        mSelectedGenre.clear();

        downloadEPGFilterList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared before inflating, so items the activity already added are not shown
        // twice alongside menu_home.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem menuItem = menu.findItem(R.id.action_profile);
        if (menuItem != null) {
            // The profile item's action view holds a round image loaded from the stored profile
            // picture URL; taps on it reach onClick with id menu_icon.
            CircularNetworkImageView profileImage = (CircularNetworkImageView) menuItem.getActionView().findViewById(R.id.menu_icon);
            profileImage.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(), VolleyHelper.getInstance(getActivity()).getImageLoader());
            profileImage.setOnClickListener(this);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.menu_icon:
                // The analytics section is set before the profile screen starts, so the next event
                // is tagged as a toolbar profile action.
                AnalyticsManager.SECTION = Constants.SectionType.TOOLBAR_PROFILE;
                ActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), ProfileActivity.class), Constants.RequestCode.MENU_PICK_REQUEST);
                break;

            default:
                break;
        }
    }

    private void downloadEPGFilterList() {


        if (!Network.isAvailable(getActivity())) {

            // Offline, none of the follow-up downloads run, so the favorites and reminder lists
            // keep whatever they held before.
            Utility.showNoNetworkAlert(getActivity());
            // A refresh took the filter tabs' listener off; the tabs shown keep working.
            mTabLayout.setOnTabSelectedListener(this);

        } else {

            // The response and error listeners run only if the request tagged EPG_FILTER_LIST has
            // not been cancelled in onDetach.
            BaseManager.downloadEPGFilterList(getActivity(), getArguments().getString("url"), new Response.Listener<Filters>() {
                @Override
                public void onResponse(Filters response) {

                    // The response can arrive after the fragment has been detached or its view
                    // destroyed. Then nothing is touched.
                    if (getActivity() != null && getView() != null) {

                        Log.d("Debug", "downloadEPGList EPGHome Frgament" + getArguments().getString("url"));

                        mProgressBar.setVisibility(View.GONE);
                        mFilters = response;
                        getView().findViewById(R.id.red_line).setVisibility(View.VISIBLE);

                        // Tabs are added in the fixed order genre, language, favorites, so their
                        // positions 0, 1 and 2 match what getSelectedFilterIndex reports. Their
                        // integer tags pick the branch in onTabClick.
                        mTabLayout.removeAllTabs();
                        // Assumes the response contains "genre", "language" and "date" filters; a
                        // missing one gives null and throws when its fields are read.
                        Filter genre = response.getFilter("genre");
                        mTabLayout.addTab(mTabLayout.newTab().setCustomView(R.layout.epg_tab_view).setText(genre.title).setIcon(R.drawable.icn_genre).setTag(Constants.Tabs.GENRE));

                        Filter languages = response.getFilter("language");
                        mTabLayout.addTab(mTabLayout.newTab().setCustomView(R.layout.epg_tab_view).setText(languages.title).setIcon(R.drawable.icn_filter).setTag(Constants.Tabs.FILTER));

                        mTabLayout.addTab(mTabLayout.newTab().setCustomView(R.layout.epg_tab_view).setText(getString(R.string.favorites)).setIcon(R.drawable.icn_fav_channel).setTag(Constants.Tabs.FAVORITE));
                        mTabLayout.setVisibility(View.VISIBLE);
                        // Attaching the listener only now keeps the automatic selection of the
                        // first added tab from opening the genre dialog.
                        mTabLayout.setOnTabSelectedListener(EPGHomeFragment.this);


                        List<Filter.FilterItem> daysList = new ArrayList<>();
                        daysList.clear();
                        // Each section of the "date" filter becomes one day page, so a response
                        // with seven date sections yields seven day tabs.
                        daysList.addAll(response.getFilter("date").sections);

                        // A new adapter on every successful response replaces all previous day
                        // pages.
                        mViewPager.setAdapter(new EPGHomeAdapter(getChildFragmentManager(), daysList));

                        mDaysTab.setVisibility(View.VISIBLE);
                        // setupWithViewPager builds the day tabs from the adapter just set, so it
                        // must follow setAdapter.
                        mDaysTab.setupWithViewPager(mViewPager);
                        mDaysTab.setSmoothScrollingEnabled(true);

                        mViewPager.setCurrentItem(0);

                        // Runs after setupWithViewPager because it restyles the day tab views that
                        // call created.
                        changeTabsFont();

                        // The three account downloads start only after the filters arrive, so
                        // pages that read them early may see null.
                        getFavoriteChannels();
                        getFavoritePrograms();
                        downloadReminderList();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (getActivity() != null) {
                        mProgressBar.setVisibility(View.GONE);
                        // Nothing is rebuilt on failure; the listener goes back on whatever filter
                        // tabs are already shown, and the account lists are still fetched.
                        mTabLayout.setOnTabSelectedListener(EPGHomeFragment.this);
                        Utility.showAlertDialog(getActivity(), getString(R.string.low_network_connectivity));
                        getFavoriteChannels();
                        getFavoritePrograms();
                        downloadReminderList();
                    }
                }
            }, EPG_FILTER_LIST);
        }
    }

    private void getFavoriteChannels() {

        if (!Network.isAvailable(getActivity())) {

            Utility.showNoNetworkAlert(getActivity());


        } else {

            // The URL comes from the "channel_fav" account item of the loaded configuration. The
            // asserts only run when assertions are enabled; otherwise a null configuration or item
            // fails at the next dereference.
            Configuration configuration = ConfigManager.getInstance().getConfiguration();
            assert configuration != null;
            com.velvino.epg.common.dto.MenuItem menuItem = configuration.getAccountItem("channel_fav");
            assert menuItem != null;
            Log.i("menuItem.url", "menuItem.url" + menuItem.url);

            BaseConnectionManager.getFavoriteChannels(getActivity(), menuItem.url, new Response.Listener<FavouriteChannels>() {
                @Override
                public void onResponse(FavouriteChannels response) {

                    // Stored only while attached. The empty error listener leaves the previous
                    // list, which is null on first load.
                    if (getActivity() != null)
                        mFavoriteChannelList = response.channels;

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    private void downloadReminderList() {

        if (!Network.isAvailable(getActivity())) {

            Utility.showNoNetworkAlert(getActivity());


        } else {

            Configuration configuration = ConfigManager.getInstance().getConfiguration();
            assert configuration != null;
            // Reminder URL comes from the "reminders" account item; the same assert rules apply.
            com.velvino.epg.common.dto.MenuItem menuItem = configuration.getAccountItem("reminders");
            assert menuItem != null;
            BaseConnectionManager.getReminderList(getActivity(), menuItem.url, new Response.Listener<Reminders>() {
                @Override
                public void onResponse(Reminders response) {

                    if (getActivity() != null) {
                        mReminderList = response.reminders;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    private void getFavoritePrograms() {

        if (!Network.isAvailable(getActivity())) {

            Utility.showNoNetworkAlert(getActivity());


        } else {

            Configuration configuration = ConfigManager.getInstance().getConfiguration();
            assert configuration != null;
            // Favorite programs come from the "programs_fav" account item.
            com.velvino.epg.common.dto.MenuItem menuItem = configuration.getAccountItem("programs_fav");
            assert menuItem != null;
            BaseConnectionManager.getFavoritePrograms(getActivity(), menuItem.url, new Response.Listener<FavouritePrograms>() {
                @Override
                public void onResponse(FavouritePrograms response) {

                    if (getActivity() != null)
                        mFavoriteProgramList = response.programs;

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // onTabClick runs before the label is set, so a favorites click posts its click-stream
        // event with the label that was set before.
        onTabClick(tab);
        AnalyticsManager.LABEL = "EPG";
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselection runs the same handler, so tapping the already selected genre or language tab
        // opens its dialog again.
        onTabClick(tab);

    }

    private void onTabClick(TabLayout.Tab tab) {

        AnalyticsManager.TIME_IN_TAB = TimeUtils.getDateISO8601();

        DialogFragment fragment = null;
        // The tag must be one of the three Integer tags set when the tabs were built; a tab with
        // no tag throws here.
        switch (((Integer) tab.getTag())) {

            case Constants.Tabs.GENRE:

                tab.getCustomView().setSelected(true);
                fragment = new GenreListFragment();
                break;

            case Constants.Tabs.FILTER:

                tab.getCustomView().setSelected(true);
                fragment = new FilterListFragment();
                break;

            case Constants.Tabs.FAVORITE:

                tab.getCustomView().setSelected(true);
                // No dialog for favorites: the pager is told its data changed, and the pages can
                // read position 2 from getSelectedFilterIndex. The method returns before the
                // dialog code below.
                mViewPager.getAdapter().notifyDataSetChanged();

                AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.EPG, Constants.ActivityType.CLICK,
                        TimeUtils.getDateISO8601(), "", "", "", "", "", true, "", mGenreFilter, mLanguageFilter);
                AnalyticsManager.SECTION_TAB = Constants.SectionType.FILTER_FAVORITE;

                return;

            default:
                break;
        }

        assert fragment != null;
        // Target fragment lets the dialog reach this fragment as its GenreListener or
        // FilterListener when the user applies a choice.
        fragment.setTargetFragment(this, 0);
        FragmentHelper.showDialogFragment(fragment, getActivity(), fragment.getClass().getName());
    }

    private void changeTabsFont() {

        // Loads the font asset on each call and applies it to the day tabs, not to the filter
        // tabs.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");

        // Child 0 of a TabLayout is its tab strip; each strip child is one tab view, whose
        // TextView children get the typeface.
        ViewGroup vg = (ViewGroup) mDaysTab.getChildAt(0);
        int tabsCount = vg.getChildCount();

        for (int j = 0; j < tabsCount; j++) {

            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();

            for (int i = 0; i < tabChildsCount; i++) {

                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeFace);
                }
            }
        }
    }

    @Override
    public void onLanguageApply(List<Filter.FilterItem> filter) {

        // Keeps the dialog's own list instance; getSelectedLanguage returns that same reference.
        mSelectedLanguage = filter;
        mViewPager.getAdapter().notifyDataSetChanged();

        // The event carries mGenreFilter and mLanguageFilter as they were before this apply, since
        // mLanguageFilter is updated only afterwards. While the favorites section is active, both
        // filter fields are sent empty.
        if (AnalyticsManager.SECTION_TAB != Constants.SectionType.FILTER_FAVORITE)
            AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.EPG, Constants.ActivityType.CLICK,
                    TimeUtils.getDateISO8601(), "", "", "", "", "", true, "", mGenreFilter, mLanguageFilter);
        else
            AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.EPG, Constants.ActivityType.CLICK,
                    TimeUtils.getDateISO8601(), "", "", "", "", "", true, "", "", "");

        // Only after the event is the language string rebuilt and the section switched to
        // language.
        mLanguageFilter = getFilterString(mSelectedLanguage);
        AnalyticsManager.SECTION_TAB = Constants.SectionType.FILTER_LANGUAGE;
    }

    @Override
    public void onGenreApply(List<Filter.FilterItem> genre) {

        // Mirrors onLanguageApply for genres: store the list, refresh pages, post the event with
        // the previous strings, then update mGenreFilter and the section.
        mSelectedGenre = genre;
        mViewPager.getAdapter().notifyDataSetChanged();

        if (AnalyticsManager.SECTION_TAB != Constants.SectionType.FILTER_FAVORITE)
            AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.EPG, Constants.ActivityType.CLICK,
                    TimeUtils.getDateISO8601(), "", "", "", "", "", true, "", mGenreFilter, mLanguageFilter);
        else
            AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.EPG, Constants.ActivityType.CLICK,
                    TimeUtils.getDateISO8601(), "", "", "", "", "", true, "", "", "");

        mGenreFilter = getFilterString(mSelectedGenre);
        AnalyticsManager.SECTION_TAB = Constants.SectionType.FILTER_GENRE;

    }

    /**
     * Joins item titles with commas and no spaces. Titles "Movies", "News", "Sports" give
     * "Movies,News,Sports"; an empty list gives "".
     */
    private String getFilterString(List<Filter.FilterItem> filter) {

        String filterStr = "";
        for (int i = 0; i < filter.size(); i++) {

            filterStr += filter.get(i).title;

            if (i < filter.size() - 1) {
                filterStr += ",";
            }
        }
        return filterStr;
    }

    @Override
    @Nullable
    public List<Filter.FilterItem> getSelectedLanguage() {
        return mSelectedLanguage;
    }

    /**
     * Valid only after a filter response has been stored; before that mFilters is null and this
     * throws.
     */
    @Override
    public Filter getLanguageList() {
        return mFilters.getFilter("language");
    }

    @Override
    @Nullable
    public List<Filter.FilterItem> getSelectedGenre() {
        return mSelectedGenre;
    }


    @Override
    public List<FavoriteChannel> getFavoriteList() {
        return mFavoriteChannelList;
    }

    @Override
    public List<FavoriteChannel> getFavoriteProgramList() {
        return mFavoriteProgramList;
    }

    @Override
    public List<Reminder> getReminderList() {
        return mReminderList;
    }

    @Override
    public int getSelectedFilterIndex() {
        // Returns 0 for genre, 1 for language or 2 for favorites, following the build order, and
        // -1 while no filter tab is selected.
        return mTabLayout.getSelectedTabPosition();
    }

    @Override
    public Filter getGenreList() {
        return mFilters.getFilter("genre");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Posted on every pause with the flag false and empty filter fields, unlike the tab and
        // apply events, which pass true.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.EPG, Constants.ActivityType.CLICK,
                TimeUtils.getDateISO8601(), "", "", "", "", "", false, "", "", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling by tag drops a pending filter download, so its callbacks do not run against a
        // detached fragment.
        VolleyHelper.getInstance(getActivity()).cancelRequest(EPG_FILTER_LIST);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the navigation icon to white and removes the toolbar touch listener installed by
        // setToolbarTitleClickListener, so title taps no longer refresh this fragment.
        mNavigationIconListener.setNavigationIconColor(Color.WHITE);

        ((HomeActivity) getActivity()).getToolBar().setOnTouchListener(null);
    }

    /**
     * Implemented by the host activity; receives a resolved color int, not a resource id.
     */
    public interface NavigationIconListener {

        void setNavigationIconColor(int color);
    }
}
