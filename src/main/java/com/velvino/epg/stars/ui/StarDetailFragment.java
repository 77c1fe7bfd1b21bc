/*
 * Shows one star's details. Once attached to a host that is both an ActionBar and a
 * RelatedListener, it loads the star by the "url" argument, fills the header, builds one pager
 * page and one tab per returned section, and hands the related section to the host. A separate
 * request reads whether the star is a favourite by the "id" argument. Both results meet in the
 * options menu, where the favourite icon is tinted and can be toggled. AnalyticsManager globals
 * are stamped on resume, on each tab change and on pause, and the pending detail request is
 * cancelled by its tag on detach.
 */
package com.velvino.epg.stars.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.channels.dto.PostChannelFavorites;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.ProgramStatus;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.ShareHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.CircularNetworkImageView;
import com.velvino.epg.stars.StarManager;
import com.velvino.epg.stars.dto.StarDetail;

import java.util.List;

public class StarDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The detail request carries this tag so onDetach can cancel it.
     */
    private static final String STAR_DETAIL = "star_detail";
    private ActionBar mActionBar;

    private TextView mEmptyTextView;
    private ProgressBar mProgressBar;

    private StarDetail mStarDetail;
    /**
     * Stays false until the status reply says otherwise, and flips on every favourite tap.
     */
    private boolean mIsFavoriteStar;
    private RelatedListener mRelatedListener;
    /**
     * Index of the page last shown, starting at the first page. updatePage reports this page, the
     * one being left, before it is overwritten.
     */
    private int mPreviousPage = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to both interfaces here. If it lacks either, attaching fails with a
        // message naming both.
        try {
            mActionBar = ((ActionBar) context);
            mRelatedListener = (RelatedListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName()
                    + " must implement a " + ActionBar.class.getName() + " and " + RelatedListener.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both times restart on every resume, so dwell time for the screen and for the current tab
        // counts from the return.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
        AnalyticsManager.TIME_IN_TAB =TimeUtils.getDateISO8601();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_star_detail, container, false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator_layout);

        // Returning true consumes every touch that reaches the coordinator layout, so none fall
        // through to views behind it.
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The toolbar from this layout becomes the host's action bar, with up navigation turned
        // on.
        mActionBar.setActionBar((Toolbar) rootView.findViewById(R.id.tool_bar));
        mActionBar.setDisplayHomeAsUpEnabled();

        mEmptyTextView = (TextView) rootView.findViewById(R.id.empty_view);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Favourite status is requested before the details. Both callbacks invalidate the menu,
        // and the icon is tinted only once mStarDetail is set.
        getStarFavStatus();

        downloadStarDetail();
    }

    private void downloadStarDetail() {
        // When offline, only the alert is shown: no request starts and the progress bar stays
        // visible.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {

            StarManager.downloadStarDetails(getActivity(), getArguments().getString("url"), new Response.Listener<StarDetail>() {
                @Override
                public void onResponse(StarDetail response) {

                    // The reply can land after the fragment has left its activity; in that case
                    // the null check skips all view work.
                    if (getActivity() != null) {
                        mStarDetail = response;
                        // Refreshing the menu lets onPrepareOptionsMenu tint the favourite icon
                        // now that details exist.
                        getActivity().invalidateOptionsMenu();
                        AnalyticsManager.ID = response.id;
                        mRelatedListener.addRelatedFragment(response.getRelatedSection());
                        getView().findViewById(R.id.star_detail_header_layout).setVisibility(View.VISIBLE);
                        NetworkImageView starBigImage = (NetworkImageView) getView().findViewById(R.id.star_big_image);
                        starBigImage.setDefaultImageResId(R.drawable.img_place_holder_detail);
                        starBigImage.setImageUrl(response.logo, VolleyHelper.getInstance(getActivity()).getImageLoader());

                        CircularNetworkImageView starSmallImage = (CircularNetworkImageView) getView().findViewById(R.id.star_image);
                        starSmallImage.setImageUrl(response.logo, VolleyHelper.getInstance(getActivity()).getImageLoader());
                        TextView title = (TextView) getView().findViewById(R.id.name);
                        title.setText(response.title);
                        TextView knownAs = (TextView) getView().findViewById(R.id.knownAs);
                        knownAs.setText(response.knownAs);

                        TextView website = (TextView) getView().findViewById(R.id.web_address);
                        website.setText(response.website);

                        final TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.sliding_tabs);
                        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.viewpager);

                        final List<Section> responseSections = response.getSections();

                        // The adapter and the tabs are built from the same list in the same order,
                        // so tab i always matches page i.
                        viewPager.setAdapter(new StarDetailPagerAdapter(getChildFragmentManager(), responseSections));

                        for (Section section : responseSections) {
                            tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.show_detail_tab_view).setText(section.title));
                        }

                         // These two listeners keep tab and pager in step both ways: a tapped tab
                         // moves the pager, and a swipe moves the tab indicator.
                         tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
                        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int pageIndex) {
                                // The previous index is reported before it is updated: swiping
                                // from page 0 to page 2 posts analytics for section 0, then stores
                                // 2.
                                updatePage(responseSections,mPreviousPage);
                                mPreviousPage = pageIndex;
                                tabLayout.getTabAt(pageIndex).getCustomView().setSelected(true);

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        mProgressBar.setVisibility(View.GONE);
                        mEmptyTextView.setVisibility(View.GONE);
                    }
                }
            }

            , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        mProgressBar.setVisibility(View.GONE);
                        // Without loaded details the empty view keeps its layout text; otherwise
                        // that text is swapped for the low connectivity message.
                        if (mStarDetail == null) {
                            mEmptyTextView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyTextView.setText(getString(R.string.low_network_connectivity));
                        }
                        mEmptyTextView.setVisibility(View.VISIBLE);
                        Log.d("Debug", "error - " + error.getMessage());
                    }
                }
            }, STAR_DETAIL);
        }
    }

    private void updatePage(List<Section> responseSections,int previousPage) {
        // A missing "is_from_home" reads false, which gives "STAR_LISTING".
        if (getArguments().getBoolean("is_from_home")) {
            AnalyticsManager.LABEL = "HOME";
        } else {
            AnalyticsManager.LABEL = "STAR_LISTING";
        }

        // Types other than these three, such as "gallery", leave SECTION_TAB as it was.
        switch (responseSections.get(previousPage).type) {
            case "biography":
                AnalyticsManager.SECTION_TAB = Constants.SectionType.BIOGRAPHY;
                break;

            case "filmography":
                AnalyticsManager.SECTION_TAB = Constants.SectionType.FILMOGRAPHY;
                break;
            case "movies":
                AnalyticsManager.SECTION_TAB = 94;
                break;
        }

        // The label is replaced with "STAR_DETAIL" before posting. This event goes out as SCROLL
        // with true, while the pause event uses CLICK with false.
        if (mStarDetail != null) {
            AnalyticsManager.LABEL = "STAR_DETAIL";
            AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.STAR_DETAIL, Constants.ActivityType.SCROLL, TimeUtils.getDateISO8601(), "", "", "", "", "", true, AnalyticsManager.SECTION_LABEL, mStarDetail.searchgenre, mStarDetail.searchlanguage, PreferenceHelper.getInstance(getContext()).getAppLanguageID(), "", mStarDetail.title, "stars", "STAR_DETAIL");
        }
        // Resetting the tab clock starts the timing for the newly shown tab.
        AnalyticsManager.TIME_IN_TAB =TimeUtils.getDateISO8601();
    }

    private void getStarFavStatus() {
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            Configuration config = ConfigManager.getInstance().getConfiguration();
            // The status is read only when the configuration and its "star_fav" account item both
            // exist; otherwise the star stays shown as not favourite.
            if (config != null) {
                MenuItem menuItem = config.getAccountItem("star_fav");
                if (menuItem != null) {
                    BaseConnectionManager.getChannelLikeStatus(getActivity(), menuItem.url, new Response.Listener<ProgramStatus.Likes>() {
                        @Override
                        public void onResponse(ProgramStatus.Likes response) {
                            if (getActivity() != null) {
                                mIsFavoriteStar = response.isLiked();
                                getActivity().invalidateOptionsMenu();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }, getArguments().getString("id"));
                }
            }
        }
    }

    private void postFavorites(android.view.MenuItem item) {

        // The flag flips before the request is built, so the posted value is the new state: 1 for
        // favourite, 0 for not.
        mIsFavoriteStar = !mIsFavoriteStar;
        // Title and logo come from the loaded detail; onOptionsItemSelected calls this only once
        // mStarDetail is set.
        PostChannelFavorites.Builder builder = new PostChannelFavorites.Builder(getArguments().getString("id"), TimeUtils.getDateISO8601(), mIsFavoriteStar ? 1 : 0, mStarDetail.title, mStarDetail.logo);
        PostChannelFavorites favorites = builder.Build();

        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            // The post goes to the same "star_fav" URL that the status read uses, and the tapped
            // icon is retinted at once without waiting for a reply.
            MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("star_fav");
            BaseConnectionManager.postFavorites(getActivity(), menuItem.url, favorites);
            updateChannelFavBtn(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only the favourite case is tinted here; a star that is not a favourite keeps the icon as
        // the menu resource draws it.
        if (mStarDetail != null) {

            if (mIsFavoriteStar) {
                android.view.MenuItem item = menu.findItem(R.id.action_favorite);
                updateChannelFavBtn(item);
            }
        }
    }

    private void updateChannelFavBtn(android.view.MenuItem item) {
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            // mutate gives this icon its own drawable state, so the colour filter does not spread
            // to other drawables loaded from the same resource.
            drawable.mutate();
            if (mIsFavoriteStar) {
                drawable.setColorFilter(getActivity().getResources().getColor(R.color.action_bar_title), PorterDuff.Mode.SRC_ATOP);
            } else {
                drawable.setColorFilter(getActivity().getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This menu resource supplies the favourite and share items handled below.
        inflater.inflate(R.menu.menu_detail_screen, menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_favorite:
                // Taps are ignored until details have loaded, because the post needs the star's
                // title and picture.
                if (mStarDetail != null) {
                    postFavorites(item);
                }
                break;
            case R.id.action_share:
                // Sharing uses only the star's title and, like the favourite, waits for the
                // details to load.
                if (mStarDetail != null) {
                    ShareHelper.shareMovieDetails(getContext(), mStarDetail.title);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The CLICK event with the false flag is posted on pause, and only when details were
        // loaded.
        if (mStarDetail != null) {
            AnalyticsManager.LABEL = "STAR_DETAIL";
            AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.STAR_DETAIL, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, AnalyticsManager.SECTION_LABEL, mStarDetail.searchgenre, mStarDetail.searchlanguage, PreferenceHelper.getInstance(getContext()).getAppLanguageID(), "", mStarDetail.title, "stars", "STAR_DETAIL");
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling by tag stops a pending detail reply from reaching this fragment after it has
        // gone.
        VolleyHelper.getInstance(getActivity()).cancelRequest(STAR_DETAIL);
    }

}
