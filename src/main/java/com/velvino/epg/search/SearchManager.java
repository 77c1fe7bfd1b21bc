/*
 * Wraps the calls in SearchConnectionManager so that callers get the useful content instead of the
 * response wrappers: a genre list, a search-filter list, a top result or the terms. Network errors
 * are passed on to the caller's errorListener unchanged. The top-result and terms calls also send
 * an empty response field to the errorListener, so callers of those two never get null as a
 * success.
 */
package com.velvino.epg.search;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.search.dto.GenreItem;
import com.velvino.epg.search.dto.GenreWrapper;
import com.velvino.epg.search.dto.Results;
import com.velvino.epg.search.dto.ResultsWrapper;
import com.velvino.epg.search.dto.Search;
import com.velvino.epg.search.dto.SearchQuery;
import com.velvino.epg.search.dto.SearchWrapper;
import com.velvino.epg.search.dto.Terms;
import com.velvino.epg.search.dto.TermsWrapper;

import java.util.List;

public class SearchManager extends BaseManager{

    public static void downloadGenreFilter(Context context,String url, final Response.Listener<List<GenreItem>> successListener, final Response.ErrorListener errorListener, String requestTag){

        Log.i("downloadGenreFilter", "downloadGenreFilter url: "+url);
        SearchConnectionManager.downloadGenreFilter(context,url, new Response.Listener<GenreWrapper>() {
            @Override
            public void onResponse(GenreWrapper response) {
                // The list is passed on exactly as the wrapper returns it, with no check for null
                // or empty.
                successListener.onResponse(response.getGenreFilterList());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        },requestTag);
    }

    public static void downloadSearchFilters(Context context,String url, final Response.Listener<List<Search>> successListener, final Response.ErrorListener errorListener, String requestTag){

        SearchConnectionManager.downloadSearchFilters(context,url, new Response.Listener<SearchWrapper>() {
            @Override
            public void onResponse(SearchWrapper response) {
                // Like downloadGenreFilter, this passes the wrapper's list through without
                // checking it.
                successListener.onResponse(response.getSearchFilterList());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        },requestTag);
    }

    public static void downloadTopResult(Context context, String url, final Response.Listener<Results> successListener, final Response.ErrorListener errorListener, String requestTag){

        SearchConnectionManager.downloadTopResult(context,url, new Response.Listener<ResultsWrapper>() {
            @Override
            public void onResponse(ResultsWrapper response) {

                // A missing top result is reported as a new VolleyError with no message or network
                // response, so error handlers must not rely on either.
                if (null != response.getTopResult()){
                    successListener.onResponse(response.getTopResult());
                }
                else {
                    errorListener.onErrorResponse(new VolleyError());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        },requestTag);
    }

    public static void downloadTerms(Context context, String url, final Response.Listener<Terms> successListener, final Response.ErrorListener errorListener, String requestTag, SearchQuery searchQuery){
        Log.d("Debug", "Search Manager"+url);
        SearchConnectionManager.downloadTerms(context,url, new Response.Listener<TermsWrapper>() {
            @Override
            public void onResponse(TermsWrapper response) {

                // Same rule as downloadTopResult: missing terms go to errorListener, not to
                // successListener as null.
                if (null != response.getTerms()){
                    successListener.onResponse(response.getTerms());
                }
                else {
                    errorListener.onErrorResponse(new VolleyError());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        },requestTag, searchQuery);
    }

}
