/*
 * Runs the search screen: a free-text box that fetches suggestions as the user types, a voice
 * input button, and a list of filter rows (date, language, type, genre) that is loaded from remote
 * endpoints. All network work goes through tagged requests whose callbacks write into the
 * fragment's views and into one shared SearchQuery. Every filter tap, text entry or voice result
 * updates that SearchQuery. The search button then parcels it into a Bundle for ResultsActivity.
 * Loading happens in a fixed order: onActivityCreated fetches the filter rows, and their success
 * handler seeds the query and fetches the genre row, which makes the list and buttons visible.
 * onActivityResult relays results from child screens and finishes the host activity.
 */
package com.velvino.epg.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.CustomAutoCompleteTextView;
import com.velvino.epg.common.view.SoftKeyboardHandledLinearLayout;
import com.velvino.epg.movies.ui.MoviesDetailActivity;
import com.velvino.epg.search.SearchConnectionManager;
import com.velvino.epg.search.SearchManager;
import com.velvino.epg.search.dto.GenreItem;
import com.velvino.epg.search.dto.Search;
import com.velvino.epg.search.dto.SearchItem;
import com.velvino.epg.search.dto.SearchQuery;
import com.velvino.epg.search.dto.Suggestion;
import com.velvino.epg.search.dto.Suggestions;
import com.velvino.epg.search.ui.adapters.SearchAdapter;
import com.velvino.epg.search.ui.adapters.SearchTextAdapter;
import com.velvino.epg.shows.ui.ShowsDetailActivity;
import com.velvino.epg.stars.ui.StarDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the buttons, the editor-action listener for the search box, the
 * row click listener for the filter adapter and the touch listener for the overlay view.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener,
		TextView.OnEditorActionListener, RecyclerViewBaseAdapter.ItemClickListener, View.OnTouchListener {

	/**
	 * Request tags: each download cancels earlier requests under its own tag before starting, so
	 * the three streams (filters, genres, suggestions) never cancel each other.
	 */
	private static final String SEARCH_FILTER = "search_filter";
	private static final String GENRE_LIST_SEARCH = "genre_list_search";
	private static final String SUGGESTIVE_SEARCH = "suggestive_search";

	/**
	 * Keys stored in SearchItem.filter and switched on in onItemClick to decide which part of
	 * mSearchQuery a tapped item changes.
	 */
	public interface SearchFilter {
		String TYPE = "_type";
		String DATE = "searchdate";
		String LANGUAGE = "language";
		String GENRE = "genre";
	}

	/**
	 * Handed to SearchAdapter; its implementation below writes the same query fields as
	 * onItemClick but never starts a genre download.
	 */
	public interface FilterSelectionListener {
		void onDateSelected(SearchItem item);

		void onLanguageSelected(SearchItem item);

		void onGenreSelected(SearchItem item);

		void onTypeSelected(SearchItem item);
	}

	private ProgressBar mProgressBar;
	private RecyclerView mRecyclerView;
	private CustomAutoCompleteTextView mSearchEditText;
	private Button mSearchBtn;
	private Button mHomeBtn;
	private ProgressBar mProgressBarAutoEdtText;
	private SearchTextAdapter mSuggestionAdapter;
	/**
	 * Replaced wholesale on each suggestion response; the autocomplete click handler indexes into
	 * it by position, so it must match the adapter last set on the text box.
	 */
	private List<Suggestion> mSuggestionList = new ArrayList<>();
	/**
	 * Rows shown by the RecyclerView, in the order the filter endpoint returns them, plus a genre
	 * row appended at index 3 once genres arrive.
	 */
	private final List<Search> mCategoryList = new ArrayList<>();
	/**
	 * Set true only by a successful filter download; while false the search button with an empty
	 * box does nothing.
	 */
	private boolean mIsFiltersAvailable;
	/**
	 * Overlay that is shown while the soft keyboard is up; touching it hides the keyboard.
	 */
	private View mDummyView;
	/**
	 * Single query object mutated by every filter and text action and parcelled whole into the
	 * results screen, so earlier selections persist across searches.
	 */
	private final SearchQuery mSearchQuery = new SearchQuery();
	/**
	 * Request code for the speech recognizer; onActivityResult matches it to start a text search
	 * from the first recognized phrase.
	 */
	private static final int REQUEST_VOICE = 9999;

	/**
	 * Only finds views and attaches listeners; data loading waits for onActivityCreated, where
	 * getView() is available for the keyboard listener.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_search, container, false);

		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		mProgressBarAutoEdtText = (ProgressBar) view
				.findViewById(R.id.progress_bar_search);

		// edittext for search query
		mSearchEditText = (CustomAutoCompleteTextView) view
				.findViewById(R.id.search);

		// setting adapter and listeners for the edit text for suggestive search
		mSearchEditText.setThreshold(1);
		// With the threshold set to 1 above, the dropdown can open after a single typed character.
		mSearchEditText.setOnEditorActionListener(this);
		mSearchEditText.setOnClickListener(this);
		// Routes a tapped suggestion by substring match on its type, checked in the order shows,
		// movies, stars, view_all; a type matching none of these does nothing.
		mSearchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int pos, long id) {
				String type = mSuggestionList.get(pos).type;
				if (type.contains("shows")) {
					Bundle bundle = new Bundle();
					bundle.putString("url", mSuggestionList.get(pos).url);
					Intent intent = new Intent(getActivity(),ShowsDetailActivity.class);
					intent.putExtras(bundle);
					// An OK result from the shows screen finishes the host activity.
					startActivityForResult(intent, Constants.RequestCode.FINISH_SEARCH_REQUEST);
				} else if (type.contains("movies")) {
					Bundle bundle = new Bundle();
					bundle.putString("url", mSuggestionList.get(pos).url);
					Intent intent = new Intent(getActivity(), MoviesDetailActivity.class);
					intent.putExtras(bundle);
					ActivityHelper.startActivity(getActivity(), intent);
				} else if (type.contains("stars")) {
					Bundle bundle = new Bundle();
					bundle.putString("url", mSuggestionList.get(pos).url);
					// Only star suggestions also pass their id to the detail screen.
					bundle.putString("id",mSuggestionList.get(pos).id);
					Intent intent = new Intent(getActivity(), StarDetailActivity.class);
					intent.putExtras(bundle);
					ActivityHelper.startActivity(getActivity(), intent);
				} else if (type.contains("view_all")) {
					// The synthetic "view_all" entry appended in downloadSuggestions lands here
					// and runs a full text search on the box's text.
					doTextSearch(getTextSearchQuery());
				}
			}
		});

		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke cancels the previous suggestion request before issuing a new one,
				// so a slow reply for an older prefix is not applied.
				VolleyHelper.getInstance(getActivity()).cancelRequest(
						SUGGESTIVE_SEARCH);
				downloadSuggestions(s.toString());
			}
		});

		// button for search
		mSearchBtn = (Button) view.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);

		// button for Inspire me
		mHomeBtn = (Button) view.findViewById(R.id.inspire_me_btn);
		mHomeBtn.setOnClickListener(this);

		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		// Stays hidden until the first genre response arrives, which also reveals the buttons.
		mRecyclerView.setVisibility(View.GONE);
		mDummyView = view.findViewById(R.id.dummy_view);
		// The fragment's onTouch consumes touches on this overlay.
		mDummyView.setOnTouchListener(this);
		view.findViewById(R.id.micro_phone).setOnClickListener(this);

		return view;
	}

	/**
	 * Downloads suggestions as user types any alphabet
	 * 
	 * @param search
	 *            : text for which suggestions are to be downloaded
	 */
	private void downloadSuggestions(String search) {

		// With no network, an alert is shown and no request or spinner is started.
		if (!Network.isAvailable(getActivity())) {
			Utility.showNoNetworkAlert(getActivity());

		} else {
			// Keeps only ASCII letters, digits and spaces, e.g. "Tom & Jerry!" becomes "Tom
			// Jerry". The result therefore has no "$" or "\" that replaceAll would read as group
			// references when it is put into the row template.
			final String searchWithoutSpecialChar = search.replaceAll("[^A-Za-z0-9 ]", "");

			mProgressBarAutoEdtText.setVisibility(View.VISIBLE);

			// The "search_suggest" entry supplies both the URL and a row template whose
			// "replaceWithTerm" placeholder receives the cleaned text.
			final MenuItem menuItem = ConfigManager.getInstance().getConfiguration()
					.getSearchItem("search_suggest");

			SearchConnectionManager.downloadSuggestions(getActivity(),
					menuItem.url, new Response.Listener<Suggestions>() {
				@Override
				public void onResponse(Suggestions suggestions) {
					// The reply can arrive after the fragment has left its activity; touching
					// views or getContext() then is skipped.
					if(getActivity()==null){
						return;
					}
					mProgressBarAutoEdtText.setVisibility(View.GONE);
					mSuggestionList = suggestions
							.getSuggestionsWithHeaders(menuItem);
					// The "view_all" sentinel is appended only when there is at least one real
					// suggestion, so an empty result shows no lone "view all" entry.
					if (mSuggestionList.size() > 0) {
						Suggestion viewAll = new Suggestion();
						viewAll.type = "view_all";
						mSuggestionList.add(viewAll);
					}
					// A new adapter is built per response rather than updating the old one, so the
					// list and the adapter always hold the same data.
					mSuggestionAdapter = new SearchTextAdapter(getContext(),
							mSuggestionList);
					mSearchEditText.setAdapter(mSuggestionAdapter);
					mSuggestionAdapter.notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (getActivity() != null) {
						mProgressBarAutoEdtText.setVisibility(View.GONE);
					}
				}
			}, SUGGESTIVE_SEARCH, menuItem.row.replaceAll("replaceWithTerm",
					searchWithoutSpecialChar));
		}
	}

	/**
	 * Listener when soft Keyboard is shown and hide.
	 */
	private void setSoftkeyboardListener() {
		// Must run after onCreateView has returned, since getView() is used; onActivityCreated
		// guarantees that.
		SoftKeyboardHandledLinearLayout mainView = (SoftKeyboardHandledLinearLayout) getView()
				.findViewById(R.id.main_view);
		mainView.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {

			@Override
			public void onSoftKeyboardShow() {
				mDummyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSoftKeyboardHide() {
				mDummyView.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Sets the visibility of Search button and Home button
	 * 
	 * @param visibility
	 *            : visibility value
	 */
	private void setBtnVisibility(int visibility) {
		// Shows or hides both buttons together.
		mSearchBtn.setVisibility(visibility);
		mHomeBtn.setVisibility(visibility);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keyboard listener first, then the filter download, whose success handler in turn starts
		// the genre download.
		setSoftkeyboardListener();
		downloadCategoryList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records the entry time used by analytics on each return to this screen.
		AnalyticsManager.TIME_IN =TimeUtils.getDateISO8601();
		VolleyHelper.getInstance(getActivity())
				.cancelRequest(SUGGESTIVE_SEARCH);
		// Each return to the screen starts with an empty box and clears the query's text. The
		// selected filters in mSearchQuery are kept.
		mSearchEditText.getText().clear();
		mDummyView.setVisibility(View.GONE);
		mSearchQuery.searchText = "";
	}


	/**
	 * Builds the genre row for a type item, preferring subgenre over genre. With neither, it
	 * returns an empty list, so the caller's addAll returns false and no insert is announced.
	 */
	private List<Search> getGenreList(SearchItem item) {

		List<Search> list = new ArrayList<Search>();
		Search search = new Search();
		search.filter = SearchFilter.GENRE;
		search.sections = new ArrayList<SearchItem>();
		if (item.subgenre != null && !item.subgenre.isEmpty()) {
			for (String genre : item.subgenre) {
				SearchItem newItem = new SearchItem();
				newItem.title = genre;
				newItem.value = genre;
				newItem.filter = SearchFilter.GENRE;
				search.sections.add(newItem);
			}
			list.add(search);
		} else if (item.genre != null && !item.genre.isEmpty()) {
			for (String genre : item.genre) {
				SearchItem newItem = new SearchItem();
				newItem.title = genre;
				newItem.value = genre;
				newItem.filter = SearchFilter.GENRE;
				search.sections.add(newItem);
			}
			list.add(search);
		}

		// Holds zero or one row; every item's title and value are the same raw string.
		return list;
	}

	/**
	 * Downloads all type of filter (Duration, language, genre) for search
	 */
	private void downloadCategoryList() {

		// Without network the filters never load and mIsFiltersAvailable stays false.
		if (!Network.isAvailable(getActivity())) {
			Utility.showNoNetworkAlert(getActivity());

		} else {
			VolleyHelper.getInstance(getActivity())
					.cancelRequest(SEARCH_FILTER);

			Configuration configuration = ConfigManager.getInstance()
					.getConfiguration();

			// If no configuration is loaded yet, nothing is requested and the progress bar is left
			// as is.
			if (configuration != null) {

				MenuItem menuItem = configuration.getSearchItem("filter");

				SearchManager.downloadSearchFilters(getActivity(),
						menuItem.url, new Response.Listener<List<Search>>() {
					@Override
					public void onResponse(List<Search> categoryList) {
						if (getActivity() == null) {
						} else {

							// Success enables the empty-box filter search path in onClick.
							mIsFiltersAvailable = true;
							mProgressBar.setVisibility(View.GONE);
							mCategoryList.addAll(categoryList);

							mRecyclerView.setAdapter(new SearchAdapter(mCategoryList,
									SearchFragment.this, mFilterSelectionListener));

							// Seeds the query from the first item of the first three rows: day
							// from row 0, language from row 1, and the genre URL from row 2, the
							// same field type selections set. The response therefore needs at
							// least three rows, each with at least one item.
							mSearchQuery.selectedDay = mCategoryList
									.get(0).sections.get(0).searchday;
							mSearchQuery.selectedLanguage = mCategoryList.get(1).sections.get(0).language;
							mSearchQuery.genreUrl = mCategoryList.get(2).sections.get(0).url;

							// download the genre list for the default day and language
							downloadGenreList();

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) {
						} else {
							// On failure the spinner is removed and filter search stays disabled;
							// the text search still works.
							mIsFiltersAvailable = false;
							mProgressBar.setVisibility(View.GONE);
						}
					}
				}, SEARCH_FILTER);
			}
		}
	}

	/**
	 * Fetches the genres for the current day, language and type and puts them in the genre row. It
	 * runs after the filter load and after every date, language or type tap.
	 */
	private void downloadGenreList() {

		if (!Network.isAvailable(getActivity())) {
			Utility.showNoNetworkAlert(getActivity());

		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			String url;

			// Appends Solr-style clauses with %20 for spaces. For example, genreUrl "G", language
			// "all" and day "2" give "G%20AND%20(searchday:2)"; with language "hindi" it becomes
			// "G%20AND%20(language:hindi)%20AND%20(searchday:2)".
			if (mSearchQuery.selectedLanguage.equalsIgnoreCase("all")) {
				url = mSearchQuery.genreUrl + "%20AND%20(searchday:"
						+ mSearchQuery.selectedDay + ")";
			} else {
				url = mSearchQuery.genreUrl + "%20AND%20(language:"
						+ mSearchQuery.selectedLanguage + ")%20AND%20(searchday:"
						+ mSearchQuery.selectedDay + ")";
			}

			// Rapid filter taps each cancel the previous genre request, so the row reflects the
			// latest selection.
			VolleyHelper.getInstance(getActivity()).cancelRequest(
					GENRE_LIST_SEARCH);

			SearchManager.downloadGenreFilter(getActivity(), url,
					new Response.Listener<List<GenreItem>>() {
						@Override
						public void onResponse(List<GenreItem> genres) {

							if (getActivity() == null) {
							} else {
								mProgressBar.setVisibility(View.GONE);
								// The first genre response is what reveals the list, both buttons
								// and the two "or" labels.
								mRecyclerView.setVisibility(View.VISIBLE);
								mSearchBtn.setVisibility(View.VISIBLE);
								mHomeBtn.setVisibility(View.VISIBLE);
								getView().findViewById(R.id.or).setVisibility(
										View.VISIBLE);
								getView().findViewById(R.id.or1).setVisibility(
										View.VISIBLE);

								// Removes repeated genre names while keeping the first occurrence,
								// e.g. [Drama, Comedy, Drama] becomes [Drama, Comedy].
								List<GenreItem> uniqueGenres = new ArrayList<GenreItem>();

								for (int i = 0; i < genres.size(); i++) {
									if (!contains(uniqueGenres, genres.get(i))) {
										uniqueGenres.add(genres.get(i));
									}
								}

								// The genre row always sits at index 3, after the three filter
								// rows. A later download replaces it, so the list holds at most
								// four rows. When there is none yet, the row is reported as
								// inserted before it is reported as changed.
								if (mCategoryList.size() > 3) {
									mCategoryList.remove(3);
									mCategoryList.add(getGenreList(uniqueGenres));
								} else {
									mCategoryList.add(getGenreList(uniqueGenres));
									mRecyclerView.getAdapter().notifyItemInserted(mCategoryList.size() - 1);
								}

								mRecyclerView.getAdapter().notifyItemChanged(
										mCategoryList.size() - 1);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (getActivity() == null) {
							} else {
								mProgressBar.setVisibility(View.GONE);
							}
						}
					}, GENRE_LIST_SEARCH);
		}
	}

	/**
	 * Builds the genre row from downloaded items, always starting with an "All" entry. The "All"
	 * title is localized, but its value is the fixed string "All".
	 */
	private Search getGenreList(List<GenreItem> genres) {

		Search newSearch = new Search();
		newSearch.title = SearchFilter.GENRE;
		newSearch.filter = SearchFilter.GENRE;
		newSearch.sections = new ArrayList<SearchItem>();
		SearchItem newItem = new SearchItem();
		newItem.title = getString(R.string.all);
		newItem.value = "All";
		newItem.filter = SearchFilter.GENRE;
		newSearch.sections.add(newItem);
		if (genres != null && !genres.isEmpty()) {
			for (GenreItem genre : genres) {
				newItem = new SearchItem();
				newItem.title = genre.genre;
				// The display title is the genre as served, while the value sent in the query
				// prefers genre_eng. For example, genre "Natak" with genre_eng "Drama" shows
				// "Natak" but searches "Drama"; an empty genre_eng falls back to the title.
				if (genre.genre_eng == null || genre.genre_eng.isEmpty()) {
					newItem.value = genre.genre;
				} else {
					newItem.value = genre.genre_eng;
				}
				newItem.filter = SearchFilter.GENRE;
				newSearch.sections.add(newItem);
			}
		}

		return newSearch;
	}

	/**
	 * Linear search comparing only the genre name, so two items with the same name and different
	 * genre_eng count as duplicates.
	 */
	private boolean contains(List<GenreItem> list, GenreItem genre) {
		for (GenreItem item : list) {
			if (genre.genre.equals(item.genre)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is consumed; it runs the same text search as the
		// button.
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				doTextSearch(getTextSearchQuery());
				return true;
			default:
				break;
		}
		// Returning false leaves other actions unconsumed, so default editor handling still runs.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (TextUtils.isEmpty(getTextSearchQuery())) {
			mDummyView.setVisibility(View.GONE);
		}

		Utility.hideSoftKeyboard(getActivity());
		// Returning true consumes the touch so it is not handled as a tap on views beneath the
		// overlay.
		return true;
	}

	/**
	 * Starts the activity with search results
	 */
	private void doTextSearch(String query) {
		// Sets the static analytics label before the click stream post that reads the shared
		// analytics state.
		AnalyticsManager.LABEL = "SEARCH_DATA";

		// The logged term is always the box's current text, not the query argument, so a voice
		// search logs whatever is in the box.
		AnalyticsManager.postClickStream(
				getActivity(),
				Constants.ScreenType.SEARCH_DATA,
				Constants.ActivityType.CLICK,
				TimeUtils.getDateISO8601(),
				getTextSearchQuery(),
				"",
				"",
				"",
				"", false, "", "",
				PreferenceHelper.getInstance(getContext())
						.getAppLanguageName());

		Bundle bundle = new Bundle();
		mSearchQuery.searchType = Constants.SearchType.TEXT_SEARCH;
		// The query is sent with its current filter fields too; only the type and text distinguish
		// it from a filter search.
		mSearchQuery.searchText = query;
		bundle.putParcelable("selected_search_filter", mSearchQuery);
		// Text and filter searches both use the "filter_top" URL; the results screen tells them
		// apart by searchType.
		MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getSearchItem("filter_top");
		bundle.putString("url", menuItem.url);

		startResultActivity(bundle);
	}

	private void doFilterSearch() {
		// Search by selected filter
		if (mIsFiltersAvailable) {

			// Runs only when the filter rows loaded. searchText keeps whatever the last text
			// search or onResume left in it.
			Bundle bundle = new Bundle();
			mSearchQuery.searchType = Constants.SearchType.FILTER_SEARCH;
			Log.i("SEARCH", "mSearchQuery in DearchFragment " + mSearchQuery);
			bundle.putParcelable("selected_search_filter", mSearchQuery);
			bundle.putString("url", ConfigManager.getInstance()
					.getConfiguration().getSearchItem("filter_top").url);
			startResultActivity(bundle);
		}

	}

	/**
	 * Both search kinds end here with the request code that onActivityResult handles.
	 */
	private void startResultActivity(Bundle bundle) {
		Intent intent = new Intent(getActivity(), ResultsActivity.class);
		intent.putExtras(bundle);
		// onActivityResult passes the returned "menu_item" back to the host and finishes it.
		ActivityHelper.startActivityForResult(getActivity(), intent, Constants.RequestCode.MENU_PICK_REQUEST);
	}

	/**
	 * Trimmed so a box with only spaces counts as empty both for choosing filter search and for
	 * the overlay check.
	 */
	private String getTextSearchQuery() {
		return mSearchEditText.getText().toString().trim();
	}

	/**
	 * Mirrors the first part of each onItemClick case; unlike those, none of these methods changes
	 * the list or downloads genres.
	 */
	private final FilterSelectionListener mFilterSelectionListener = new FilterSelectionListener() {
		@Override
		public void onDateSelected(SearchItem item) {
			mSearchQuery.gte = item.gte;
			mSearchQuery.lte = item.lte;
			mSearchQuery.date = item.title;
			mSearchQuery.selectedDay = item.searchday;
		}

		@Override
		public void onLanguageSelected(SearchItem item) {
			mSearchQuery.language = item.value;
			mSearchQuery.selectedLanguage = item.language;
		}

		@Override
		public void onGenreSelected(SearchItem item) {
			mSearchQuery.genre = item.value;
		}

		@Override
		public void onTypeSelected(SearchItem item) {
			mSearchQuery.category = item.value;
			mSearchQuery.categoryTitle = item.title;

			mSearchQuery.live = item.live;
			mSearchQuery.isSports = false;
			mSearchQuery.sportsGenre = "";
			// A type with subgenres is treated as sports, taking its first genre when one exists.
			// A type of exactly "sports" then overrides sportsGenre with "sports".
			if (item.subgenre != null && !item.subgenre.isEmpty()) {
				mSearchQuery.isSports = true;
				if (!item.genre.isEmpty()) {
					mSearchQuery.sportsGenre = item.genre.get(0);
				}
			}
			mSearchQuery.genreUrl = item.url;
			if (item.type.equals("sports")) {
				mSearchQuery.isSports = true;
				mSearchQuery.sportsGenre = item.type;
			}
		}
	};

	@Override
	public void onClick(View view) {
		// The cases are told apart by view id; ids not listed fall through with no action.
		switch (view.getId()) {
			// voice search
			case R.id.micro_phone:
				Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
				// Asks the recognizer for a single result, which onActivityResult reads as index
				// 0.
				i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
				startActivityForResult(i, REQUEST_VOICE);
				break;
			case R.id.search_btn:
			// With an empty field, the button runs the filter search; with text, a text search.
			// Each logs its own section.
			if (TextUtils.isEmpty(getTextSearchQuery())) {
				AnalyticsManager.SECTION = Constants.SectionType.FILTER_SEARCH;
				AnalyticsManager.postClickStream(
						getActivity(),
						Constants.ScreenType.SEARCH_DATA,
						Constants.ActivityType.CLICK,
						TimeUtils.getDateISO8601(),
						"",
						mSearchQuery.date,
						mSearchQuery.language,
						mSearchQuery.categoryTitle,
						mSearchQuery.genre,
						false,
						"",
						"",
						PreferenceHelper.getInstance(getContext())
								.getAppLanguageName());
				doFilterSearch();
			} else {
				AnalyticsManager.SECTION = Constants.SectionType.TEXT_SEARCH;
				doTextSearch(getTextSearchQuery());
			}
			break;
			case R.id.inspire_me_btn:
			// Opens the home screen and finishes the host, so back does not return to search.
			ActivityHelper.startActivity(getActivity(),
					new Intent(getActivity(), HomeActivity.class));
			getActivity().finish();
			break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(final int position, View view) {

		SearchItem item = (SearchItem) view.getTag();
		switch (item.filter) {
			case SearchFilter.DATE:
				mSearchQuery.gte = item.gte;
				mSearchQuery.lte = item.lte;
				mSearchQuery.date = item.title;
				mSearchQuery.selectedDay = item.searchday;
				// A new day changes which genres exist, so the genre row is refetched; language
				// below does the same.
				downloadGenreList();
				break;
			case SearchFilter.LANGUAGE:
				mSearchQuery.language = item.value;
				mSearchQuery.selectedLanguage = item.language;

				downloadGenreList();
				break;
			case SearchFilter.TYPE:

				// replace the genre row that follows the selected type

				mSearchQuery.categoryTitle = item.title;
				mSearchQuery.category = item.value;
				mSearchQuery.live = item.live;
				mSearchQuery.isSports = false;

				mSearchQuery.sportsGenre = "";
				if (item.subgenre != null && !item.subgenre.isEmpty()) {
					mSearchQuery.isSports = true;
					if (!item.genre.isEmpty()) {
						mSearchQuery.sportsGenre = item.genre.get(0);
					}
				}
				// Swaps the row just after the tapped type row for this type's own genres, but
				// only when such a row exists. If the type has no genre lists, the row is removed
				// and nothing is inserted.
				if ((position + 1) < mCategoryList.size()) {
					mCategoryList.remove(position + 1);
					mRecyclerView.getAdapter().notifyItemRemoved(position + 1);

					// addAll returns false for the empty list from getGenreList, so the insert is
					// announced only when a row was actually added.
					if (mCategoryList.addAll(getGenreList(item))) {
						mRecyclerView.getAdapter().notifyItemInserted(position + 1);
					}

					mRecyclerView.getLayoutManager().scrollToPosition(
							Integer.MAX_VALUE / 2);
				}

				// The type's URL becomes the base for the genre download below, replacing the
				// default from row 2.
				mSearchQuery.genreUrl = item.url;

				if (item.type.equals("sports")) {
					mSearchQuery.isSports = true;
					mSearchQuery.sportsGenre = item.type;
				}
				downloadGenreList();
				break;

			case SearchFilter.GENRE:
				// Genre taps only record the value and start no download.
				mSearchQuery.genre = item.value;
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled voice prompt, are ignored entirely,
		// including by the super call.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case Constants.RequestCode.MENU_PICK_REQUEST:
					Bundle bundle = new Bundle();
					bundle.putParcelable("menu_item",
							data.getExtras().getParcelable("menu_item"));
					getActivity().setResult(Activity.RESULT_OK,
							new Intent().putExtras(bundle));
					getActivity().finish();
					break;
				case Constants.RequestCode.FINISH_SEARCH_REQUEST:
					getActivity().finish();
					break;
				case REQUEST_VOICE:
					// Only the first and most likely phrase is used; an empty or missing list
					// leaves the screen as is.
					ArrayList<String> matches = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

					if (matches != null && matches.size() > 0) {
						String searchWord = matches.get(0);
						if (!TextUtils.isEmpty(searchWord)) {
							doTextSearch(searchWord);
						}
					}
					break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
	}
}
