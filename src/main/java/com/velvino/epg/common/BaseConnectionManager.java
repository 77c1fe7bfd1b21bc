/*
 * Static helpers that each build one Volley request and add it to the queue from VolleyHelper. GET
 * calls and one POST of form parameters use GsonRequest, while every call that carries a JSON
 * string body uses JsonRequest. In each case the caller supplies the url, and the reply is parsed
 * into the class named in the builder. The paged downloads add from and size query values through
 * getLazyLoadingParams and URLBuilder. Only the three download methods tag their requests, so only
 * those can be cancelled by tag. The three like and favorite posts pass their own listeners, which
 * ignore or merely log the outcome.
 */
package com.velvino.epg.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velvino.epg.channels.dto.PostChannelFavorites;
import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.dto.EPGFilterWrapper;
import com.velvino.epg.common.dto.EPGWrapper;
import com.velvino.epg.common.dto.ErrorLog;
import com.velvino.epg.common.dto.FavouriteChannels;
import com.velvino.epg.common.dto.FavouritePrograms;
import com.velvino.epg.common.dto.Favourites;
import com.velvino.epg.common.dto.Likes;
import com.velvino.epg.common.dto.Notifications;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.dto.ProgramStatus;
import com.velvino.epg.common.dto.RechargeResponse;
import com.velvino.epg.common.dto.Reminders;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.JsonRequest;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.profile.dto.Account;

import java.util.HashMap;
import java.util.Map;

public class BaseConnectionManager implements Constants.BundleKeys {

    /**
     * Page size for every lazily loaded list, sent as the size value.
     */
    public static final int SIZE_LIMIT = 30;
    private static final String START = "from";
    private static final String SIZE = "size";

    /**
     * Builds the paging query values: size is always SIZE_LIMIT and from is the given position.
     * For example, position 30 gives size=30 and from=30, which is the second block of 30 when the
     * caller counts loaded items. The map is unordered, so the order of the values in the url is
     * left to URLBuilder.
     */
    public static Map<String, String> getLazyLoadingParams(int position) {
        Map<String, String> params = new HashMap<>();
        params.put(SIZE, String.valueOf(SIZE_LIMIT));
        params.put(START, String.valueOf(position));
        return params;
    }

    public static void downloadEPGFilterList(Context context, String url, Response.Listener<EPGFilterWrapper> successListener, Response.ErrorListener errorListener, String requestTag) {
        // A plain GET with no paging values.
        GsonRequest.Builder<EPGFilterWrapper> builder = new GsonRequest.Builder<>(context, Request.Method.GET, EPGFilterWrapper.class, url, successListener, errorListener);
        // setTag returns the request itself, so the tagged request is the one that gets queued and
        // can later be cancelled by requestTag.
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build().setTag(requestTag));
    }

    public static void downloadEPGList(Context context, String url, Response.Listener<EPGWrapper> successListener, Response.ErrorListener errorListener, String requestTag, int position, String requestBody) {
        // The paging values go in the url while requestBody is sent unchanged as the JSON body, so
        // successive pages differ only in their from value.
        String requestUrl = URLBuilder.getURL(url, getLazyLoadingParams(position));
        JsonRequest.Builder<EPGWrapper> builder = new JsonRequest.Builder<>(context, Request.Method.POST, EPGWrapper.class, requestUrl, successListener, errorListener);
        builder.setRequestBody(requestBody);
        Log.d("downloadEPGList: ", "URL: " + requestUrl);
        Log.d("downloadEPGList: ", "Request Body: " + requestBody);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build().setTag(requestTag));
    }

    public static void downloadProgramList(Context context, String url, Response.Listener<EPG> successListener, Response.ErrorListener errorListener, String requestTag, int position) {
        // Same paging as downloadEPGList, but sent as a GET with no body.
        String requestUrl = URLBuilder.getURL(url, getLazyLoadingParams(position));
        GsonRequest.Builder<EPG> builder = new GsonRequest.Builder<>(context, Request.Method.GET, EPG.class, requestUrl, successListener, errorListener);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build().setTag(requestTag));
    }

    public static void postLikes(Context context, String url, Likes likes) {

        // Both listeners are empty, so the server's answer and any failure are dropped. The body
        // is the Gson JSON of likes.
        JsonRequest.Builder<Likes> builder = new JsonRequest.Builder<>(context, Request.Method.POST,
                Likes.class, url, new Response.Listener<Likes>() {
            @Override
            public void onResponse(Likes response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        builder.setRequestBody(new Gson().toJson(likes));
        Log.d("Debug", "like - " + new Gson().toJson(likes));
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void postFavorites(Context context, String url, PostChannelFavorites favorites) {

        // The reply is parsed as a Likes object and only logged at info level. When the call comes
        // from ChannelsListAdapter, the channel's flag has already been flipped before either
        // listener runs, and no outcome reaches the adapter.
        JsonRequest.Builder<Likes> builder = new JsonRequest.Builder<>(context, Request.Method.POST,
                Likes.class, url, new Response.Listener<Likes>() {
            @Override
            public void onResponse(Likes response) {
                com.velvino.epg.common.utils.Log.i("Favorite", "Favorite Success");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                com.velvino.epg.common.utils.Log.i("Favorite", "Favorite FAIL");
            }
        });
        // The body is the Gson JSON of the PostChannelFavorites built by the caller, including its
        // 0 or 1 status.
        builder.setRequestBody(new Gson().toJson(favorites));
        Log.d("Favorite", "fav - url " + url);
        Log.d("Favorite", "fav - " + new Gson().toJson(favorites));
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void postFavorite(Context context, String url, Favourites favourites) {

        // As in postLikes, the result is ignored. The body is the Gson JSON of favourites.
        JsonRequest.Builder<Favourites> builder = new JsonRequest.Builder<>(context, Request.Method.POST,
                Favourites.class, url, new Response.Listener<Favourites>() {
            @Override
            public void onResponse(Favourites response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        builder.setRequestBody(new Gson().toJson(favourites));
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void getLikesAndFavorites(Context context, String url, Response.Listener<ProgramStatus> successListener, Response.ErrorListener errorListener, String id) {
        Map<String, String> hashMap = new HashMap<>();
        // The id goes into the url as an id query value through URLBuilder, rather than into a
        // body.
        hashMap.put("id", id);
        String requestUrl = URLBuilder.getURL(url, hashMap);
        GsonRequest.Builder<ProgramStatus> builder = new GsonRequest.Builder<>(context, Request.Method.GET, ProgramStatus.class, requestUrl, successListener, errorListener);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void getChannelLikeStatus(Context context, String url, Response.Listener<ProgramStatus.Likes> successListener,
                                            Response.ErrorListener errorListener, String id) {
        Map<String, String> hashMap = new HashMap<>();
        // Same id query as getLikesAndFavorites, but the reply is parsed only into the nested
        // ProgramStatus.Likes type.
        hashMap.put("id", id);
        String requestUrl = URLBuilder.getURL(url, hashMap);
        Log.i("Favorite", "");
        GsonRequest.Builder<ProgramStatus.Likes> builder = new GsonRequest.Builder<>(context, Request.Method.GET, ProgramStatus.Likes.class, requestUrl, successListener, errorListener);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void getFavoriteChannels(Context context, String url, Response.Listener<FavouriteChannels> successListener, Response.ErrorListener errorListener) {

        // Neither favorites list is paged, and the url is used exactly as given.
        GsonRequest.Builder<FavouriteChannels> builder = new GsonRequest.Builder<>(context, Request.Method.GET, FavouriteChannels.class, url, successListener, errorListener);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void getFavoritePrograms(Context context, String url, Response.Listener<FavouritePrograms> successListener, Response.ErrorListener errorListener) {

        GsonRequest.Builder<FavouritePrograms> builder = new GsonRequest.Builder<>(context, Request.Method.GET, FavouritePrograms.class, url, successListener, errorListener);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void postGcmTokenToServer(Context context, String url, Response.Listener<PostResponse> successListener, Response.ErrorListener errorListener, Map<String, String> params) {


        // The only POST here built with GsonRequest. The params are handed to the builder's
        // setParams instead of being written as a JSON body.
        GsonRequest<PostResponse> request = new GsonRequest.Builder<>(context, Request.Method.POST,
                PostResponse.class, url,successListener,errorListener).setParams(params).build();
        VolleyHelper.getInstance(context).addToRequestQueue(request);

    }

    public static void addReminder(Context context, String url, Response.Listener<PostResponse> successListener, Response.ErrorListener errorListener, String requestbody) {
        // Same JSON POST shape as the other reminder calls. This one also logs the body at info
        // level.
        JsonRequest.Builder<PostResponse> builder = new JsonRequest.Builder<>(context, Request.Method.POST, PostResponse.class, url, successListener, errorListener);
        builder.setRequestBody(requestbody);
        Log.i("Add_Reminder", "Add-REminder---" + requestbody);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void getPayTmUrl(Context context, String url, Response.Listener<RechargeResponse> successListener, Response.ErrorListener errorListener, String requestbody, String s) {
        // Posts requestbody as JSON and parses the reply into RechargeResponse for the caller's
        // listener.
        JsonRequest.Builder<RechargeResponse> builder = new JsonRequest.Builder<>(context, Request.Method.POST, RechargeResponse.class, url, successListener, errorListener);
        builder.setRequestBody(requestbody);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void getReminder(Context context, String url, Response.Listener<PostResponse> successListener, Response.ErrorListener errorListener, String requestbody) {
        // Despite the method name, this is a POST that carries requestbody, not a GET.
        JsonRequest.Builder<PostResponse> builder = new JsonRequest.Builder<>(context, Request.Method.POST, PostResponse.class, url, successListener, errorListener);
        builder.setRequestBody(requestbody);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    /**
     * An HTTP DELETE with a JSON body naming the reminders. Volley does not send a body with a
     * DELETE, so the caller names them in the url as well.
     */
    public static void deleteReminder(Context context, String url, Response.Listener<PostResponse> successListener, Response.ErrorListener errorListener, String requestbody) {
        JsonRequest.Builder<PostResponse> builder = new JsonRequest.Builder<>(context, Request.Method.DELETE, PostResponse.class, url, successListener, errorListener);
        builder.setRequestBody(requestbody);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void sendReadStatus(Context context, String url, Response.Listener<PostResponse> successListener, Response.ErrorListener errorListener, String requestbody) {
        // The read status is reported as a JSON POST, and the reply is parsed as a PostResponse.
        JsonRequest.Builder<PostResponse> builder = new JsonRequest.Builder<>(context, Request.Method.POST, PostResponse.class, url, successListener, errorListener);
        builder.setRequestBody(requestbody);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void getReminderList(Context context, String url, Response.Listener<Reminders> successListener, Response.ErrorListener errorListener) {
        // A plain GET of the whole reminder list, without paging values.
        GsonRequest.Builder<Reminders> builder = new GsonRequest.Builder<>(context, Request.Method.GET, Reminders.class, url, successListener, errorListener);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void getNotifications(Context context, String connectionUrl, Response.Listener<Notifications> listener, Response.ErrorListener errorListener) {
        GsonRequest.Builder<Notifications> builder = new GsonRequest.Builder<>(context, Request.Method.GET, Notifications.class, connectionUrl, listener, errorListener);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    //sending api logs to server
    public static void sendApiLog(Context context, String url, Response.Listener<PostResponse> successListener, Response.ErrorListener errorListener, String requestbody) {
        // The reply is parsed as a PostResponse for the caller's listener.
        JsonRequest.Builder<PostResponse> builder = new JsonRequest.Builder<>(context, Request.Method.POST, PostResponse.class, url, successListener, errorListener);
        builder.setRequestBody(requestbody);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }

    public static void sendApiErrorLog(Context context, String url, Response.Listener<ErrorLog> successListener, Response.ErrorListener errorListener, String requestBody) {
        // Unlike sendApiLog, the reply here is parsed into an ErrorLog object.
        JsonRequest.Builder<ErrorLog> builder = new JsonRequest.Builder<>(context, Request.Method.POST, ErrorLog.class, url, successListener, errorListener);
        builder.setRequestBody(requestBody);
        VolleyHelper.getInstance(context).addToRequestQueue(builder.build());
    }
}
