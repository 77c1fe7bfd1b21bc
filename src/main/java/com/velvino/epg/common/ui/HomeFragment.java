/*
 * Builds the home screen from a list of sections downloaded from the "url" argument.
 * onActivityCreated starts the download. The success callback rebuilds the sections container: a
 * pager section becomes a HomePagerFragment in R.id.pager_container, and each other section
 * becomes a titled row whose own container gets a listing fragment chosen by the section's layout.
 * The host context must implement ViewAllListener and ActionBar. Download failures here, and
 * failures reported by child fragments through CustomNetworkError, open one reused retry dialog
 * that runs the download again. The options menu shows the profile picture, which opens the
 * profile screen.
 */
package com.velvino.epg.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.channels.ui.ChannelsListingFragment;
import com.velvino.epg.common.SectionManager;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.dto.Sections;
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
import com.velvino.epg.episodes.ui.EpisodesGridListingFragment;
import com.velvino.epg.movies.ui.MoviesListingFragment;
import com.velvino.epg.profile.ui.ProfileActivity;
import com.velvino.epg.push.NotificationManager;
import com.velvino.epg.push.dto.NotificationItem;
import com.velvino.epg.shows.ui.ShowsListingFragment;
import com.velvino.epg.stars.ui.StarListingFragment;

/**
 * Implements OnClickListener for the profile menu icon and CustomNetworkError so that each child
 * fragment can report its network failures back here.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, BaseFragment.CustomNetworkError {

	private static final String HOME_SECTION_TAG = "home_section_tag";
	private LinearLayout mSectionsContainer;
	/**
	 * Last successful response, or null until the first one arrives; the error handler uses it to
	 * decide whether to show the retry dialog.
	 */
	private Sections mSections;
	/**
	 * Built lazily and then reused, so repeated failures never stack several dialogs.
	 */
	private AlertDialog mDialog = null;
	private ProgressBar mProgressBar;
	private TextView mEmptyView;
	private ViewAllListener mViewAllListener;
	private ActionBar mActionBar;
	private SwipeRefreshLayout mSwipeView;
	private CircularNetworkImageView profileImage;

	/**
	 * Called from a row's "see all" label with that row's section and a null filter.
	 */
	public interface ViewAllListener {
		void onViewAll(Section section, String personalizationFilter);
	}

	public HomeFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag, onCreateOptionsMenu and onPrepareOptionsMenu are never called for
		// this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Both casts share one try, so a host missing either interface fails at attach time with a
		// message naming both, not later at first use.
		try {
			mViewAllListener = (ViewAllListener) context;
			mActionBar = (ActionBar) context;
		} catch (ClassCastException e) {
			throw new RuntimeException(context.toString() + " must implement a " + ViewAllListener.class.getName() + ", " + ActionBar.class.getName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mActionBar.setActionBarLogo(R.drawable.app_logo);
		// Static analytics fields record home as the previous page and the time it was entered;
		// invalidateOptionsMenu makes onPrepareOptionsMenu reload the profile picture on each
		// resume.
		AnalyticsManager.PREV_PAGE = Constants.ScreenType.HOME;
		AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		mEmptyView = (TextView) rootView.findViewById(R.id.empty_view);

		// Taken from every new view, so sections go to the container on screen.
		mSectionsContainer = (LinearLayout) rootView.findViewById(R.id.sections_container);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs arguments holding "action_title" and "url"; getArguments() must not be null here
		// or in downloadSectionList.
		mActionBar.setActionBarTitle(getArguments().getString("action_title"));
		mActionBar.setActionBarLogo(R.drawable.app_logo);
		downloadSectionList();
	}

	private void downloadSectionList() {
		// The request carries HOME_SECTION_TAG so that onDetach can cancel it.
		SectionManager.downloadSections(getActivity(), getArguments().getString("url"), new Response.Listener<Sections>() {
			@Override
			public void onResponse(Sections sections) {
				// The response can arrive after the activity or the view is gone; returning early
				// keeps the callback off views that no longer exist.
				if (getActivity() == null || getView() == null) {
					return;
				}

				hideProgressbar();
				mSections = sections;
				checkForNotification();
				// Clearing first means a retry that succeeds replaces the rows instead of
				// appending a second copy.
				mSectionsContainer.removeAllViews();
				for (int i = 0; i < mSections.sections.size(); i++) {
					Log.i("Section", "Section Title: " + sections.sections.get(i).title);
					// layout 0 is the home pager
					if (mSections.sections.get(i).layout == Constants.LayoutType.PAGER) {
						addHomePager(mSections.sections.get(i));
					} else {
						mSectionsContainer.addView(addSection(mSections.sections.get(i), mSectionsContainer));
					}
				}

				// The message only appears when the section list is empty; setEmptyView hides the
				// view otherwise.
				setEmptyView(getString(R.string.data_not_available));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					return;
				}

				hideProgressbar();
				// Shows the dialog when the network reports as available (the request failed for
				// another reason) or when nothing has loaded yet. Example: offline after an
				// earlier success gives isAvailable false and mSections set, so no dialog appears
				// and the old rows stay.
				if (Network.isAvailable(getActivity()) || mSections == null || mSections.sections == null) {
					handleNetworkError();
				}
			}
		}, HOME_SECTION_TAG, true);

	}

	/**
	 * The dialog's retry button reruns downloadSectionList.
	 */
	private void handleNetworkError() {
		Log.d("Debug", "handleNetworkError");
		showNoNetworkAlert(getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadSectionList();
			}
		});
	}

	private void checkForNotification() {
		// A pending push notification is handed to the host only after sections have loaded.
		NotificationItem notificationItem = NotificationManager.getInstance().getNotification();
		if (notificationItem != null) {
			((HomeActivity) getActivity()).checkForNotification(notificationItem);
		}
	}

	private void showNoNetworkAlert(final Context ctx, final View.OnClickListener listener) {
		try {

			// The positive button gets a null listener here because the default one would close
			// the dialog. The real listener is attached after show(), since getButton returns null
			// before the dialog is shown.
			if (mDialog == null) {
				mDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name)
						.setMessage(R.string.no_internet)
						.setPositiveButton(getActivity().getString(R.string.retry), null)
						.create();
			}
			if (!mDialog.isShowing()) {
				mDialog.show();
				mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onClick(v);
						// The dialog stays open while still offline, so the user can retry again;
						// it closes only once the network is available.
						if (Network.isAvailable(ctx))
							mDialog.dismiss();
					}
				});
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pager errors come back through onNetworkError because this fragment is set as the listener;
	 * the pager always goes into R.id.pager_container with tag "home_pager".
	 */
	private void addHomePager(Section section) {
		HomePagerFragment pager = new HomePagerFragment();
		pager.setNetworkErrorListener(this);
		Bundle arg = new Bundle();
		arg.putString("url", section.url);
		// The filter string is added only when at least one of the three flags equals 1; arguments
		// are passed as language, genre, star, then layout.
		if (section.genreFilter == 1 || section.languageFilter == 1 || section.starFilter == 1) {
			arg.putString("personalization_filter", getPersonalizationFilters(section.languageFilter, section.genreFilter, section.starFilter, section.layout));
		}
		pager.setArguments(arg);
		FragmentHelper.addFragment(getActivity(), pager, R.id.pager_container, "home_pager");
	}

	private void hideProgressbar() {
		mProgressBar.setVisibility(View.GONE);
	}

	private void setEmptyView(String message) {
		// Assumes mSections.sections is non-null whenever mSections is set.
		if (mSections != null && mSections.sections.size() != 0) {
			mEmptyView.setVisibility(View.INVISIBLE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText(message);
		}
	}

	/**
	 * Returns the inflated row unattached (attachToRoot is false); the caller adds it to the
	 * container.
	 */
	private TableLayout addSection(final Section section, LinearLayout viewGroup) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TableLayout layout;
		Fragment fragment;
		Bundle arg = new Bundle();
		switch (section.layout) {

			case Constants.LayoutType.EPISODES:
				fragment = new EpisodesGridListingFragment();
				layout = (TableLayout) inflater.inflate(R.layout.home_episodes_container, viewGroup, false);
				break;
			case Constants.LayoutType.SHOWS:
				fragment = new ShowsListingFragment();
				layout = (TableLayout) inflater.inflate(R.layout.home_shows_container, viewGroup, false);
				break;
			case Constants.LayoutType.CHANNELS:
				fragment = new ChannelsListingFragment();
				layout = (TableLayout) inflater.inflate(R.layout.home_channel_container, viewGroup, false);
				break;
			case Constants.LayoutType.MOVIES:
				fragment = new MoviesListingFragment();
				layout = (TableLayout) inflater.inflate(R.layout.home_movies_container, viewGroup, false);
				break;
			case Constants.LayoutType.STARS:
				fragment = new StarListingFragment();
				layout = (TableLayout) inflater.inflate(R.layout.home_star_container, viewGroup, false);
				break;
			// An unknown layout value falls back to the shows list and layout.
			default:
				fragment = new ShowsListingFragment();
				layout = (TableLayout) inflater.inflate(R.layout.home_shows_container, viewGroup, false);
				break;
		}

		((RecyclerViewFragment) fragment).setNetworkErrorListener(this);
		TextView title = ((TextView) layout.findViewById(R.id.title));
		// Removes carriage returns, newlines and tabs so the title stays on one line, e.g.
		// "Top\nShows" becomes "TopShows".
		title.setText(section.title.replaceAll("(\\r|\\n|\\t)", ""));
		TextView seeAll = (TextView) layout.findViewById(R.id.see_all);
		seeAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewAllListener.onViewAll(section, null);
			}
		});

		// TextUtils.isEmpty is true for both null and "", so either hides the see-all label.
		if (TextUtils.isEmpty(section.seeall)) {
			seeAll.setVisibility(View.GONE);
		}

		FrameLayout container = (FrameLayout) layout.findViewById(R.id.container);
		// Every row inflates a container with the same id. A fresh generated id lets each child
		// fragment go into its own row instead of the first matching container.
		container.setId(Utility.generateViewId());
		// Child lists scroll horizontally, have no swipe-to-refresh and load the section's own
		// url.
		arg.putInt("list_orientation", LinearLayoutManager.HORIZONTAL);
		arg.putBoolean("swipe_to_refresh", false);
		arg.putString("url", section.url);

		if (section.genreFilter == 1 || section.languageFilter == 1 || section.starFilter == 1) {
			arg.putString("personalization_filter", getPersonalizationFilters(section.languageFilter, section.genreFilter, section.starFilter, section.layout));
		}

		fragment.setArguments(arg);
		FragmentHelper.addFragment(getActivity(), fragment, container.getId(), "");
		return layout;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing drops items contributed by the activity or other fragments before the home menu
		// is inflated.
		menu.clear();
		inflater.inflate(R.menu.menu_home, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.action_profile);
		// The profile item may be absent from the menu; its action view holds the circular image.
		if (menuItem != null) {
			profileImage = (CircularNetworkImageView) menuItem.getActionView().findViewById(R.id.menu_icon);
			// Loads the stored profile picture URL through Volley's shared ImageLoader.
			profileImage.setImageUrl(PreferenceHelper.getInstance(getActivity()).getProfilePic(), VolleyHelper.getInstance(getActivity()).getImageLoader());
			profileImage.setOnClickListener(this);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		// Only the profile icon is handled; clicks from other views are ignored.
		switch (v.getId()) {
			case R.id.menu_icon:
				AnalyticsManager.SECTION = Constants.SectionType.TOOLBAR_PROFILE;
				ActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), ProfileActivity.class), Constants.RequestCode.MENU_PICK_REQUEST);
				break;
		}
	}

	@Override
	public void onNetworkError() {
		// Child failures open the dialog only while the network reports as available.
		if (Network.isAvailable(getActivity())) {
			handleNetworkError();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A pending section download goes on, so the sections show on return; onDetach cancels it.
		AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.HOME, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, "", "", "");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels a still-pending section request so its callbacks no longer run after detach.
		VolleyHelper.getInstance(getActivity()).cancelRequest(HOME_SECTION_TAG);
	}
}
