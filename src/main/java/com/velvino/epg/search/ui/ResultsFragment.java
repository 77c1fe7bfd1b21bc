/*
 * Loads facet terms for the "url" argument and shows them as tabs in a ViewPager, then reports the
 * search to analytics. onActivityCreated starts downloadTerms; its success callback keeps only
 * multi-part terms, builds a ResultsAdapter from them, the SearchQuery in "selected_search_filter"
 * and the url, and then calls postSearchFilters with the server's total. An entry time is stored
 * on resume, a clickstream event is posted on pause, and the pending request is cancelled by its
 * tag on detach.
 */
package com.velvino.epg.search.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsConnectionManager;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.analytics.dto.SearchRequestBody;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.ZoomOutPageTransformer;
import com.velvino.epg.search.SearchManager;
import com.velvino.epg.search.dto.SearchQuery;
import com.velvino.epg.search.dto.Term;
import com.velvino.epg.search.dto.Terms;
import com.velvino.epg.search.ui.adapters.ResultsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ResultsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Volley tag given to the terms request and used again in onDetach to cancel it.
     */
    private static final String RESULT_SUB_CATEGORY = "result_sub_category";

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ProgressBar mProgressBar;
    private TextView mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_results, container, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mTabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        mEmptyView = (TextView) rootView.findViewById(R.id.empty_view);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restamps the shared static entry time each time the screen resumes.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every activity creation, so terms are fetched again after recreation.
        downloadTerms();
    }

    private void downloadTerms() {
        // With no network only the alert is shown; no request is sent, the progress bar is not
        // hidden and nothing is posted to analytics.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            final SearchQuery searchQuery = getArguments().getParcelable("selected_search_filter");
            SearchManager.downloadTerms(getActivity(), getArguments().getString("url"), new Response.Listener<Terms>() {
                @Override
                public void onResponse(Terms results) {
                    // The response can arrive after the fragment has left its activity; without
                    // this return, the view and child fragment manager calls below would fail.
                    if (getActivity() == null) {
                        return;
                    }
                    // keep only terms made of "___"-separated parts
                    List<Term> finalResultList = new ArrayList<>();
                    for (Term termItem : results.terms) {
                        // For example "Movies___12" splits into two parts and is kept, "Movies"
                        // gives one part and is dropped, and "Movies___" also gives one because
                        // split drops trailing empty strings.
                        String[] termKeys = termItem.term.split("___");
                        if (termKeys.length > 1) {
                            finalResultList.add(termItem);
                        }
                    }
                    mProgressBar.setVisibility(View.GONE);
                    mTabLayout.setVisibility(View.VISIBLE);
                    // setupWithViewPager must follow setAdapter so the tabs are built from this
                    // new adapter.
                    mViewPager.setAdapter(new ResultsAdapter(getChildFragmentManager(), finalResultList, searchQuery, getActivity(), getArguments().getString("url")));
                    Log.d("Debug", "Results Fragment" + getArguments().getString("url"));
                    mTabLayout.setupWithViewPager(mViewPager);
                    mTabLayout.setSmoothScrollingEnabled(true);
                    // An empty filtered list still shows the tab bar, with the empty view also
                    // visible.
                    if (finalResultList.size() == 0) {
                        setEmptyView();
                    }
                    // Sends results.total as the server reported it, not finalResultList.size(),
                    // so dropping terms in the filter above does not change the posted count.
                    postSearchFilters(searchQuery, results.total);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    // On failure only the empty view appears, with its layout text; no analytics
                    // post follows.
                    mProgressBar.setVisibility(View.GONE);
                    setEmptyView();
                }
            }, RESULT_SUB_CATEGORY, searchQuery);
        }
    }

    /**
     * Builds a SearchRequestBody and posts it as JSON to the "search_status" account url from the
     * configuration. Free-text queries send the text, total, time and category with the other
     * fields blank; filter queries send date, language, category title, genre, total, time and
     * category with blank text. Both listeners are empty, so the outcome of the post is ignored.
     * The fragment must still be attached, because this reads getArguments() and getActivity().
     */
    public void postSearchFilters(SearchQuery searchQuery, int total) {
        SearchRequestBody searchRequestBody;
        Gson gson = new Gson();

        if (TextUtils.isEmpty(searchQuery.searchText)) {
            // A filter search is reported only when the "url" argument contains the "category"
            // argument; otherwise this returns without posting.
            if (!getArguments().getString("url").contains(getArguments().getString("category"))) {
                return;
            }
            searchRequestBody = new SearchRequestBody("", searchQuery.date, searchQuery.language, searchQuery.categoryTitle,
                    searchQuery.genre, total, TimeUtils.getDateISO8601(), searchQuery.category);
        } else {
            searchRequestBody = new SearchRequestBody(searchQuery.searchText, "", "", "", "",
                    total, TimeUtils.getDateISO8601(), searchQuery.category);
        }

        AnalyticsConnectionManager.postGeoLocation(getActivity(), ConfigManager.getInstance().getConfiguration().getAccountItem("search_status").url,
                new Response.Listener<PostResponse>() {
                    @Override
                    public void onResponse(PostResponse response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, gson.toJson(searchRequestBody));


    }

    private void setEmptyView() {
        // Only ever makes the empty view visible; nothing in this class hides it again.
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a SEARCH_RESULTS click event stamped with the current time each time the fragment
        // pauses; the other arguments are blank or false.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.SEARCH_RESULTS, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, "", "", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Asks VolleyHelper to cancel requests under the same tag downloadTerms used, once the
        // fragment leaves its activity.
        VolleyHelper.getInstance(getActivity()).cancelRequest(RESULT_SUB_CATEGORY);
    }
}
