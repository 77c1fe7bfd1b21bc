/*
 * Shows one channel's detail screen: once the activity exists and the network is up, it starts the
 * channel detail request and the favorite status request. The detail response fills the subtitle
 * and appends one block per Section, each hosting a horizontal listing fragment chosen by the
 * section's layout code. The favorite menu icon follows mIsFavoriteChannel, which the status
 * response sets and invalidateOptionsMenu pushes into onPrepareOptionsMenu; tapping the icon flips
 * the state and posts it. The host activity must implement the view-all, action bar and item-click
 * interfaces, checked in onAttach. A pending detail request is cancelled by its tag on detach.
 */
package com.velvino.epg.channels.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.channels.ChannelsManager;
import com.velvino.epg.channels.dto.ChannelDetail;
import com.velvino.epg.channels.dto.PostChannelFavorites;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.dto.ProgramStatus;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.HomeFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.ui.dialogs.EPGProgramFragment;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.episodes.ui.EpisodesGridListingFragment;
import com.velvino.epg.movies.ui.MoviesListingFragment;
import com.velvino.epg.offers.ui.OffersListingFragment;
import com.velvino.epg.premieres.ui.PremieresListingFragment;
import com.velvino.epg.programs.ui.ProgramsListingFragment;
import com.velvino.epg.shows.ui.ShowsListingFragment;
import com.velvino.epg.trailers.ui.TrailersListingFragment;

import java.util.List;

/** A simple {@link Fragment} subclass. */
public class ChannelDetailsFragment extends BaseFragment
    implements RecyclerViewBaseAdapter.ItemClickListener {
  /**
   * Tags the detail request so onDetach can cancel just that request.
   */
  private static final String CHANNELS_SECTION_TAG = "channels_section_tag";

  /**
   * Called from each section's see-all link with that section and the channel name.
   */
  private HomeFragment.ViewAllListener mViewAllListener;
  private ActionBar mActionBar;
  /**
   * Sections from the last detail response; null until it arrives.
   */
  private List<Section> mSections;
  /**
   * Set only by a successful detail response; favorite taps are ignored while it is null, since
   * the post needs its title and picture.
   */
  private ChannelDetail mChannelDetail;
  /**
   * The detail's searchchannel value, handed to the view-all listener.
   */
  private String mChannelName;
  /**
   * Favorite state shown by the menu icon; false until the status response says otherwise.
   */
  private boolean mIsFavoriteChannel;

  /**
   * setHasOptionsMenu makes the fragment receive onCreateOptionsMenu and onPrepareOptionsMenu
   * calls.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    super.onCreate(savedInstanceState);
  }

  /**
   * Fails at attach time if the host lacks a required interface; the kept casts serve later
   * callbacks.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // Only checks that the host implements the listener.
      BaseFragment.ItemClickListener itemClickListener = (BaseFragment.ItemClickListener) context;
      mViewAllListener = (HomeFragment.ViewAllListener) context;
      mActionBar = (ActionBar) context;
    } catch (ClassCastException e) {
      // Rethrown with the interface names so the host's missing contract is plain in the crash.
      throw new ClassCastException(
          context.toString()
              + " must implement "
              + HomeFragment.ViewAllListener.class.getName()
              + ", "
              + ActionBar.class.getName());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Records the screen entry time in ISO 8601 for AnalyticsManager.
    AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    // The title is reapplied each resume, so it returns after another screen changed it.
    mActionBar.setActionBarTitle(getArguments().getString("action_title"));
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout must provide the title, channels_sections_container, empty_view and progress_bar
    // views used below.
    return inflater.inflate(R.layout.fragment_channel_details, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    mActionBar.setActionBarTitle(getArguments().getString("action_title"));

    // Offline, only the alert is shown: no request is sent, so hideProgressbar is never called and
    // the favorite state stays false.
    if (!Network.isAvailable(getActivity())) {
      Utility.showNoNetworkAlert(getActivity());
    } else {
      // The two requests are independent and may finish in either order.
      downloadChannelDetails();
      getChannelFavStatus();
    }
  }

  /** Download channel details. */
  private void downloadChannelDetails() {
    // The URL comes from the "url" argument; ChannelsManager turns a response without hits into an
    // error.
    ChannelsManager.downloadChannelDetail(
        getActivity(),
        getArguments().getString("url"),
        new Response.Listener<ChannelDetail>() {
          @Override
          public void onResponse(final ChannelDetail response) {
            // A response can arrive after the fragment detached; getActivity() is then null and
            // the views must not be touched.
            if (getActivity() != null) {
              hideProgressbar();
              mChannelDetail = response;
              mSections = response.sections;
              mChannelName = response.searchChannel;
              // Exposes the channel id to AnalyticsManager for later events.
              AnalyticsManager.ID = response.id;
              TextView channelName = getView().findViewById(R.id.title);
              // Example: channelNo 105, language "Hindi", genre "News" gives the channel_no string
              // followed by "105, Hindi News".
              channelName.setText(
                  getString(R.string.channel_no)
                      + response.channelNo
                      + ", "
                      + response.language
                      + " "
                      + response.genre);

              LinearLayout sectionsContainer =
                  getView().findViewById(R.id.channels_sections_container);
              // Sections are appended in list order; a null or empty list shows the empty view
              // instead.
              if (mSections != null && mSections.size() > 0) {
                setEmptyView(View.GONE);
                for (int i = 0; i < mSections.size(); i++) {
                  // addSection returns the inflated block and has already queued its listing
                  // fragment.
                  sectionsContainer.addView(addSection(mSections.get(i), sectionsContainer));
                }
              } else {
                setEmptyView(View.VISIBLE);
              }
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // Same detach guard as the success path.
            if (getActivity() != null) {
              hideProgressbar();
              // A network error only changes the empty view's text; its visibility is left as it
              // was.
              if (error instanceof NetworkError) {
                ((TextView) getView().findViewById(R.id.empty_view))
                    .setText(getString(R.string.low_network_connectivity));
              } else if ((mChannelDetail == null)
                  && (mSections == null || mSections.size() == 0)
                  && (mChannelName == null || mChannelName.length() == 0)) {
                // Shown only when nothing has loaded yet, e.g. a first response with no hits.
                getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
              }
            }
          }
        },
        CHANNELS_SECTION_TAG);
  }

  /**
   * Add section table layout.
   *
   * @param section the section
   * @param container the container
   * @return the table layout
   */
  private TableLayout addSection(final Section section, LinearLayout container) {
    // Sections are inflated with the activity's inflater into the given container without
    // attaching.
    LayoutInflater inflater =
        (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    Fragment fragment;
    TableLayout sectionLayout;
    // The layout code picks both the listing fragment and its container. Premieres, movies and
    // trailers share the movies container.
    switch (section.layout) {
      case Constants.LayoutType.CHANNELS:
        fragment = new ChannelsListingFragment();
        sectionLayout = (TableLayout) inflater.inflate(R.layout.home_channel_container, container, false);
        break;

      case Constants.LayoutType.EPISODES:
        fragment = new EpisodesGridListingFragment();
        sectionLayout =
            (TableLayout) inflater.inflate(R.layout.home_episodes_container, container, false);
        break;

      case Constants.LayoutType.SHOWS:
        fragment = new ShowsListingFragment();
        sectionLayout = (TableLayout) inflater.inflate(R.layout.home_shows_container, container, false);
        break;

      case Constants.LayoutType.PREMIERES:
        fragment = new PremieresListingFragment();
        sectionLayout = (TableLayout) inflater.inflate(R.layout.home_movies_container, container, false);
        break;

      case Constants.LayoutType.OFFERS:
        fragment = new OffersListingFragment();
        sectionLayout = (TableLayout) inflater.inflate(R.layout.home_offers_container, container, false);
        break;

      case Constants.LayoutType.MOVIES:
        fragment = new MoviesListingFragment();
        sectionLayout = (TableLayout) inflater.inflate(R.layout.home_movies_container, container, false);
        break;
      case Constants.LayoutType.TRAILERS:
        fragment = new TrailersListingFragment();
        sectionLayout = (TableLayout) inflater.inflate(R.layout.home_movies_container, container, false);
        break;
      default:
        // Any other layout falls back to the programs listing.
        fragment = new ProgramsListingFragment();
        sectionLayout = (TableLayout) inflater.inflate(R.layout.home_program_container, container, false);
        // The programs fallback hides see-all here, and the later check only ever hides, so it
        // stays hidden.
        sectionLayout.findViewById(R.id.see_all).setVisibility(View.GONE);
        // Unknown layouts are rewritten to PROGRAMS on the Section itself, so the view-all handler
        // later receives PROGRAMS.
        section.layout = Constants.LayoutType.PROGRAMS;
        break;
    }

    // Logs each section title as it is built.
    Log.i("section.title", "section.title" + section.title);

    ((TextView) sectionLayout.findViewById(R.id.title)).setText(section.title);

    // The click listener is set even when the link ends up hidden.
    TextView seeAll = sectionLayout.findViewById(R.id.see_all);
    seeAll.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Passes the Section itself, including a layout rewritten above, and the channel name
            // current at click time.
            mViewAllListener.onViewAll(section, mChannelName);
          }
        });

    // A null or empty seeall hides the link; otherwise it keeps its inflated visibility.
    if (TextUtils.isEmpty(section.seeall)) {
      seeAll.setVisibility(View.GONE);
    }

    FrameLayout frameLayout = sectionLayout.findViewById(R.id.container);
    // Every section inflates the same container id, so each gets a fresh id and the fragment added
    // below lands in this section rather than another with the same id.
    frameLayout.setId(Utility.generateViewId());

    Bundle bundle = new Bundle();
    // Child listing arguments: horizontal list, no swipe refresh, genre shown, and the section's
    // own URL.
    bundle.putInt("list_orientation", LinearLayoutManager.HORIZONTAL);
    bundle.putBoolean("swipe_to_refresh", false);
    bundle.putBoolean("is_show_genre", true);
    bundle.putString("url", section.url);
    fragment.setArguments(bundle);

    // Adds the listing fragment into this section's renamed container, with an empty tag.
    FragmentHelper.addFragment(getActivity(), fragment, frameLayout.getId(), "");
    return sectionLayout;
  }

  private void hideProgressbar() {
    // Callers run only while attached, after the getActivity() check, so getView() has the
    // inflated layout.
    getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
  }

  private void setEmptyView(int visibility) {
    getView().findViewById(R.id.empty_view).setVisibility(visibility);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clears items from the host or other fragments so only the channel menu remains.
    menu.clear();
    inflater.inflate(R.menu.menu_channel_detail, menu);

    // The title is set again whenever the menu is rebuilt.
    mActionBar.setActionBarTitle(getArguments().getString("action_title"));
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    int itemId = item.getItemId();

    switch (itemId) {
      case R.id.action_favorite:
        // Before the detail loads the tap is swallowed, since the post needs its title and
        // picture; it still counts as handled.
        if (mChannelDetail != null) {
          postFavorites(item);
        }
        result = true;
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Only recolors for a favorite; otherwise the icon keeps whatever color it has.
    if (mIsFavoriteChannel) {
      MenuItem item = menu.findItem(R.id.action_favorite);
      if (item != null) {
        updateChannelFavBtn(item);
      }
    }
  }

  /** Get channel fav status. */
  private void getChannelFavStatus() {
    // Checked again here, before the status request, so the network state is read once more right
    // before sending.
    if (!Network.isAvailable(getActivity())) {
      Utility.showNoNetworkAlert(getActivity());
    } else {
      Configuration config = ConfigManager.getInstance().getConfiguration();
      if (config != null) {
        // The channel_fav account item gives the URL used both to read and to post the favorite
        // state; without it no request is made.
        com.velvino.epg.common.dto.MenuItem menuItem = config.getAccountItem("channel_fav");
        if (menuItem != null) {
          assert menuItem != null;
          BaseConnectionManager.getChannelLikeStatus(
              getActivity(),
              menuItem.url,
              new Response.Listener<ProgramStatus.Likes>() {
                @Override
                public void onResponse(ProgramStatus.Likes response) {
                  if (getActivity() != null) {
                    // invalidateOptionsMenu leads to onPrepareOptionsMenu, which recolors the
                    // icon.
                    mIsFavoriteChannel = response.isLiked();
                    getActivity().invalidateOptionsMenu();
                  }
                }
              },
              new Response.ErrorListener() {
                // Failures are ignored, leaving the current favorite state and icon as they are.
                @Override
                public void onErrorResponse(VolleyError error) {}
              },
              getArguments().getString("id"));
        }
      }
    }
  }

  private void postFavorites(MenuItem item) {
    // The state is flipped first, so the posted status carries the new value. It is flipped back
    // when nothing is posted.
    mIsFavoriteChannel = !mIsFavoriteChannel;

    // Example: toggling from not favorite posts status 1 with the current ISO 8601 time; toggling
    // from favorite posts 0.
    PostChannelFavorites postFavorites =
        new PostChannelFavorites.Builder(
                getArguments().getString("id"),
                TimeUtils.getDateISO8601(),
                mIsFavoriteChannel ? 1 : 0,
                mChannelDetail.title,
                mChannelDetail.picture)
            .Build();

    if (!Network.isAvailable(getActivity())) {
      Utility.showNoNetworkAlert(getActivity());
      // Nothing is posted offline, so the flip is undone.
      mIsFavoriteChannel = !mIsFavoriteChannel;
    } else {
      Configuration config = ConfigManager.getInstance().getConfiguration();
      com.velvino.epg.common.dto.MenuItem menuItem =
          config != null ? config.getAccountItem("channel_fav") : null;
      if (menuItem != null) {
        // The icon changes at once, without waiting for the post's result.
        BaseConnectionManager.postFavorites(getActivity(), menuItem.url, postFavorites);
        updateChannelFavBtn(item);
      } else {
        // With no config or channel_fav item nothing is posted, so the flip is undone to match the
        // unchanged icon.
        mIsFavoriteChannel = !mIsFavoriteChannel;
      }
    }
  }

  private void updateChannelFavBtn(MenuItem item) {
    Drawable icon = item.getIcon();
    if (icon != null) {
      // mutate gives this icon its own state, so the color filter does not tint other uses of the
      // same drawable.
      icon.mutate();
      if (mIsFavoriteChannel) {
        // A favorite gets the action bar title color and otherwise white, both via SRC_ATOP, which
        // tints only the icon's drawn pixels.
        icon.setColorFilter(
            getActivity().getResources().getColor(R.color.action_bar_title),
            PorterDuff.Mode.SRC_ATOP);
      } else {
        icon.setColorFilter(
            getActivity().getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Posts a click-stream event for this screen on every pause, with the section label held in
    // AnalyticsManager.
    AnalyticsManager.postClickStream(
        getActivity(),
        Constants.ScreenType.CHANNEL_DETAIL,
        Constants.ActivityType.CLICK,
        TimeUtils.getDateISO8601(),
        "",
        "",
        "",
        "",
        "",
        false,
        AnalyticsManager.SECTION_LABEL,
        "",
        "");
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cancels the detail request if it is still pending, using the shared tag.
    VolleyHelper.getInstance(getActivity()).cancelRequest(CHANNELS_SECTION_TAG);
  }

  @Override
  public void onItemClick(int position, View view) {
    // Each clicked view must carry an EPG.Channel tag; position indexes that channel's program
    // list.
    EPG.Channel channel = (EPG.Channel) view.getTag();
    EPG.Program program = channel.sections.get(position);

    DialogFragment epgProgramFragment = new EPGProgramFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("channel", channel);
    bundle.putParcelable("program", program);
    epgProgramFragment.setArguments(bundle);

    // Sets this fragment as the dialog's target, reachable from it via getTargetFragment.
    epgProgramFragment.setTargetFragment(this, 0);
    // The dialog is shown under its class name as the fragment tag.
    FragmentHelper.showDialogFragment(
        epgProgramFragment, getActivity(), epgProgramFragment.getClass().getName());
  }
}
