/*
 * Static helpers that build Volley POST and GET requests for sign-in, sign-up, password reset and
 * the user profile, and add them to the request queue from VolleyHelper. Calls that take a
 * parameter map use GsonRequest and parse the reply into the given DTO class. The others use
 * JsonRequest with a request body string that the caller has already built. Nothing is returned;
 * results arrive only through the listener and error listener passed in.
 */
package com.velvino.epg.profile;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.utils.GsonRequest;
import com.velvino.epg.common.utils.JsonRequest;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.profile.dto.Account;
import com.velvino.epg.profile.dto.Profile;
import com.velvino.epg.profile.dto.ProfileUserOperatorPost;

import java.util.Map;

public class LoginConnectionManager extends BaseConnectionManager {

    /**
     * Posts the credential map and parses the reply into an Account, so the listener receives the
     * status, message, token and userid.
     */
    public static void doSignIn(final Context context, String url, Response.Listener<Account> listener, Response.ErrorListener errorListener, Map<String, String> params, String tag) {
        final GsonRequest<Account> gsonRequest = new GsonRequest.Builder<>(context, Request.Method.POST, Account.class, url, listener, errorListener).setParams(params).build();
        gsonRequest.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest);
    }

    /**
     * param is sent as the raw request body, so the caller must have serialized it already in the
     * form the endpoint expects.
     */
    public static void forgotPassword(final Context ctx, String url, Response.Listener<PostResponse> listener, Response.ErrorListener errorListener, String param, String tag) {
        JsonRequest.Builder jsonBuilder = new JsonRequest.Builder<>(ctx, Request.Method.POST, PostResponse.class, url, listener, errorListener);
        jsonBuilder.setRequestBody(param);
        VolleyHelper.getInstance(ctx).addToRequestQueue(jsonBuilder.build());
    }

    /**
     * Same POST shape as doSignIn, but the reply is parsed only as a generic PostResponse.
     */
    public static void doSignup(final Context context, String url, Response.Listener<PostResponse> listener, Response.ErrorListener errorListener, Map<String, String> params, String tag) {
        final GsonRequest<PostResponse> gsonRequest = new GsonRequest.Builder<>(context, Request.Method.POST, PostResponse.class, url, listener, errorListener).setParams(params).build();
        gsonRequest.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest);
    }

    /**
     * A GET with no parameters, so endPoint must already hold any query string. Tagging inline
     * works because Volley's setTag returns the request.
     */
    public static void downloadUserProfile(final Context context, String endPoint, Response.Listener<Profile> listener, Response.ErrorListener errorListener, String tag) {
        GsonRequest.Builder jsonBuilder = new GsonRequest.Builder<>(context, Request.Method.GET, Profile.class, endPoint, listener, errorListener);
        VolleyHelper.getInstance(context).addToRequestQueue(jsonBuilder.build().setTag(tag));
    }

    public static void postUserProfile(final Context context, String url, Response.Listener<PostResponse> listener, Response.ErrorListener errorListener, Map<String, String> params, String tag) {
        final GsonRequest<PostResponse> gsonRequest = new GsonRequest.Builder<>(context, Request.Method.POST, PostResponse.class, url, listener, errorListener).setParams(params).build();
        gsonRequest.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(gsonRequest);
    }

    /**
     * The caller supplies the whole JSON body, and the reply is parsed into a
     * ProfileUserOperatorPost.
     */
    public static void postUserProfileWithOperator(final Context context, String url, Response.Listener<ProfileUserOperatorPost> listener, Response.ErrorListener errorListener, String requestbody) {
        JsonRequest.Builder jsonBuilder = new JsonRequest.Builder<>(context, Request.Method.POST, ProfileUserOperatorPost.class, url, listener, errorListener);
        jsonBuilder.setRequestBody(requestbody);
        Log.i("JSON DATA", requestbody.toString() + "  " + url);
        VolleyHelper.getInstance(context).addToRequestQueue(jsonBuilder.build());
    }

    /**
     * The caller builds the whole request body; this method only posts it and parses the reply as
     * a PostResponse.
     */
    public static void uploadProfilePic(final Context context, String url, Response.Listener<PostResponse> listener, Response.ErrorListener errorListener, String requestBody) {
        final JsonRequest.Builder jsonRequestBuilder = new JsonRequest.Builder<>(context, Request.Method.POST, PostResponse.class, url, listener, errorListener);
        jsonRequestBuilder.setRequestBody(requestBody);
        VolleyHelper.getInstance(context).addToRequestQueue(jsonRequestBuilder.build());
    }
}
