/*
 * Base fragment for the personalization screens (language, genre, star) that inflates a shared
 * layout with a three-column vertical grid, a search box, an empty-state text, a progress bar and
 * a pull-to-refresh container. The host activity must implement PersonalizationListener; this is
 * checked when the fragment attaches. onDone builds a Personalizations payload from
 * PersonalizationManager selections and posts it. After a 200 status it refreshes filters and
 * calls downloadPersonalisation, which stores the server copy and then calls onSkip. Helpers cover
 * prefix search, status sorting, empty or network messages and the paging check that mLoading
 * gates.
 */
package com.velvino.epg.personalization.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.view.CustomSwipeToRefresh;
import com.velvino.epg.personalization.PersonalizationConnectionManager;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.dto.Personalization;
import com.velvino.epg.personalization.dto.Personalizations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Abstract, so concrete screens must still implement onEditorAction and onClick from the
 * interfaces, plus isSwipeToRefresh and getLayoutManager.
 */
public abstract class PersonalizationBaseFragment extends BaseFragment implements TextView.OnEditorActionListener
        , Constants.PersonalizationButtonListener, View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    protected PersonalizationListener mPersonalizationListener;
    protected PersonalizationScreen mCurrentScreenIndex;
    protected int mTotalItemCount;
    protected final int START_INDEX = 0;
    protected final int FOOTER_COUNT = 1;
    /**
     * While true, canLoadMore returns false, so a subclass must set it before a page request and
     * clear it afterwards or paging stops.
     */
    protected boolean mLoading = false;
    protected Personalization mFooterItem;
    protected TextView mEmptyView;
    protected EditText mEditText;
    protected int mDownloadListSize = 0;
    protected ProgressBar mProgressBar;
    private CustomSwipeToRefresh mSwipeRefreshLayout;

    protected String mUrl;

    protected RecyclerView mRecyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personalisation_base, container, false);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Three items per row. getFirstVisibleItemPosition casts whatever manager is installed, so
        // any replacement must be a LinearLayoutManager or subclass.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false));
        mSwipeRefreshLayout = (CustomSwipeToRefresh) view.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.blue, R.color.green, R.color.orange);
        mEditText = (EditText) view.findViewById(R.id.search);
        // Must run after mSwipeRefreshLayout is assigned, because enableSwipeToRefresh
        // dereferences it and asks the subclass through isSwipeToRefresh.
        enableSwipeToRefresh(isSwipeToRefresh());
        return view;
    }

    public abstract boolean isSwipeToRefresh();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException naming the context, so any activity hosting these
        // screens must implement PersonalizationListener.
        try {
            mPersonalizationListener = (PersonalizationListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement a " + PersonalizationListener.class.getName());
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the entry time as an ISO 8601 string in a shared static, overwritten on every
        // resume.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    protected void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    protected void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    protected void setEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);

    }

    /**
     * Changes nothing unless an adapter is set and holds zero items. With the "isSearch" argument
     * true, the no-results text replaces emptyText.
     */
    protected void setEmptyView(String emptyText) {

        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() == 0) {
            if (getArguments() != null && getArguments().getBoolean("isSearch"))
                mEmptyView.setText(getString(R.string.no_results_found));
            else
                mEmptyView.setText(emptyText);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void setNetworkError() {
        mEmptyView.setText(getString(R.string.low_network_connectivity));
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public abstract RecyclerView.LayoutManager getLayoutManager();

    /**
     * Linear scan matching by id only, so two objects with equal ids count as the same item. Each
     * list item must have a non-null id because equals is called on it.
     */
    protected boolean contains(List<Personalization> personalizationList, Personalization personalization) {
        for (Personalization itemPersonalization : personalizationList) {
            if (itemPersonalization.id.equals(personalization.id)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onDone(PersonalizationButton personalizationButton) {
        Personalizations.Builder personalizationBuilder = null;
        final PersonalizationManager personalizationManager = PersonalizationManager.getInstance();
        if (personalizationButton == PersonalizationButton.SKIP) {
            if (mCurrentScreenIndex == PersonalizationScreen.LANGUAGE) {
                mPersonalizationListener.onSkip();
                return;
            }
            if (mCurrentScreenIndex == PersonalizationScreen.GENRE) {
                personalizationBuilder = new Personalizations.Builder(personalizationManager.getSelectedLanguage());
                personalizationBuilder.setGenres(personalizationManager.getGenreList());
                personalizationBuilder.setStars(personalizationManager.getStarList());

            } else if (mCurrentScreenIndex == PersonalizationScreen.STAR) {
                personalizationBuilder = new Personalizations.Builder(personalizationManager.getSelectedLanguage());
                personalizationBuilder.setGenres(personalizationManager.getSelectedGenre());
                personalizationBuilder.setStars(personalizationManager.getStarList());
            }
        } else {
            showProgressBar();
            personalizationBuilder = new Personalizations.Builder(personalizationManager.getSelectedLanguage());
            personalizationBuilder.setGenres(personalizationManager.getSelectedGenre());
            personalizationBuilder.setStars(personalizationManager.getSelectedStar());
        }
        // Only fields marked @Expose reach the JSON body.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        if (personalizationBuilder != null) {
            PersonalizationConnectionManager.postPersonalization(getActivity(), ConfigManager.getInstance().getConfiguration().getAccountItem("personalisation").url
                    , new Response.Listener<PostResponse>() {
                        @Override
                        public void onResponse(PostResponse personalization) {
                            // The reply can arrive after the fragment is detached; without an
                            // activity there is no context for the manager or dialog calls.
                            if (getActivity() == null)
                                return;
                            // Refreshes the LANGUAGE and GENRE filters and clears the in-memory
                            // selection. It then reloads with skip true, so onSkip fires only once
                            // fresh data is stored; progress is hidden by that reload.
                            if (personalization.getStatus() == 200) {
                                PersonalizationManager.getInstance().setPersonalizationFilter(getActivity(), PersonalizationScreen.LANGUAGE);
                                PersonalizationManager.getInstance().setPersonalizationFilter(getActivity(), PersonalizationScreen.GENRE);
                                personalizationManager.clearPersonalization();
                                downloadPersonalisation(true);
                            } else {
                                hideProgressBar();
                                Utility.showAlertDialog(getActivity(), personalization.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // No message is shown on a transport error; the screen just drops the
                            // spinner so the user can retry.
                            hideProgressBar();
                            if (getActivity() == null)
                                return;

                        }
                    }, gson.toJson(personalizationBuilder.build()));
        } else
            hideProgressBar();
    }

    /**
     * Shows progress and fetches the saved personalization from the same account URL the post
     * uses. A null body only hides progress.
     */
    protected void downloadPersonalisation(final boolean skip) {
        showProgressBar();
        PersonalizationConnectionManager.getPersonalization(getActivity(), ConfigManager.getInstance().getConfiguration().getAccountItem("personalisation").url
                , new Response.Listener<Personalizations>() {
                    @Override
                    public void onResponse(Personalizations response) {
                        if (getActivity() != null) {
                            hideProgressBar();
                            if (response == null)
                                return;
                            PersonalizationManager.getInstance().setPersonalization(response);
                            // The preference flag is set once and never cleared here. It turns on
                            // when the saved data has any genre, any star, or a language set other
                            // than exactly Hindi plus English.
                            if (!PreferenceHelper.getInstance(getActivity()).isUserPreferenceSet()) {
                                if (PersonalizationManager.getInstance().getPersonalization().getGenres() != null && PersonalizationManager.getInstance().getPersonalization().getGenres().size() > 0 ||
                                        PersonalizationManager.getInstance().getPersonalization().getStars() != null && PersonalizationManager.getInstance().getPersonalization().getStars().size() > 0 ||
                                        languagesUpdated(PersonalizationManager.getInstance().getPersonalization().getLanguages())) {
                                    PreferenceHelper.getInstance(getActivity()).setUserPreference(true);
                                }
                            }
                            // With skip false the data is only cached and the user stays on the
                            // current screen.
                            if (response != null && skip)
                                mPersonalizationListener.onSkip();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null)
                            return;
                        hideProgressBar();
                    }
                });
    }

    /**
     * A null list gives false. More than two entries give true. Otherwise it is false only when
     * both Hindi and English appear (case-insensitive). [English, Hindi] gives false; [English]
     * gives true; an empty list gives true; [Hindi, Tamil] gives true. Each title must be
     * non-null.
     */
    private boolean languagesUpdated(List<Personalization> personalizationList) {
        boolean hasEnglish = false, hasHindi = false;
        if (personalizationList != null) {
            if (personalizationList.size() > 2)
                return true;
            else {
                for (Personalization personalization : personalizationList) {
                    if (personalization.title.equalsIgnoreCase("Hindi"))
                        hasHindi = true;
                    if (personalization.title.equalsIgnoreCase("English"))
                        hasEnglish = true;
                }
            }
            if (!hasEnglish || !hasHindi)
                return true;
        }
        return false;
    }

    /**
     * Case-insensitive prefix match on title, returned as a new list with models untouched. "ta"
     * keeps "Tamil" but not "Rajasthani", and an empty query keeps every item.
     */
    protected List<Personalization> filter(List<Personalization> models, String query) {
        query = query.toLowerCase();

        List<Personalization> filteredModelList = new ArrayList<>();
        for (Personalization model : models)
        {
            final String text = model.title.toLowerCase();

            if (text.startsWith(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Sorts in place by the text form of status in descending string order; Collections.sort is
     * stable, so equal statuses keep their order. Numbers compare as text, so "9" comes before
     * "10". The adapter must already be set or the notify call throws.
     */
    protected void sortList(List<Personalization> personalizationList) {
        Collections.sort(personalizationList, new Comparator<Personalization>() {
            @Override
            public int compare(final Personalization object1, final Personalization object2) {
                return String.valueOf(object2.status).compareTo(String.valueOf(object1.status));
            }
        });
        mRecyclerView.getAdapter().notifyDataSetChanged();

    }

    protected void updateDoneBtnStatus() {
        mPersonalizationListener.setButton(getString(R.string.done), PersonalizationButton.DONE);
    }

    public enum PersonalizationScreen {LANGUAGE, GENRE, STAR}

    public enum PersonalizationButton {DONE, SKIP, NEXT}

    @Override
    public void onRefresh() {
        mEmptyView.setVisibility(View.GONE);
        setRefreshing(true);

    }

    /**
     * Pull-to-refresh is allowed only when adapter position 0 is on screen with its top flush at
     * 0. An empty list, with no children, disables it.
     */
    private void handleSwipeToRefresh() {
        boolean enable = false;
        if (mRecyclerView != null && mRecyclerView.getChildCount() > 0) {
            // check if the first item of the list is visible
            boolean firstItemVisible = getFirstVisibleItemPosition() == 0;
            // enable only when the top of the first item is fully visible
            if (firstItemVisible && mRecyclerView.getChildAt(0).getTop() == 0) {
                enable = true;
            }
        }
        enableSwipeToRefresh(enable);
    }

    /**
     * Both branches make the same call because GridLayoutManager extends LinearLayoutManager. A
     * layout manager of any other kind fails the cast with ClassCastException.
     */
    private int getFirstVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        int firstVisibleItemPos = 0;
        if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemPos = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            firstVisibleItemPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return firstVisibleItemPos;
    }


    /**
     * Also refreshes the pull-to-refresh state on each call, so calling it from scroll events
     * keeps that in sync. It returns false offline.
     */
    protected boolean canLoadMore(int availableItems, int totalItemCount) {
        handleSwipeToRefresh();
        if (!Network.isAvailable(getActivity()))
            return false;
        // True when the visible rows reach the end. For example, first visible 27 plus 3 children
        // equals 30 items.
        boolean isLastItem = getFirstVisibleItemPosition() + mRecyclerView.getChildCount() == mRecyclerView.getLayoutManager().getItemCount();
        // availableItems below totalItemCount means more pages exist. For example, 30 of 45 allows
        // loading; 45 of 45 does not.
        boolean canLoadMore = availableItems < totalItemCount;
        return canLoadMore && isLastItem && !mLoading;
    }

    protected void setRefreshing(boolean isRefresh) {
        mSwipeRefreshLayout.setRefreshing(isRefresh);
    }

    protected boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    /**
     * A subclass that opts out through isSwipeToRefresh always gets the view disabled, whatever
     * condition says.
     */
    private void enableSwipeToRefresh(boolean condition) {
        if (!isSwipeToRefresh()) {
            mSwipeRefreshLayout.setEnabled(false);
            return;
        } else mSwipeRefreshLayout.setEnabled(condition);
    }

    protected void setBackgroundResource(int id) {
        mSwipeRefreshLayout.setBackgroundResource(id);
    }

    /**
     * Callbacks the host activity supplies: button label and type, advancing past personalization,
     * caption, title, and whether taps are accepted.
     */
    public interface PersonalizationListener {
        void setButton(String btnTitle, PersonalizationButton personalizationButton);

        void onSkip();

        void setCaption(String caption);

        void setTappable(boolean flag);

        void setTitle(String title);
    }
}
