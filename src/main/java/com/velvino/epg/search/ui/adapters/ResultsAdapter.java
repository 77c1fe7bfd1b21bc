/*
 * Builds one search-results page per term for a view pager. It picks a movies or shows listing
 * fragment by the query's category and passes it the endpoint URL and a request body as arguments.
 * getItem creates the fragment, and getRequestBody fills a string-resource template by replacing
 * @-placeholders with values from the term and the shared SearchQuery. Page titles and request
 * bodies both parse the term string, so every term must have the form id___label.
 */
package com.velvino.epg.search.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;

import com.velvino.epg.R;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.movies.ui.MoviesListingFragment;
import com.velvino.epg.search.dto.SearchQuery;
import com.velvino.epg.search.dto.Term;
import com.velvino.epg.shows.ui.ShowsListingFragment;

import org.json.JSONObject;

import java.util.List;

public class ResultsAdapter extends FragmentStatePagerAdapter {

	/**
	 * One page per entry; the same list backs getCount, getItem and getPageTitle, so its order is
	 * the tab order.
	 */
	private final List<Term> mSectionList;

	private final SearchQuery mSearchQuery;
	
	private final Context mContext;
	
	private final String mURL;

	public ResultsAdapter(FragmentManager fm, List<Term> sectionList, SearchQuery searchQuery, Context ctx, String url) {
		super(fm);
		this.mSectionList = sectionList;
		mSearchQuery = searchQuery;
		mContext = ctx;
		mURL = url;
	}

	@Override
	public Fragment getItem(int position) {
		Term term = mSectionList.get(position);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSearch", true);
		bundle.putInt("list_orientation", LinearLayoutManager.VERTICAL);
		Fragment frag = null;
		// Only "movies" gets a movie listing; "shows" and any other category fall back to the
		// shows listing, so frag is never null below.
		switch (mSearchQuery.category) {
		case "movies":
			frag = new MoviesListingFragment();
			break;
		case "shows":
			frag = new ShowsListingFragment();
			break;
		default:
			frag = new ShowsListingFragment();
			break;
		}
		
		bundle.putString("url", mURL);
		bundle.putString("search_request_body", getRequestBody(term));
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public int getCount() {
		return mSectionList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Takes the part after ___ and turns underscores into spaces, e.g. "drama___Period_Drama"
		// gives "Period Drama"; a term without ___ throws ArrayIndexOutOfBoundsException here.
		return mSectionList.get(position).term.split("___")[1].replace("_", " ");
	}
	
	private String getRequestBody(Term term) {
		String body = "";
		// The id half of the term, lowercased with spaces turned to underscores, e.g. "Sci Fi___x"
		// gives "sci_fi"; it fills @genre or @subgenre.
		String termID = term.term.split("___")[0].toLowerCase().replace(" ", "_");
		// Only a text or a filter search builds a body; any other value returns "".
		switch (mSearchQuery.searchType) {
		case Constants.SearchType.TEXT_SEARCH:
			body = mContext.getString(R.string.text_search_show_request_body_new);
			// The text is escaped as a JSON string, without the quotes the template has.
			String query = JSONObject.quote(mSearchQuery.searchText);
			body = body.replace("@query", query.substring(1, query.length() - 1))
					   .replace("@genre", termID);
			body = body.replace("@size", Integer.toString(BaseConnectionManager.SIZE_LIMIT));
			break;
		case Constants.SearchType.FILTER_SEARCH:
			if (mSearchQuery.live) {
				body = mContext.getResources().getString(R.string.filter_search_live_results_request_body);
				body = body.replace("@live", mSearchQuery.live ? "true" : "false")
						.replace("@genre", termID)
						.replace("@subgenre", termID);
			} else if (mSearchQuery.isSports) {
				body = mContext.getResources().getString(R.string.filter_search_sports_results_request_body);
				// Sports searches put the chosen sports genre in @genre and the term in @subgenre,
				// so the term narrows the search within that sport.
				body = body.replace("@genre", mSearchQuery.sportsGenre.toLowerCase().replace(" ", "_"))
						.replace("@subgenre", termID);
			} else {
				body = mContext.getString(R.string.filter_search_show_and_movie_request_body).replace("@genre", termID);
			}
			
			body = body.replace("@gte", mSearchQuery.gte);
			body = body.replace("@lte", mSearchQuery.lte);
			body = body.replace("@size", Integer.toString(BaseConnectionManager.SIZE_LIMIT));
			// @language_all must be replaced before @language, because replacing @language first
			// would turn "@language_all" into the language code followed by "_all".
			if ("all".equalsIgnoreCase(mSearchQuery.language)) {
				body = body.replace("@language_all", "language_all");
			} else {
				body = body.replace("@language_all", "searchlanguage");
			}
			body = body.replace("@language", mSearchQuery.language.toLowerCase());
			break;
		}
		return body;
	}

}
