/*
 * Drives the star-picking step of personalization: it shows the user's chosen stars at the top,
 * then pages star lists from a configured URL into one RecyclerView list, and switches to a title
 * search as the user types. mStarList backs the adapter and is shared by the browse, search,
 * footer and click paths. mDownloadListSize and mTotalItemCount are updated by each response and
 * decide when scrolling fetches the next page. Server rows already in mSelectedStarList are
 * skipped so chosen stars are not listed twice, and tapping a row cycles its status while keeping
 * mSelectedStarList and PersonalizationManager in step.
 */
package com.velvino.epg.personalization.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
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
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.dto.Languages;
import com.velvino.epg.personalization.dto.Personalization;
import com.velvino.epg.personalization.ui.adapter.ChooseGenreListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseStarFragment extends PersonalizationBaseFragment {

    /**
     * Tag passed with every star download and search request, so onStop and a text change can
     * cancel them together by this one name.
     */
    private static String GET_STARS = "get_stars";
    /**
     * Backing list of the adapter: chosen stars first, then server rows, with mFooterItem appended
     * while a further page loads.
     */
    private List<Personalization> mStarList = new ArrayList<>();
    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the fragment;
     * here it delays mRunnable so fast typing starts a single search.
     */
    private Handler mHandler = new Handler();
    /**
     * Current search text; null or empty means browse mode, which the scroll listener checks to
     * choose between download and search for the next page.
     */
    private String mSearch = null;
    /**
     * Working copy of the chosen stars, set in onActivityCreated; the click handler adds and
     * removes entries here alongside PersonalizationManager.
     */
    private List<Personalization> mSelectedStarList = null;

    /**
     * Pull-to-refresh is off; the list reloads only through scrolling and the search field.
     */
    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    /**
     * Debounced search posted by TextChangeListener; it reads mSearch when it runs, not when it
     * was posted, and always starts a fresh search from START_INDEX.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            searchStarList(mUrl, START_INDEX, mSearch);
            showProgressBar();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The new ArrayList is a separate list, so adding or removing stars here does not change
        // the list held by the manager.
        mSelectedStarList = new ArrayList<>(PersonalizationManager.getInstance().getPersonalization().getStars());
        mEditText.setHint(R.string.search_your_star);
        mEditText.setOnEditorActionListener(this);
        mEditText.addTextChangedListener(new TextChangeListener());
        mPersonalizationListener.setTitle(getString(R.string.choose_your_star));
        mPersonalizationListener.setCaption(getString(R.string.star_caption));
        // Next stays disabled until a download or search response arrives and enables it again.
        mPersonalizationListener.setTappable(false);
        // Without a network only the alert is shown; no adapter, scroll listener or URL is set up,
        // so the list stays empty.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            // Placeholder row appended while a page loads; removeFooterView takes it out again
            // with List.remove(Object).
            mFooterItem = new Personalization(RecyclerViewBaseAdapter.ViewType.FOOTER);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Each scroll state change asks the base class whether more rows remain,
                    // comparing rows fetched so far with the server total; the next page starts at
                    // mDownloadListSize, in browse or search mode depending on mSearch.
                    if (canLoadMore(mDownloadListSize, mTotalItemCount)) {
                        addFooterView();
                        if (TextUtils.isEmpty(mSearch)) {
                            downloadStarList(mUrl, mDownloadListSize);
                        } else {
                            searchStarList(mUrl, mDownloadListSize, mSearch);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            // The star list URL comes from the common config item named bubbles_star.
            mUrl = ConfigManager.getInstance().getConfiguration().getCommonItem("bubbles_star").url;

            ChooseGenreListAdapter adapter = new ChooseGenreListAdapter(mStarList, this);

            mRecyclerView.setAdapter(adapter);
            // An empty list means a first load, so chosen stars go in first and then the first
            // server page; a list kept from an earlier view is shown as it is.
            if (mStarList.size() == 0) {
                addAllFavStarsToList();
                downloadStarList(mUrl, START_INDEX);
            } else {
                hideProgressBar();
            }
        }
    }

    /**
     * Adds every chosen star, then sorts the whole list by status, highest first, so status 2 rows
     * come before 1 and then 0; Collections.sort is stable, so rows with equal status keep their
     * order.
     */
    private void addAllFavStarsToList() {
        mStarList.addAll(mSelectedStarList);
        Collections.sort(mStarList, new Comparator<Personalization>() {
            @Override
            public int compare(Personalization emp1, Personalization emp2) {
                return Integer.compare(emp2.status, emp1.status);
            }
        });
    }

    /**
     * Adds chosen stars whose title contains the search text, ignoring case; for example a title
     * "Shah" matches the search "SHA". The list is then sorted by status as in
     * addAllFavStarsToList.
     */
    private void addSearchedFavStarsToList(String search) {
        for (Personalization star : mSelectedStarList) {
            if (star.title.toLowerCase().contains(search.toLowerCase())) {
                mStarList.add(star);
            }
        }
        Collections.sort(mStarList, new Comparator<Personalization>() {
            @Override
            public int compare(Personalization emp1, Personalization emp2) {
                return Integer.compare(emp2.status, emp1.status);
            }
        });
    }
    /**
     * Only hides the keyboard on the search key; returning false leaves the default editor
     * handling in place, since the search itself is started by the text watcher.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Utility.hideSoftKeyboard(getActivity());
        }
        return false;
    }
    /**
     * The footer is expected to be last, so after removal its old index equals the new size; when
     * no footer is present nothing is notified.
     */
    private void removeFooterView() {
        if (mStarList.remove(mFooterItem)) {
            mRecyclerView.getAdapter().notifyItemRemoved(mStarList.size());
        }
    }

    /**
     * Appends the footer and notifies just the inserted last row instead of redrawing the whole
     * list.
     */
    private void addFooterView() {
        mStarList.add(mFooterItem);
        mRecyclerView.getAdapter().notifyItemInserted(mStarList.size() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the star step as the current screen for the base class.
        mCurrentScreenIndex = PersonalizationScreen.STAR;

    }

    /**
     * Loads one page of stars from startIndex, adding the language filter as the q parameter: a
     * URL without "?" gets "?q=" plus the filter, one that already has a query gets "&q=".
     */
    private void downloadStarList(String url, final int startIndex) {

        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {

            mLoading = true;
            showProgressBar();
            String filter = PersonalizationManager.getInstance().getLanguageFilter();
            if (!TextUtils.isEmpty(filter)) {
                if (url.contains("?")) {
                    url = url + "&q=" + PersonalizationManager.getInstance().getLanguageFilter();
                } else {
                    url = url + "?q=" + PersonalizationManager.getInstance().getLanguageFilter();
                }
            }

            PersonalizationManager.downloadPersonalizationList(getActivity(), url,
                    new Response.Listener<Languages>() {

                        @Override
                        public void onResponse(Languages response) {

                            // Responses that arrive after the fragment has left its activity are
                            // dropped, because getString and the views need it.
                            if (getActivity() != null) {
                                mLoading = false;

                                // Counts every row the server sent, including those skipped below,
                                // so the next page offset follows server positions rather than the
                                // size of mStarList.
                                mDownloadListSize += response.sections.size();

                                // The footer is removed before new rows are appended so it does
                                // not end up in the middle of the list.
                                removeFooterView();
                                mTotalItemCount = response.total;
                                // Rows already shown as chosen stars at the top are not added a
                                // second time.
                                if (mSelectedStarList != null && mSelectedStarList.size() != 0) {
                                    for (int i = 0; i < response.sections.size(); i++) {
                                        if (!contains(mSelectedStarList, response.sections.get(i))) {

                                            mStarList.add(response.sections.get(i));
                                        }
                                    }
                                } else {
                                    mStarList.addAll(response.sections);
                                }
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                                if (mStarList.size() == 0) {
                                    setEmptyView(getString(R.string.data_not_available));
                                }
                                hideProgressBar();
                                mPersonalizationListener.setTappable(true);

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (getActivity() != null) {
                                mLoading = false;
                                removeFooterView();
                                hideProgressBar();

                                // A network failure gets the base class's network error view; any
                                // other failure shows the no-data message.
                                if (error instanceof NetworkError) {
                                    setNetworkError();
                                } else {
                                    setEmptyView(getString(R.string.data_not_available));
                                }
                            }
                        }
                    }, GET_STARS, startIndex);

        }
    }

    /**
     * Runs one page of a title search from startIndex; mRunnable calls it for the first page and
     * the scroll listener for later pages.
     */
    public void searchStarList(String url, final int startIndex, final String query) {
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            mLoading = true;
            String filter = PersonalizationManager.getInstance().getLanguageFilter();

            // The language filter, when set, is ANDed on to the search.
            if (!TextUtils.isEmpty(filter)) {
                filter = "%20AND%20" + filter;
            }
            showProgressBar();
            // The query "sha" adds "q=(searchtitle:sha*%20OR%20title:sha*)" plus the filter, after
            // "&" if the URL already has a query string and "?" otherwise. The query text is
            // encoded, so spaces and "&" stay inside the search.
            String search = Uri.encode(query);
            url = url + (url.contains("?") ? "&" : "?") + "q=(searchtitle:" + search + "*%20OR%20title:" + search + "*)" + filter;
            PersonalizationManager.searchPersonalisation(getActivity(), url,
                    new Response.Listener<Languages>() {

                        @Override
                        public void onResponse(Languages response) {

                            if (getActivity() != null) {
                                mLoading = false;
                                removeFooterView();
                                mTotalItemCount = response.total;
                                // As in downloadStarList, every returned row is counted so the
                                // next search page starts at the right server offset.
                                mDownloadListSize += response.sections.size();
                                // The first page of a new search replaces the old rows and lists
                                // the matching chosen stars first; later pages append to them.
                                if (startIndex == START_INDEX) {
                                    mStarList.clear();
                                    if(TextUtils.isEmpty(query))
                                    addAllFavStarsToList();

                                    addSearchedFavStarsToList(query);
                                }
                                // Rows matching a chosen star were already placed at the top and
                                // are skipped here.
                                if (mSelectedStarList != null && mSelectedStarList.size() != 0) {
                                    for (int i = 0; i < response.sections.size(); i++) {
                                        if (!contains(mSelectedStarList, response.sections.get(i))) {

                                            mStarList.add(response.sections.get(i));
                                        }
                                    }
                                } else {
                                    mStarList.addAll(response.sections);
                                }
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                                // Unlike the browse path, a non-empty result hides any empty view
                                // left from an earlier search.
                                if (mStarList.size() == 0) {
                                    setEmptyView(getString(R.string.no_results_found));
                                } else {
                                    hideEmptyView();
                                }
                                hideProgressBar();
                                mPersonalizationListener.setTappable(true);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (getActivity() != null) {
                                mLoading = false;
                                removeFooterView();
                                hideProgressBar();

                                // Timeout is matched by exact class and tested first, the rest by
                                // instanceof, so the first matching kind picks the one toast; an
                                // error of no listed kind shows the no-data view, and only when
                                // the list is empty.
                                if (error.getClass().equals(TimeoutError.class)) {
                                    Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_SHORT).show();
                                } else if (error instanceof NetworkError) {
                                    Log.d("Network Error------->", "networ Error");
                                    Toast.makeText(getActivity(), "networ Error", Toast.LENGTH_SHORT).show();
                                } else if (error instanceof AuthFailureError) {
                                    Toast.makeText(getActivity(), "Authentcation Error", Toast.LENGTH_SHORT).show();
                                } else if (error instanceof ServerError) {
                                    Log.d("ServerError------->", "ServerError");
                                    Toast.makeText(getActivity(), "ServerError", Toast.LENGTH_SHORT).show();
                                } else if((error instanceof ParseError) || (error.getCause() instanceof JsonSyntaxException)) {
                                    Log.d("ParseError +JsonSyntaxException------->", "ParseError");
                                    Toast.makeText(getActivity(), "ServerError", Toast.LENGTH_SHORT).show();
                                }else if (error.getCause() instanceof NullPointerException) {
                                    Log.d("NullPointerException ------->", "NullPointerException");
                                    Toast.makeText(getActivity(), "NullPointerException", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (mStarList == null || mStarList.size() == 0) {
                                        setEmptyView(getString(R.string.data_not_available));
                                    }
                                }
                            }
                        }
                    }, GET_STARS, startIndex);

        }
    }

    @Override
    public void onClick(View v) {

        // The adapter must tag each row view with its Integer position, which indexes mStarList
        // directly.
        int position = (int) v.getTag();

        Personalization personalization = mStarList.get(position);
        PersonalizationManager personalizationManager = PersonalizationManager.getInstance();

        // Status cycles 0 to 1 to 2 and back to 0: tapping an unchosen star sets 1 and adds it to
        // both lists, a second tap sets 2 and keeps it chosen, and a third tap sets 0 and removes
        // it from both.
        switch (personalization.status) {
            case 1:
                personalization.status = 2;
                break;

            case 2:
                if (contains(mSelectedStarList, personalization)) {
                    mSelectedStarList.remove(personalization);
                }
                personalization.status = 0;
                personalizationManager.removeSelectedStar(personalization);
                break;
            default:
                if (!contains(mSelectedStarList, personalization)) {
                    mSelectedStarList.add(personalization);
                }
                personalization.status = 1;
                personalizationManager.addSelectedStar(personalization);
                break;

        }

        // Redraws only the tapped row.
        mRecyclerView.getAdapter().notifyItemChanged(position);
    }

    /**
     * The star step never blocks moving on.
     */
    @Override
    public boolean onNext() {
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posts a click-stream event for the star screen on every stop, stamped with the current
        // time in ISO 8601 form.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.PERSONALIZATION_STARS, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, "", "", "");

        // Asks VolleyHelper to cancel the star requests still pending when the screen stops.
        VolleyHelper.getInstance(getActivity()).cancelRequest(GET_STARS);

    }

    /**
     * Watches the search field; only afterTextChanged acts.
     */
    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable ed) {
            hideEmptyView();
            // Every edit resets paging to zero and asks to cancel requests still in flight, so the
            // next page count starts from the new query.
            mDownloadListSize = 0;
            mSearch = ed.toString();
            VolleyHelper.getInstance(getActivity()).cancelRequest(GET_STARS);
            // Non-empty text waits 200 ms, and each keystroke first removes the pending search;
            // for example typing "sha" quickly posts three times but runs mRunnable once, 200 ms
            // after the last letter.
            if (ed.length() > 0) {
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 200);

            } else {
                // Clearing the field drops any pending search and rebuilds browse mode: chosen
                // stars first, then the first unfiltered page.
                mHandler.removeCallbacks(mRunnable);
                mStarList.clear();
                addAllFavStarsToList();
                downloadStarList(mUrl, START_INDEX);
            }
        }
    }
}
