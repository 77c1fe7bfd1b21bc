/*
 * Fetches the top Results for the "url" argument and shows its sections as tabs through
 * ResultsHomeAdapter. For filter searches it preselects the tab that matches the query's category.
 * The host activity must implement ActionBar, which receives this fragment's toolbar. The "url"
 * argument is read in onActivityCreated and "selected_search_filter" in the success callback.
 */
package com.velvino.epg.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.view.ZoomOutPageTransformer;
import com.velvino.epg.search.SearchManager;
import com.velvino.epg.search.dto.Results;
import com.velvino.epg.search.dto.SearchQuery;
import com.velvino.epg.search.ui.adapters.ResultsHomeAdapter;

public class ResultsHomeFragment extends BaseFragment {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ProgressBar mProgressBar;
    private TextView mEmptyView;
    private ActionBar mActionBar;
    /**
     * Set from the "url" argument in onActivityCreated before downloadTopCategories reads it.
     */
    private String mURL;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a clear message if the host is not an ActionBar, since
        // onCreateView calls it without checking.
        try {
            mActionBar = ((ActionBar) context);
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName() + " must implement a " + ActionBar.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_results_home, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mTabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        // The toolbar from this fragment's layout becomes the host's action bar, with the up
        // button enabled.
        mActionBar.setActionBar((Toolbar) view.findViewById(R.id.tool_bar));
        mActionBar.setDisplayHomeAsUpEnabled();
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mURL = getArguments().getString("url");
        downloadTopCategories();
    }

    private void downloadTopCategories() {
        // With no network only the alert is shown; no request is made and the progress bar is not
        // hidden.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            SearchManager.downloadTopResult(getActivity(), mURL, new Response.Listener<Results>() {
                @Override
                public void onResponse(Results results) {
                    // Guards against a response that arrives after the fragment has left its
                    // activity, before any view or argument is touched.
                    if (getActivity() == null) {
                        return;
                    }
                    // The progress bar hides and the tab bar shows on every successful response,
                    // even one with no sections.
                    mProgressBar.setVisibility(View.GONE);
                    mTabLayout.setVisibility(View.VISIBLE);
                    if (!results.sections.isEmpty()) {
                        // The "selected_search_filter" argument must be present whenever there are
                        // sections, because its searchType is read just below.
                        final SearchQuery searchQuery = getArguments().getParcelable("selected_search_filter");
                        mViewPager.setAdapter(new ResultsHomeAdapter(getChildFragmentManager(), results.sections, searchQuery));
                        mTabLayout.setupWithViewPager(mViewPager);
                        mTabLayout.setSmoothScrollingEnabled(true);
                        // For a filter search the tab matching searchQuery.category is preselected;
                        // an unmatched category selects the first tab.
                        if (Constants.SearchType.FILTER_SEARCH == searchQuery.searchType) {
                            // With section values "Movies" and "Shows", category "shows" selects
                            // tab 1, and "News" falls back to tab 0.
                            TabLayout.Tab tab = mTabLayout.getTabAt(results.getItemPosition(searchQuery.category));
                            tab.select();
                        }
                    }
                    // The opposite of the check above: an empty sections list gets no adapter,
                    // only the empty view.
                    if(results.sections.size() == 0){
                        setEmptyView();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    mProgressBar.setVisibility(View.GONE);
                    // Unlike a successful but empty response, a failure replaces the empty view's
                    // text with the low-connectivity message before showing it.
                    mEmptyView.setText(getString(R.string.low_network_connectivity));
                    setEmptyView();
                }
            }, mURL);
        }
    }

    private void setEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }
}
