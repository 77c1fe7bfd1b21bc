/*
 * Builds Volley requests for the search screens and adds them to the shared request queue from
 * VolleyHelper. The GET methods parse their JSON responses with Gson into a given wrapper class.
 * The POST methods send a body: downloadTerms fills a string-resource template through
 * getPostBody, and downloadSuggestions sends the caller's body unchanged. Each request carries the
 * caller's tag so that queued requests can be cancelled as a group.
 */
package com.velvino.epg.search;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.R;
import com.velvino.epg.channels.dto.Channels;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.JsonRequest;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.search.dto.GenreWrapper;
import com.velvino.epg.search.dto.ResultsWrapper;
import com.velvino.epg.search.dto.SearchQuery;
import com.velvino.epg.search.dto.SearchWrapper;
import com.velvino.epg.search.dto.Suggestions;
import com.velvino.epg.search.dto.TermsWrapper;

import org.json.JSONObject;

public class SearchConnectionManager extends BaseConnectionManager {

    /**
     * Keys that start with @ are placeholders inside the request-body templates; the plain values
     * are field names put in their place.
     */
    public interface SearchQueryKeys {
        String QUERY = "@query";
        String FROM = "@from";
        String SIZE = "@size";
        String STAR = "@star";
        String LANGUAGE = "@language";
        String LANGUAGE_KEY = "searchlanguage";
        String LANGUAGE_ALL_KEY = "@language_all";
        String LANGUAGE_ALL = "language_all";
        String GENRE = "@genre";
        String SEARCH_GENRE_KEY = "searchgenre";

        String GENRE_ALL = "genre_all";
        String GENRE_ALL_KEY = "@genre_all";

        String SUB_GENRE = "@subgenre";
        String SUB_GENRE_KEY = "searchsubgenre";
        String SUB_GENRE_ALL_KEY = "subgenre_all";
        String SEARCH = "replaceWithTerm";

        String GTE = "@gte";
        String LTE = "@lte";
        String LIVE = "@live";

    }

    /**
     * Sends a GET whose response is parsed into Channels, then queues it under requestTag.
     */
    public static void downloadProgramsList(Context ctx, String url, Response.Listener<Channels> successListener, Response.ErrorListener errorListener, String requestTag) {
        GsonRequest jRequest = new GsonRequest.Builder<Channels>(ctx, Request.Method.GET, Channels.class, url, successListener, errorListener).build();
        jRequest.setTag(requestTag);
        VolleyHelper.getInstance(ctx).addToRequestQueue(jRequest);
    }

    public static void downloadGenreFilter(Context context, String url, Response.Listener<GenreWrapper> successListener, Response.ErrorListener errorListener, String requestTag) {

        GsonRequest.Builder builder = new GsonRequest.Builder<GenreWrapper>(context, Request.Method.GET, GenreWrapper.class, url, successListener, errorListener);
        // setTag returns the Request, so the build and the tag fit on one line.
        Request jRequest = builder.build().setTag(requestTag);
        VolleyHelper.getInstance(context).addToRequestQueue(jRequest);
    }

    public static void downloadSearchFilters(Context context, String url, Response.Listener<SearchWrapper> successListener, Response.ErrorListener errorListener, String requestTag) {

        GsonRequest.Builder builder = new GsonRequest.Builder<SearchWrapper>(context, Request.Method.GET, SearchWrapper.class, url, successListener, errorListener);
        Request jRequest = builder.build().setTag(requestTag);
        VolleyHelper.getInstance(context).addToRequestQueue(jRequest);
    }

    public static void downloadTopResult(Context ctx, String url, Response.Listener<ResultsWrapper> successListener, Response.ErrorListener errorListener, String requestTag) {

        Log.i("downloadTopResult", "" + url);
        GsonRequest.Builder builder = new GsonRequest.Builder<ResultsWrapper>(ctx, Request.Method.GET, ResultsWrapper.class, url, successListener, errorListener);
        Request jRequest = builder.build().setTag(requestTag);
        VolleyHelper.getInstance(ctx).addToRequestQueue(jRequest);
    }

    public static void downloadTerms(Context ctx, String url, Response.Listener<TermsWrapper> successListener, Response.ErrorListener errorListener, String requestTag, SearchQuery searchQuery) {
        // A POST whose body is built from searchQuery by getPostBody.
        JsonRequest.Builder builder = new JsonRequest.Builder<TermsWrapper>(ctx, Request.Method.POST, TermsWrapper.class, url, successListener, errorListener);
        builder.setRequestBody(getPostBody(ctx, searchQuery));
        // getPostBody runs a second time here only to log the body, so it is built twice per call.
        Log.d("Debug", "json body- " + getPostBody(ctx, searchQuery) + url);
        Request jRequest = builder.build().setTag(requestTag);
        VolleyHelper.getInstance(ctx).addToRequestQueue(jRequest);
    }

    public static void downloadSuggestions(Context ctx, String url, Response.Listener<Suggestions> successListener, Response.ErrorListener errorListener, String requestTag, String searchQuery) {
        JsonRequest.Builder builder = new JsonRequest.Builder<Suggestions>(ctx, Request.Method.POST, Suggestions.class, url, successListener, errorListener);
        // The body is sent exactly as given, with no template.
        builder.setRequestBody(searchQuery);
        Log.d("Suggestions", "jRaw Body - " + searchQuery);
        Request jRequest = builder.build().setTag(requestTag);
        VolleyHelper.getInstance(ctx).addToRequestQueue(jRequest);
    }

    /**
     * Fills a string-resource template chosen by searchType, a text or a filtered search; any
     * other type yields an empty body. For a filtered search, genre, language, gte and lte must
     * be non-null, and so must sportsGenre for sports, or replace or toLowerCase throws
     * NullPointerException.
     */
    private static String getPostBody(Context ctx, SearchQuery searchQuery) {
        String postBody = "";

        switch (searchQuery.searchType) {
            case Constants.SearchType.TEXT_SEARCH:
                postBody = ctx.getResources().getString(R.string.text_search_raw_request);
                // The text is escaped as a JSON string, without the quotes the template has.
                String query = JSONObject.quote(searchQuery.searchText);
                // JSONObject.quote escapes the text and wraps it in quotes, and substring removes
                // those quotes. For example, the text He said "hi" is quoted as "He said \"hi\""
                // and is inserted as He said \"hi\".
                postBody = postBody.replace(SearchQueryKeys.QUERY, query.substring(1, query.length() - 1));
                break;
            case Constants.SearchType.FILTER_SEARCH:
                // The live branch is checked before isSports, so a query that sets both flags uses
                // the live templates.
                if (searchQuery.live) {
                    if ("all".equalsIgnoreCase(searchQuery.genre)) {
                        postBody = ctx.getResources().getString(R.string.filter_search_live_all_genre_request_body);
                    } else {
                        postBody = ctx.getResources().getString(R.string.filter_search_live_genre_request_body);
                    }
                    // Inside this branch live is true, so the placeholder always becomes "true".
                    postBody = postBody.replace(SearchQueryKeys.LIVE, searchQuery.live ? "true" : "false");
                    // Both the genre and the sub-genre placeholders get the genre, lower-cased
                    // with spaces turned into underscores; for example, "Kids Shows" becomes
                    // kids_shows.
                    postBody = postBody.replace(SearchQueryKeys.GENRE, searchQuery.genre.toLowerCase().replace(" ", "_"));
                    postBody = postBody.replace(SearchQueryKeys.SUB_GENRE, searchQuery.genre.toLowerCase().replace(" ", "_"));
                } else if (searchQuery.isSports) {
                    if ("all".equalsIgnoreCase(searchQuery.genre)) {
                        postBody = ctx.getResources().getString(R.string.filter_search_sports_all_genre_request_body);
                    } else {
                        postBody = ctx.getResources().getString(R.string.filter_search_sports_genre_request_body);
                    }
                    // The key must be swapped before @genre is replaced, because replace works on
                    // literal text and @genre is a prefix of @genre_all. In this branch the key
                    // becomes searchgenre even when the genre is "all".
                    postBody = postBody.replace(SearchQueryKeys.GENRE_ALL_KEY, SearchQueryKeys.SEARCH_GENRE_KEY);
                    // The sports genre is lower-cased, but its spaces are kept, unlike the other
                    // genre values.
                    postBody = postBody.replace(SearchQueryKeys.GENRE, searchQuery.sportsGenre.toLowerCase());
                    postBody = postBody.replace(SearchQueryKeys.SUB_GENRE, searchQuery.genre.toLowerCase().replace(" ", "_"));
                } else {
                    postBody = ctx.getResources().getString(R.string.filter_search_show_and_genre_request_body);
                    // "all" in any letter case picks the genre_all field; any other genre picks
                    // searchgenre.
                    if ("all".equalsIgnoreCase(searchQuery.genre)) {
                        postBody = postBody.replace(SearchQueryKeys.GENRE_ALL_KEY, SearchQueryKeys.GENRE_ALL);
                    } else {
                        postBody = postBody.replace(SearchQueryKeys.GENRE_ALL_KEY, SearchQueryKeys.SEARCH_GENRE_KEY);
                    }
                    postBody = postBody.replace(SearchQueryKeys.GENRE, searchQuery.genre.toLowerCase().replace(" ", "_"));
                }

                Log.i("searchQuery.gte ", "searchQuery.gte: "+ searchQuery.gte);
                // The gte and lte bounds go into the template as given, without escaping.
                postBody = postBody.replace(SearchQueryKeys.GTE, searchQuery.gte);
                postBody = postBody.replace(SearchQueryKeys.LTE, searchQuery.lte);
                // The language key is swapped before @language is replaced for the same prefix
                // reason as the genre key; otherwise @language_all would become the language value
                // followed by _all.
                if ("all".equalsIgnoreCase(searchQuery.language)) {
                    postBody = postBody.replace(SearchQueryKeys.LANGUAGE_ALL_KEY, SearchQueryKeys.LANGUAGE_ALL);
                } else {
                    postBody = postBody.replace(SearchQueryKeys.LANGUAGE_ALL_KEY, SearchQueryKeys.LANGUAGE_KEY);
                }
                postBody = postBody.replace(SearchQueryKeys.LANGUAGE, searchQuery.language.toLowerCase());
                break;
        }

        return postBody;
    }

}
