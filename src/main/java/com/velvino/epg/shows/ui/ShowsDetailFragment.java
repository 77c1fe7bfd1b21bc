/*
 * Builds and runs the detail screen for one program, driven by the server's response.
 * onActivityCreated downloads the detail from the "url" argument. The success callback stores it
 * in mShowDetail and then fills the header, the tabs and the pager, wires the buttons and requests
 * the like, favourite and reminder status. The host activity must implement ActionBar and
 * RelatedListener, and onAttach checks this before any view is built. Button handlers, the share
 * menu and the analytics posts read mShowDetail, so they are enabled only after it arrives.
 * mProgramStatus and the static AnalyticsManager fields are updated as the user likes, reminds,
 * switches tabs and leaves.
 */
package com.velvino.epg.shows.ui;

import android.content.Context;
import android.content.DialogInterface;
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
import com.velvino.epg.common.ui.SonyLivVideoActivity;
import com.velvino.epg.common.ui.YoutubeVideoActivity;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.DateUtils;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.ShareHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.TintableImageView;
import com.velvino.epg.common.view.ZoomOutPageTransformer;
import com.velvino.epg.shows.ShowsManager;
import com.velvino.epg.shows.dto.ShowDetail;
import com.velvino.epg.shows.ui.adapters.ShowsDetailPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * This Class
 * ShowsDetailFragment IS THE VIEW TO DISPLAY A PROGRAM DETAIL SCREEN.
 * </p>
 * <p>
 * The user of this class should have their Activity implement
 * {@link RelatedListener}
 * in order to receive notification of callbacks.
 */
public class ShowsDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Volley tag for the detail request; onDetach cancels by this same tag, so both places must
     * use this constant.
     */
    private static final String SHOW_DETAIL = "show_detail";
    /**
     * Null until the detail download succeeds; onPause, updatePage and the error listener check it
     * before use.
     */
    private ShowDetail mShowDetail;
    /**
     * Shown only from the download error listener, with a connectivity message or its layout text.
     */
    private TextView mEmptyView;
    private Button mLikesBtn, mFavBtn, mRemindBtn;
    private RelatedListener mRelatedShowsListener;
    private ActionBar mActionBar;
    private boolean mIsFavoriteShow;
    /**
     * Starts as an empty status so onClick's hasReminder and postLikes' getLikeCount have an
     * object before the status request returns; the status response replaces it and addReminder
     * updates it.
     */
    private ProgramStatus mProgramStatus = new ProgramStatus();
    /**
     * Index of the page that was showing before the current selection; onPageSelected reports
     * analytics for it before overwriting it.
     */
    private int mPreviousPage = 0;
    private ProgressBar mProgressBar;

    /**
     * Both casts use the same context, so one class must implement both interfaces; a failed cast
     * becomes a RuntimeException naming both, and the fragment fails on attach instead of later on
     * a null field.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActionBar = (ActionBar) context;
            mRelatedShowsListener = (RelatedListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName()
                    + " must implement a " + ActionBar.class.getName() +
                    " and " + RelatedListener.class.getName());
        }
    }


    /**
     * Stamps both the screen entry time and the tab entry time; updatePage later restarts only the
     * tab time when the user changes pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
        AnalyticsManager.TIME_IN_TAB = TimeUtils.getDateISO8601();
    }

    /**
     * Relies on onAttach having set mActionBar, which the fragment lifecycle guarantees before
     * this runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shows_detail, container,
                false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinator_layout);
        // Returning true consumes any touch that reaches the coordinator layout itself, so taps on
        // empty areas are not passed to views lying under this fragment.
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mActionBar.setActionBar((Toolbar) v.findViewById(R.id.tool_bar));
        mActionBar.setDisplayHomeAsUpEnabled();
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        mEmptyView = (TextView) v.findViewById(R.id.empty_view);
        mLikesBtn = (Button) v.findViewById(R.id.likes_btn);
        // Shows a count of 0 until the status response arrives; it must follow the findViewById
        // for mLikesBtn.
        setLikeCount(0);
        mFavBtn = (Button) v.findViewById(R.id.favorite_btn);
        // No click listeners are set here; they are attached in the download callback, so no
        // button can be handled while mShowDetail is still null.
        mRemindBtn = (Button) v.findViewById(R.id.remind_me_btn);
        return v;
    }

    /**
     * Inserts the count, as a string, into the placeholder of R.string.likes; for example 5
     * becomes the text for "5".
     */
    private void setLikeCount(int likeCount) {
        mLikesBtn.setText(String.format(getResources().getString(R.string.likes), "" + likeCount));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no network the alert is shown and no request is made, so the callbacks never run
        // and no content is loaded.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            downloadShowDetail();
        }
    }

    /**
     * Volley calls both callbacks on the main thread, so they may touch views directly, but the
     * fragment may be detached by then.
     */
    private void downloadShowDetail() {
        ShowsManager.downloadShowDetail(getActivity(), getArguments().getString("url"),
                new Response.Listener<ShowDetail>() {
                    @Override
                    public void onResponse(ShowDetail response) {
                        // A null activity means the fragment was detached after the request
                        // started; all view work is skipped.
                        if (getActivity() != null) {
                            // The options menu is enabled only here, so the share item cannot run
                            // before mShowDetail is set.
                            setHasOptionsMenu(true);
                            mShowDetail = response;
                            // A non-series program whose airtime has passed gets its remind button
                            // disabled. A series program keeps it, since onClick still offers a
                            // series reminder after the start.
                            if(mShowDetail.series==0 && DateUtils.isShowAlreadyStarted(mShowDetail.airtime)) {
                                mRemindBtn.setEnabled(false);
                            }
                            AnalyticsManager.ID = mShowDetail.id;
                            mLikesBtn.setOnClickListener(ShowsDetailFragment.this);
                            mRemindBtn.setOnClickListener(ShowsDetailFragment.this);
                            mFavBtn.setOnClickListener(ShowsDetailFragment.this);
                            // The status request is keyed by id. Without an id, mProgramStatus
                            // stays at its default and the like count stays at 0.
                            if (mShowDetail.id != null) {
                                getLikesAndFavorite();
                            }
                            // Hands the related section to the host activity through the listener
                            // cast in onAttach.
                            mRelatedShowsListener.addRelatedFragment(response.getRelatedSection());
                            getView().findViewById(R.id.show_detail_header_layout).setVisibility(View.VISIBLE);

                            NetworkImageView channelImage = (NetworkImageView) getView().findViewById(R.id.channel_image);
                            channelImage.setDefaultImageResId(R.drawable.img_place_holder_detail);
                            channelImage.setImageUrl(response.channelLogo, VolleyHelper.getInstance(getActivity()).getImageLoader());

                            NetworkImageView showSmallImage = (NetworkImageView) getView().findViewById(R.id.shows_small_image);
                            showSmallImage.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
                            showSmallImage.setImageUrl(response.logo, VolleyHelper.getInstance(getActivity()).getImageLoader());

                            NetworkImageView showImage = (NetworkImageView) getView().findViewById(R.id.show_image);
                            showImage.setDefaultImageResId(R.drawable.img_place_holder_detail);
                            showImage.setImageUrl(response.poster, VolleyHelper.getInstance(getActivity()).getImageLoader());

                            NetworkImageView showVideoSource = (NetworkImageView) getView().findViewById(R.id.video_source);
                            showVideoSource.setDefaultImageResId(R.drawable.img_place_holder_detail);
                            showVideoSource.setImageUrl(response.icon, VolleyHelper.getInstance(getActivity()).getImageLoader());

                            TextView title = (TextView) getView().findViewById(R.id.title);
                            title.setText(response.title);

                            TextView subTitle = (TextView) getView().findViewById(R.id.sub_title);
                            // getShowSubTitle reads mShowDetail, so it depends on the assignment
                            // above.
                            subTitle.setText(getShowSubTitle());

                            TextView channelNo = (TextView) getView().findViewById(R.id.channel_no);
                            // getChannelInfo reads both the passed response and mShowDetail, which
                            // are the same object here.
                            channelNo.setText(getChannelInfo(response));

                            TextView channel = (TextView) getView().findViewById(R.id.channel);
                            channel.setText(response.channel);

                            final List<Section> responseSections = response.getSections();

                            TintableImageView play = (TintableImageView) getView().findViewById(R.id.play);
                            // With a video url, the play icon and the poster both open the player
                            // through onClick, and the channel image is replaced by the video
                            // source icon. Without one, INVISIBLE hides the play and source icons
                            // but keeps their layout space.
                            if (!TextUtils.isEmpty(response.videoUrl)) {
                                play.setOnClickListener(ShowsDetailFragment.this);
                                showImage.setOnClickListener(ShowsDetailFragment.this);
                                if (response.icon != null) {
                                    channelImage.setImageUrl(response.icon, VolleyHelper.getInstance(getActivity()).getImageLoader());
                                }
                            } else {
                                play.setVisibility(View.INVISIBLE);
                                showVideoSource.setVisibility(View.INVISIBLE);
                            }

                            // Tabs are added in the order of responseSections and the adapter is
                            // built from the same list, so tab i and page i always refer to the
                            // same section.
                            final ViewPager viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
                            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                            final TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.sliding_tabs);
                            for (Section section : responseSections) {
                                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.show_detail_tab_view).setText(section.title));
                            }
                            // The two listeners keep tabs and pager in sync in both directions: a
                            // tab click moves the pager and a swipe selects the tab.
                            tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
                            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                            viewPager.setAdapter(new ShowsDetailPagerAdapter(getChildFragmentManager(), responseSections));
                            tabLayout.setSmoothScrollingEnabled(true);
                            mProgressBar.setVisibility(View.GONE);
                            // A second page listener, added after the tab sync listener, handles
                            // analytics and tab highlighting.
                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // Reports the page being left, then records the new one.
                                    // Example: moving from page 0 to page 2 reports section 0, and
                                    // mPreviousPage becomes 2.
                                    updatePage(responseSections, mPreviousPage);
                                    mPreviousPage = position;
                                    // Marks the custom tab view as selected so its selector state
                                    // can change its look.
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
                        // A NetworkError always shows the low-connectivity text. Any other error
                        // shows the empty view with its layout text, but only if no detail has
                        // been loaded.
                        if (getActivity() != null) {
                            mProgressBar.setVisibility(View.GONE);
                            if (error instanceof NetworkError) {
                                mEmptyView.setText(getString(R.string.low_network_connectivity));
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else if(mShowDetail==null){
                                mEmptyView.setVisibility(View.VISIBLE);

                            }
                            Log.d("Debug", "error - " + error.getMessage());
                        }
                    }
                }, SHOW_DETAIL);
    }

    /**
     * The label comes from the arguments in a fixed order: is_from_home wins over is_episode, and
     * SHOW_LISTING is used when neither flag is set. A section type other than the three listed
     * leaves SECTION_TAB at its previous value.
     */
    private void updatePage(List<Section> responseSections, int position) {
        if (getArguments().getBoolean("is_from_home")) {
            AnalyticsManager.LABEL = "HOME";
        } else if (getArguments().getBoolean("is_episode")) {
            AnalyticsManager.LABEL = "EPISODE_LISTING";
        } else {
            AnalyticsManager.LABEL = "SHOW_LISTING";
        }
        switch (responseSections.get(position).type) {
            case "cast":
                AnalyticsManager.SECTION_TAB = Constants.SectionType.CAST;
                break;
            case "synopsis":
                AnalyticsManager.SECTION_TAB = Constants.SectionType.SYNOPSIS;
                break;
            case "shows":
                AnalyticsManager.SECTION_TAB = Constants.SectionType.SIMILAR;
                break;
        }
        // The scroll event needs detail fields, so it is sent only after a successful download. It
        // then restarts the tab timer for the next page.
        if (mShowDetail != null) {
            String language = PreferenceHelper.getInstance(getContext()).getAppLanguageID();
            if (getArguments().getBoolean("is_episode")) {
                // The episode and show calls differ only in screen type and the two trailing
                // labels. The true flag here is false in onPause.
                AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.EPISODE_DETAIL, Constants.ActivityType.SCROLL, TimeUtils.getDateISO8601(), "", "", "", "", "", true, AnalyticsManager.SECTION_LABEL, mShowDetail.searchgenre, mShowDetail.searchlanguage, language, mShowDetail.channel, mShowDetail.title, "episodes", "EPISODE_DETAIL");
            } else {
                AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.SHOW_DETAIL, Constants.ActivityType.SCROLL, TimeUtils.getDateISO8601(), "", "", "", "", "", true, AnalyticsManager.SECTION_LABEL, mShowDetail.searchgenre, mShowDetail.searchlanguage, language, mShowDetail.channel, mShowDetail.title, "shows", "SHOW_DETAIL");
            }
            AnalyticsManager.TIME_IN_TAB = TimeUtils.getDateISO8601();

        }
    }

    /**
     * The duration is followed by " | ", then language, genre and sub-genre are joined with ", ",
     * with underscores in the genres turned into spaces. Example: "30 min", "Hindi",
     * "reality_show" and no sub-genre give "30 min | Hindi, reality show".
     */
    private String getShowSubTitle() {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> items = new ArrayList<>();
        if (!TextUtils.isEmpty(mShowDetail.duration)) stringBuilder.append(mShowDetail.duration + " | ");
        if (!TextUtils.isEmpty(mShowDetail.language)) items.add(mShowDetail.language);
        if (!TextUtils.isEmpty(mShowDetail.genre)) items.add(mShowDetail.genre.replace("_", " "));
        if (!TextUtils.isEmpty(mShowDetail.subGenre))
            items.add(mShowDetail.subGenre.replace("_", " "));
        Iterator<String> iterator = items.iterator();
        while (iterator.hasNext()) {
            stringBuilder.append(iterator.next());
            if (iterator.hasNext()) stringBuilder.append(", ");
        }
        return stringBuilder.toString();
    }

    /**
     * Adds a channel number for each operator whose id equals the saved primary operator id, where
     * -1 means none is saved. It then adds the date, joins the items with ", " and adds a "|  "
     * prefix only when the result is non-empty. Example: primary 7, operators [{7, 105}] and date
     * "Mon" give "|  " plus the channel prefix, "105, Mon".
     */
    private String getChannelInfo(ShowDetail response) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> items = new ArrayList<>();
        if (PreferenceHelper.getInstance(getContext()).getPrimaryOperatorId() != -1 && response.operators != null) {
            int operatorsID = PreferenceHelper.getInstance(getContext()).getPrimaryOperatorId();
            for (ShowDetail.Operators operatorItem : response.operators) {
                if (operatorItem.id == operatorsID)
                    items.add(getString(R.string.ch_no_lwr_case) + operatorItem.channel_no);
            }
        }
        // Empty items are skipped here, so the iterator below never produces a leading or doubled
        // comma.
        if (!TextUtils.isEmpty(mShowDetail.date)) items.add(mShowDetail.date);
        Iterator<String> iterator = items.iterator();
        while (iterator.hasNext()) {
            stringBuilder.append(iterator.next());
            if (iterator.hasNext()) stringBuilder.append(", ");
        }
        // An empty result stays empty, so the channel line shows nothing rather than a lone
        // separator.
        return TextUtils.isEmpty(stringBuilder.toString()) ? stringBuilder.toString() : "|  " + stringBuilder.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_detail_screen, menu);
        // The favourite menu action stays hidden; favourites are toggled only through mFavBtn.
        MenuItem item = menu.findItem(R.id.action_favorite);
        item.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_share:
                // Reads mShowDetail without a check, which relies on the menu existing only after
                // the download callback.
                ShareHelper.shareShowDetails(getContext(), mShowDetail.title, mShowDetail.channel, mShowDetail.airtime);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
            case R.id.show_image:
                // The episode flag is read from the host activity's intent here, while other
                // methods read it from the fragment arguments. Episodes pick the player by
                // videoSource equal to "youtube", other programs by youTube == 1, and both pass
                // videoUrl under "url".
                if (getActivity().getIntent().getExtras().getBoolean("is_episode")) {
                    Intent intent = new Intent(getActivity(), mShowDetail.videoSource.equals("youtube") ? YoutubeVideoActivity.class : SonyLivVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mShowDetail.videoUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), mShowDetail.youTube == 1 ? YoutubeVideoActivity.class : SonyLivVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mShowDetail.videoUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.likes_btn:
                // An activated button means this program is already liked, either from the status
                // response or from postLikes, so later taps do nothing and there is no unlike.
                if (!mLikesBtn.isActivated()) {
                    postLikes();
                }
                break;
            case R.id.remind_me_btn:
                // For episodes no reminder is ever set; only an alert is shown.
                if (getArguments().getBoolean("is_episode")) {
                    Utility.showAlertDialog(getActivity(),getString(R.string.not_applicable));
                } else {
                    // Once any reminder exists, from the status response or from addReminder, a
                    // tap does nothing.
                    if (!mProgramStatus.hasReminder()) {
                        // Series whose airtime has passed: only a series reminder is offered,
                        // addReminder(1). Series not yet started: the user picks series (1) or
                        // this airing (0). Non-series: only addReminder(0) is offered.
                        if (mShowDetail.series == 1) {
                            if (DateUtils.isShowAlreadyStarted(mShowDetail.airtime)) {
                                Utility.setReminderOnlyForSeriesDialog(
                                        getActivity(),
                                        getResources()
                                                .getString(
                                                        R.string.series_only_prompt),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                addReminder(1);
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                Utility.setReminderDialog(
                                        getActivity(),
                                        getResources()
                                                .getString(
                                                        R.string.series_episode_prompt),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                addReminder(1);
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                addReminder(0);
                                            }
                                        });
                            }
                        } else {
                            Utility.setReminderOnlyForEpisodeDialog(getActivity(),
                                    getResources().getString(
                                            R.string.episode_only_prompt),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            addReminder(0);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                }
                break;
            // Toggles on every tap, with no guard like the likes button has.
            case R.id.favorite_btn:
                postFavorite();
                break;
        }
    }

    /**
     * Builds a one-element Reminders payload copied from mShowDetail, with series taken from the
     * dialog choice: 1 from the series options, 0 from the single-airing options. It posts the
     * payload as Gson JSON to the url of the "reminders" account item. Only a success changes the
     * screen state.
     */
    private void addReminder(int series) {
        Reminders reminders = new Reminders();
        Reminder reminder = new Reminder();
        reminder.id = mShowDetail.id;
        reminder.title = mShowDetail.title;
        reminder.channel = mShowDetail.channel;
        reminder.airtime = mShowDetail.airtime;
        reminder.url = mShowDetail.url;
        reminder.type = mShowDetail.type;
        reminder.series = series;
        reminder.killtime = mShowDetail.killtime;
        reminders.reminders = new ArrayList<>();
        reminders.reminders.add(reminder);
        com.velvino.epg.common.dto.MenuItem menu = ConfigManager.getInstance().getConfiguration().getAccountItem("reminders");
        BaseConnectionManager.addReminder(getActivity(), menu.url,
                new Response.Listener<PostResponse>() {
                    @Override
                    public void onResponse(
                            PostResponse response) {
                        // Status 1 marks a reminder as present, so a later tap on the remind
                        // button does nothing. Skipped once the screen has been left.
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
        // Logs the same JSON body that was sent, by serialising the payload a second time.
        Log.d("Debug",
                "req - " + new Gson().toJson(reminders));
    }

    /**
     * Requires mShowDetail.id, which the caller checks. The result both sets the button states and
     * replaces mProgramStatus, which later decides what onClick and postLikes do.
     */
    private void getLikesAndFavorite() {
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            com.velvino.epg.common.dto.MenuItem menu = ConfigManager.getInstance().getConfiguration().getAccountItem("program_like_fav");
            BaseConnectionManager.getLikesAndFavorites(getActivity(),
                    menu.url,
                    new Response.Listener<ProgramStatus>() {
                        @Override
                        public void onResponse(ProgramStatus response) {
                            if (getActivity() != null) {
                                mProgramStatus = response;
                                mIsFavoriteShow = response.isFavourite();
                                // Buttons are only switched on here, never off, so their default
                                // inactive state from the layout stands when a flag is false.
                                if (response.isFavourite()) {
                                    mFavBtn.setActivated(true);
                                }
                                setLikeCount(response.getLikeCount());
                                if (response.isLiked()) {
                                    mLikesBtn.setActivated(true);
                                }
                                // A series reminder always activates the button. A single reminder
                                // does so only when its airtime equals this program's airtime; for
                                // example, a reminder for another airing leaves the button looking
                                // inactive, but hasReminder still blocks new reminders in onClick.
                                if (response.isSeriesReminder()) {
                                    mRemindBtn.setActivated(true);
                                    mRemindBtn.setText(getResources().getString(R.string.reminder));
                                } else if (response.hasReminder()) {
                                    if (response.getAirtime().equals(mShowDetail.airtime)) {
                                        mRemindBtn.setActivated(true);
                                        mRemindBtn.setText(getResources().getString(R.string.reminder));
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }, mShowDetail.id);
        }
    }

    /**
     * The like is built before the network check, and the payload is discarded when offline.
     */
    private void postLikes() {
        Likes likes = new Likes.Builder(mShowDetail.id, TimeUtils.getDateISO8601()).Build();
        Utility.hideSoftKeyboard(getActivity());
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            com.velvino.epg.common.dto.MenuItem menu = ConfigManager.getInstance().getConfiguration().getAccountItem("program_like");
            // No response is awaited. The button is activated and the count raised locally right
            // away, taken as the fetched count plus one; for example a status count of 12 shows
            // 13.
            BaseConnectionManager.postLikes(getActivity(), menu.url, likes);
            mLikesBtn.setActivated(true);
            setLikeCount(mProgramStatus.getLikeCount() + 1);
        }
    }

    /**
     * Flips the local flag first and then sends it as 1 or 0; for example, a program not marked as
     * favourite sends 1. The button follows the new flag only when the request is actually sent.
     */
    private void postFavorite() {
        mIsFavoriteShow = !mIsFavoriteShow;
        Favourites favourites = new Favourites.Builder(mShowDetail.id, TimeUtils.getDateISO8601(), mIsFavoriteShow ? 1 : 0).Build();
        android.util.Log.d("postFavorite", "postFavorite body 1 : " + new Gson().toJson(favourites));
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            com.velvino.epg.common.dto.MenuItem menu = ConfigManager.getInstance().getConfiguration().getAccountItem("programs_fav");
            BaseConnectionManager.postFavorite(getActivity(), menu.url, favourites);
            mFavBtn.setActivated(mIsFavoriteShow);
        }
    }

    /**
     * Sends the screen's closing event only if the detail loaded, with the same fields as
     * updatePage but a CLICK activity and false in place of true.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mShowDetail != null) {
            String language = PreferenceHelper.getInstance(getContext()).getAppLanguageID();
            if (getArguments().getBoolean("is_episode")) {
                AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.EPISODE_DETAIL, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, AnalyticsManager.SECTION_LABEL, mShowDetail.searchgenre, mShowDetail.searchlanguage, language, mShowDetail.channel, mShowDetail.title, "episodes", "EPISODE_DETAIL");
            } else {
                AnalyticsManager.postShowsClickStream(getActivity(), Constants.ScreenType.SHOW_DETAIL, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, AnalyticsManager.SECTION_LABEL, mShowDetail.searchgenre, mShowDetail.searchlanguage, language, mShowDetail.channel, mShowDetail.title, "shows", "SHOW_DETAIL");
            }
        }
    }


    /**
     * Cancels any pending detail request by its tag, so its callbacks do not run after the
     * fragment is gone; the callbacks also check getActivity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        VolleyHelper.getInstance(getActivity()).cancelRequest(SHOW_DETAIL);
    }
}
