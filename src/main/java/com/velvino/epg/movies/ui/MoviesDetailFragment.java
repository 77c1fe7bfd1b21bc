/*
 * Shows one movie's detail screen. It downloads the movie from the URL passed in the arguments,
 * fills the header views and builds one tab and pager page per section, then fetches the viewer's
 * like, favourite and reminder status. Like, favourite and remind-me taps post to account
 * endpoints read from the configuration, and the buttons update without waiting for a reply. Page
 * changes, pauses and resumes record timestamps and click-stream events in the static fields of
 * AnalyticsManager. The host activity must supply the toolbar and the related-content callbacks.
 */
package com.velvino.epg.movies.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Favourites;
import com.velvino.epg.common.dto.Likes;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.dto.ProgramStatus;
import com.velvino.epg.common.dto.Reminder;
import com.velvino.epg.common.dto.Reminders;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.VideoDetailActivity;
import com.velvino.epg.common.ui.YoutubeVideoActivity;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.DateUtils;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.ShareHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.TintableImageView;
import com.velvino.epg.common.view.ZoomOutPageTransformer;
import com.velvino.epg.movies.MoviesManager;
import com.velvino.epg.movies.dto.MovieDetail;
import com.velvino.epg.movies.ui.adapters.MoviesDetailPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoviesDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag for the detail download request, so that onDetach can cancel that request through
     * VolleyHelper.
     */
    private static final String MOVIE_DETAIL = "movie_detail";

    private ProgressBar mProgressBar;
    /**
     * Null until the download succeeds. Every click handler, the share menu and the status calls
     * read it, so they are only wired up after it is set.
     */
    private MovieDetail mMovieDetail;
    private Button mLikesBtn, mFavBtn, mRemindBtn;
    /**
     * Starts as an empty status so the remind-me check in onClick has an object to query before
     * the server status arrives. getLikesAndFavorite replaces it.
     */
    private ProgramStatus mProgramStatus = new ProgramStatus();
    /**
     * Local copy of the favourite flag. It is seeded from the server status and flipped on each
     * favourite tap; its new value is sent in the post.
     */
    private boolean mIsFavoriteMovie;
    private ActionBar mActionBar;
    private RelatedListener mRelatedListener;
    private TextView mEmptyView;
    /**
     * Index of the page shown before the latest page change. It starts at 0 because the pager
     * opens on the first section.
     */
    private int mPreviousPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Casts the host to both interfaces up front. A host missing either one fails here with a
     * RuntimeException naming both, not later with a cast error.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActionBar = (ActionBar) context;
            mRelatedListener = (RelatedListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName()
                    + " must implement a " + ActionBar.class.getName() + " and " +
                    RelatedListener.class.getName());
        }
    }

    /**
     * Stamps the screen and tab entry times. The click-stream posts in updatePage and onPause rely
     * on these; updatePage also resets TIME_IN_TAB.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
        AnalyticsManager.TIME_IN_TAB = TimeUtils.getDateISO8601();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movies_detail, container, false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);

        // Consume touches so they don't reach views underneath
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mActionBar.setActionBar((Toolbar) view.findViewById(R.id.tool_bar));
        mActionBar.setDisplayHomeAsUpEnabled();
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mLikesBtn = (Button) view.findViewById(R.id.likes_btn);
        // Shows a count of 0 until getLikesAndFavorite supplies the real count.
        setLikeCount(0);
        mFavBtn = (Button) view.findViewById(R.id.favorite_btn);
        mRemindBtn = (Button) view.findViewById(R.id.remind_me_btn);

        return view;
    }


    /**
     * Formats the count into the likes string resource as its text argument, so a count of 12
     * fills that format with "12".
     */
    private void setLikeCount(int likeCount) {
        mLikesBtn.setText(String.format(getResources().getString(R.string.likes), "" + likeCount));
    }

    /**
     * Without a network the download is never started and only the no-network alert is shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            downloadMovieDetail();
        }
    }

    /**
     * Downloads the detail. Both listeners first check getActivity(), so a reply that arrives
     * after detaching touches no views. The request carries the MOVIE_DETAIL tag so it can be
     * cancelled.
     */
    private void downloadMovieDetail() {
        MoviesManager.downloadMovieDetails(getActivity(), getArguments().getString("url"), new Response.Listener<MovieDetail>() {
            @Override
            public void onResponse(final MovieDetail response) {
                if (getActivity() != null) {
                    mMovieDetail = response;

                    // A show whose airtime has passed can't take a reminder, so the button is
                    // disabled.
                    if (DateUtils.isShowAlreadyStarted(mMovieDetail.airtime)) {
                        mRemindBtn.setEnabled(false);
                    }

                    // The options menu is enabled only now, so the share action always finds
                    // mMovieDetail set.
                    setHasOptionsMenu(true);

                    AnalyticsManager.ID = response.id;

                    // like, fav & rm btn
                    mLikesBtn.setOnClickListener(MoviesDetailFragment.this);
                    mRemindBtn.setOnClickListener(MoviesDetailFragment.this);
                    mFavBtn.setOnClickListener(MoviesDetailFragment.this);
                    // Must run after mMovieDetail is assigned, because the status request is keyed
                    // by mMovieDetail.id.
                    getLikesAndFavorite();
                    mRelatedListener.addRelatedFragment(response.getRelatedSection());

                    // Update UI
                    getView().findViewById(R.id.movie_detail_header_layout).setVisibility(View.VISIBLE);
                    // Set channel image
                    NetworkImageView channelImage = (NetworkImageView) getView().findViewById(R.id.channel_image);
                    channelImage.setDefaultImageResId(R.drawable.img_place_holder_detail);
                    channelImage.setImageUrl(response.channelLogo, VolleyHelper.getInstance(getActivity()).getImageLoader());

                    // Set show small image
                    NetworkImageView moviesSmallImage = (NetworkImageView) getView().findViewById(R.id.movie_small_image);
                    moviesSmallImage.setDefaultImageResId(R.drawable.img_place_holder_movies_item);
                    moviesSmallImage.setImageUrl(response.logo, VolleyHelper.getInstance(getActivity()).getImageLoader());


                    // Set show image
                    NetworkImageView movieImage = (NetworkImageView) getView().findViewById(R.id.movie_image);
                    movieImage.setDefaultImageResId(R.drawable.img_place_holder_detail);
                    movieImage.setImageUrl(response.poster, VolleyHelper.getInstance(getActivity()).getImageLoader());

                    // Set show name
                    TextView title = (TextView) getView().findViewById(R.id.title);
                    title.setText(response.title);

                    // Set show duration, language, genre
                    TextView subTitleTextView = (TextView) getView().findViewById(R.id.sub_title);
                    subTitleTextView.setText(getShowSubTitle());

                    // Set show channel no, date
                    TextView dateTextView = (TextView) getView().findViewById(R.id.date);
                    dateTextView.setText(getChannelInfo(response));

                    // Set show channel name
                    TextView channelName = (TextView) getView().findViewById(R.id.channel);
                    channelName.setText(response.channel);


                    final List<Section> responseSections = response.getSections();

                    TintableImageView playBtnImage = (TintableImageView) getView().findViewById(R.id.play);

                    // Tapping the play icon or the poster opens the video only when a video URL
                    // exists; otherwise the play icon is hidden, leaving its space in place.
                    if (!TextUtils.isEmpty(response.videoUrl)) {
                        playBtnImage.setOnClickListener(MoviesDetailFragment.this);
                        movieImage.setOnClickListener(MoviesDetailFragment.this);
                    } else {
                        playBtnImage.setVisibility(View.INVISIBLE);
                    }



                    ViewPager viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
                    viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                    final TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.sliding_tabs);

                    // One tab per section, in the same order as the adapter's pages. This lets a
                    // tab index and a page index refer to the same section.
                    for (Section section : responseSections) {
                        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.show_detail_tab_view).setText(section.title));
                    }

                    // The two listeners keep the tabs and the pager in step in both directions.
                    tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    viewPager.setAdapter(new MoviesDetailPagerAdapter(getChildFragmentManager(), responseSections));
                    tabLayout.setSmoothScrollingEnabled(true);
                    mProgressBar.setVisibility(View.GONE);

                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Analytics is posted for mPreviousPage, the section being left,
                            // before the index moves to the new position. For example, moving from
                            // page 0 to page 2 reports section 0 and then stores 2.
                            updatePage(responseSections, mPreviousPage);

                            mPreviousPage = position;
                            // Marks the new tab's custom view as selected so its selected-state
                            // styling applies.
                            tabLayout.getTabAt(position).getCustomView().setSelected(true);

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
                    mProgressBar.setVisibility(View.GONE);
                    // A network error shows the low-connectivity message. Any other error shows
                    // the empty view with its layout text, and only if no detail has loaded yet.
                    if (error instanceof NetworkError) {
                        mEmptyView.setText(getString(R.string.low_network_connectivity));
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (mMovieDetail == null) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        }, MOVIE_DETAIL);
    }

    /**
     * Sets the analytics label from the "is_from_home" argument and maps the section type to a tab
     * constant. A type other than synopsis, cast or movies leaves SECTION_TAB at its old value.
     */
    private void updatePage(List<Section> responseSections, int pageIndex) {
        if (getArguments().getBoolean("is_from_home")) {
            AnalyticsManager.LABEL = "HOME";
        } else {
            AnalyticsManager.LABEL = "MOVIE_LISTING";
        }
        switch (responseSections.get(pageIndex).type) {
            case "synopsis":
                AnalyticsManager.SECTION_TAB = Constants.SectionType.SYNOPSIS;
                break;
            case "cast":
                AnalyticsManager.SECTION_TAB = Constants.SectionType.CAST;
                break;
            case "movies":
                AnalyticsManager.SECTION_TAB = Constants.SectionType.SIMILAR;
                break;

        }

        // Posts a SCROLL event with the flag set to true. It then resets TIME_IN_TAB, so the next
        // section's time is counted from this change.
        if (mMovieDetail != null) {
            AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.MOVIE_DETAIL,
                    Constants.ActivityType.SCROLL,
                    TimeUtils.getDateISO8601(), "", "", "", "", "", true, AnalyticsManager.SECTION_LABEL,
                    mMovieDetail.searchgenre,
                    mMovieDetail.searchlanguage, PreferenceHelper.getInstance(getContext()).getAppLanguageID()
                    , mMovieDetail.channel, mMovieDetail.title, "movies", "MOVIE_DETAIL");

            AnalyticsManager.TIME_IN_TAB = TimeUtils.getDateISO8601();
        }
    }

    /**
     * Builds the subtitle as duration, then a separator, then the present fields among language,
     * genre and sub-genre joined by commas, with underscores turned into spaces. For example, "120
     * min", "Hindi" and "action_drama" give "120 min  |  Hindi, action drama".
     */
    private String getShowSubTitle() {
        StringBuilder builder = new StringBuilder();
        List<String> list = new ArrayList<>();

        if (!TextUtils.isEmpty(mMovieDetail.duration)) {
            builder.append(mMovieDetail.duration + "  |  ");
        }

        if (!TextUtils.isEmpty(mMovieDetail.language)) {
            list.add(mMovieDetail.language);
        }

        if (!TextUtils.isEmpty(mMovieDetail.genre))
            list.add(mMovieDetail.genre.replace("_", " "));

        if (!TextUtils.isEmpty(mMovieDetail.subGenre))
            list.add(mMovieDetail.subGenre.replace("_", " "));

        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext())
                builder.append(", ");
        }
        return builder.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_detail_screen, menu);
        // The menu's favourite action is hidden; favouriting on this screen goes through mFavBtn.
        MenuItem item = menu.findItem(R.id.action_favorite);
        item.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isItemSelected;
        switch (item.getItemId()) {

            // Shares the title, channel and airtime through ShareHelper. This is safe to call
            // because the menu exists only after the detail has loaded.
            case R.id.action_share:
                ShareHelper.shareShowDetails(getContext(), mMovieDetail.title, mMovieDetail.channel, mMovieDetail.airtime);
                isItemSelected = true;
                break;
            default:
                isItemSelected = super.onOptionsItemSelected(item);
        }
        return isItemSelected;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play:
            case R.id.movie_image:
                // When youTube equals 1 the URL goes to YoutubeVideoActivity; any other value goes
                // to VideoDetailActivity. Both receive the URL under the "url" extra.
                Intent intent = new Intent(getActivity(),
                        mMovieDetail.youTube == 1 ? YoutubeVideoActivity.class : VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", mMovieDetail.videoUrl);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.likes_btn:
                // An activated like button means the viewer has already liked, so a like is posted
                // at most once per screen.
                if (!mLikesBtn.isActivated()) {
                    postLikes();
                }
                break;
            case R.id.favorite_btn:
                postFavorite();
                break;
            case R.id.remind_me_btn:
                // A reminder is added only if the status shows none yet and the airtime has not
                // passed. This check also covers the case where the button was never disabled.
                if (!mProgramStatus.hasReminder() && !DateUtils.isShowAlreadyStarted(mMovieDetail.airtime)) {
                    addReminder();
                }
                break;

        }
    }

    /**
     * Lists the channel number for each operator whose id matches the saved primary operator, then
     * the date, joined by commas. A non-empty result gets a leading "|  ". For example, a matching
     * operator on channel 105 and a date give "|  " plus the channel-number label, "105, " and the
     * date. A primary operator id of -1 skips the operator lookup.
     */
    private String getChannelInfo(MovieDetail response) {
        StringBuilder builder = new StringBuilder();
        List<String> list = new ArrayList<>();
        if (PreferenceHelper.getInstance(getContext()).getPrimaryOperatorId() != -1
                && response.operators != null) {
            int operatorId = PreferenceHelper.getInstance(getContext()).getPrimaryOperatorId();
            for (MovieDetail.Operators operator : response.operators) {
                if (operator.id == operatorId) {
                    list.add(getString(R.string.ch_no_lwr_case) + operator.channel_no);
                }
            }
        }
        if (!TextUtils.isEmpty(mMovieDetail.date))
            list.add(mMovieDetail.date);
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext())
                builder.append(", ");
        }
        return (TextUtils.isEmpty(builder.toString())) ? builder.toString() : "|  " + builder.toString();
    }

    /**
     * Sends a one-item Reminders list, serialised with Gson, to the URL of the "reminders" account
     * item. On success the status is set to 1 and the button shows the reminder state. An error
     * leaves everything as it was.
     */
    private void addReminder() {
        Reminders reminders = new Reminders();
        Reminder reminder = new Reminder();
        reminder.id = mMovieDetail.id;
        reminder.title = mMovieDetail.title;
        reminder.channel = mMovieDetail.channel;
        reminder.series = 0;
        reminder.airtime = mMovieDetail.airtime;
        reminder.url = mMovieDetail.url;
        reminder.type = mMovieDetail.type;
        reminder.killtime = mMovieDetail.killtime;
        reminder.series = 0;

        reminders.reminders = new ArrayList<>();
        reminders.reminders.add(reminder);

        com.velvino.epg.common.dto.MenuItem item = ConfigManager.getInstance().getConfiguration().getAccountItem("reminders");
        BaseConnectionManager.addReminder(getActivity(), item.url, new Response.Listener<PostResponse>() {
            @Override
            public void onResponse(PostResponse response) {
                if (getActivity() != null) {
                    mProgramStatus.setStatus(1);
                    mRemindBtn.setActivated(true);
                    mRemindBtn.setText(getResources().getString(R.string.reminder));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, new Gson().toJson(reminders));
    }

    /**
     * Fetches the viewer's status for this movie from the "program_like_fav" item URL. The reply
     * replaces mProgramStatus and seeds mIsFavoriteMovie. The reply only ever activates buttons,
     * never clears them. Errors are ignored, so the buttons keep their defaults and the like count
     * stays 0.
     */
    private void getLikesAndFavorite() {
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            com.velvino.epg.common.dto.MenuItem item = ConfigManager.getInstance().getConfiguration().getAccountItem("program_like_fav");
            BaseConnectionManager.getLikesAndFavorites(getActivity(), item.url, new Response.Listener<ProgramStatus>() {
                @Override
                public void onResponse(ProgramStatus response) {
                    if (getActivity() != null) {
                        mProgramStatus = response;
                        mIsFavoriteMovie = response.isFavourite();
                        if (response.isFavourite()) {

                            mFavBtn.setActivated(true);
                        }
                        setLikeCount(response.getLikeCount());
                        if (response.isLiked()) {
                            mLikesBtn.setActivated(true);
                        }
                        if (response.hasReminder()) {
                            mRemindBtn.setActivated(true);
                            mRemindBtn.setText(getResources().getString(R.string.reminder));

                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, mMovieDetail.id);
        }
    }

    /**
     * Posts the like without waiting for a reply. It activates the button and shows the fetched
     * count plus one, so a fetched count of 7 shows 8.
     */
    private void postLikes() {
        Likes likes = new Likes.Builder(mMovieDetail.id, TimeUtils.getDateISO8601()).Build();

        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            com.velvino.epg.common.dto.MenuItem item = ConfigManager.getInstance().getConfiguration().getAccountItem("program_like");
            BaseConnectionManager.postLikes(getActivity(), item.url, likes);
            mLikesBtn.setActivated(true);
            setLikeCount(mProgramStatus.getLikeCount() + 1);
        }
    }

    /**
     * The favourite tap is sent with the new state as 1 or 0, and the button shows that state
     * straight away.
     */
    private void postFavorite() {
        // Toggle favourite state
        mIsFavoriteMovie = !mIsFavoriteMovie;
        Favourites favourites = new Favourites.Builder(mMovieDetail.id, TimeUtils.getDateISO8601(), mIsFavoriteMovie ? 1 : 0).Build();

        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            com.velvino.epg.common.dto.MenuItem item = ConfigManager.getInstance().getConfiguration().getAccountItem("programs_fav");
            BaseConnectionManager.postFavorite(getActivity(), item.url, favourites);
            mFavBtn.setActivated(mIsFavoriteMovie);
        }


    }

    /**
     * Posts a CLICK event with the flag set to false when leaving the screen, but only if the
     * detail has loaded, since the event carries the movie's fields.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mMovieDetail != null) {
            AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.MOVIE_DETAIL,
                    Constants.ActivityType.CLICK,
                    TimeUtils.getDateISO8601(), "", "", "", "", "", false, AnalyticsManager.SECTION_LABEL, mMovieDetail.searchgenre,
                    mMovieDetail.searchlanguage, PreferenceHelper.getInstance(getContext()).getAppLanguageID()
                    , mMovieDetail.channel, mMovieDetail.title, "movies", "MOVIE_DETAIL");
        }

    }

    /**
     * Cancels any detail download still in flight under the MOVIE_DETAIL tag.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        VolleyHelper.getInstance(getActivity()).cancelRequest(MOVIE_DETAIL);
    }
}
