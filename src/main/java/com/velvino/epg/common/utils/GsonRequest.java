/*
 * Volley request that parses the reply body with one shared Gson into a Class or generic Type and
 * hands the object to the listener. Volley calls getHeaders and getParams while sending, then
 * parseNetworkResponse on a network thread, then deliverResponse. A decoding or Gson failure
 * becomes a ParseError for the error listener. Caching is off unless setCacheUrl(true) was used;
 * in that case a reply whose server headers give no lifetime is kept for a fixed five minutes.
 */
package com.velvino.epg.common.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velvino.epg.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request whose reply is parsed by Gson into the given class or type. It sends the same
 * client, session and device headers as {@link StringRequest}, optional form params (for a POST),
 * and is cached by its URL only when built with setCacheUrl(true). Built through {@link Builder}.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * How long a cached reply is served without asking the server again, when the server sends no
     * caching headers of its own.
     */
    private static final long CACHE_TIME_MS = 5 * 60 * 1000;
    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Gson instances are thread safe, so one instance serves every request parsed on Volley's
     * network threads.
     */
    private static final Gson GSON = new Gson();

    private final Context mContext;
    /**
     * Either a Class or a generic Type (for example from a TypeToken), so a list of objects can be
     * parsed as well as a single object.
     */
    private final Type mType;
    private final Response.Listener<T> mListener;
    /**
     * Null when setParams was never called; Volley then sends no form body.
     */
    private final Map<String, String> mParams;
    /**
     * Read again in getCacheEntry for the fallback lifetime; the constructor passes the same flag
     * to setShouldCache.
     */
    private final boolean mCacheUrl;
    /**
     * One map reused by every getHeaders call; each put replaces the earlier value for the same
     * key.
     */
    private final Map<String, String> mHeaders = new HashMap<>();

    protected GsonRequest(Context context, int method, Type type, String url,
            Response.Listener<T> listener, Response.ErrorListener errorListener,
            Map<String, String> params, boolean cacheUrl) {
        // Volley's Request calls the error listener for network errors and for the ParseError
        // returned below.
        super(method, url, errorListener);
        mContext = context;
        mType = type;
        mListener = listener;
        mParams = params;
        mCacheUrl = cacheUrl;
        // Replies that depend on the user (favourites, reminders, profile) must never come from the
        // cache, so only requests that ask for it are cached.
        setShouldCache(cacheUrl);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The same headers as StringRequest: the session token and user id only while logged in.
        mHeaders.put(Constants.HeaderKeys.CLIENT_KEY, mContext.getString(R.string.client_key));
        // Checked each time headers are built, so login state is read when the request is sent
        // rather than when it was built.
        if (Utility.isLoggedIn(mContext)) {
            mHeaders.put(Constants.HeaderKeys.TOKEN,
                    PreferenceHelper.getInstance(mContext).getSessionId());
            mHeaders.put(Constants.HeaderKeys.USER_ID,
                    PreferenceHelper.getInstance(mContext).getUserId());
        }
        mHeaders.put(Constants.HeaderKeys.DEVICE_ID, Utility.getDeviceID(mContext));
        // An unreadable version gives "App Version " followed by nothing, because getAppVersion
        // returns "".
        mHeaders.put(Constants.HeaderKeys.APP_VERSION, "App Version " + Utility.getAppVersion(mContext));
        mHeaders.put(Constants.HeaderKeys.MODEL, Utility.getDeviceModel());
        mHeaders.put(Constants.HeaderKeys.OS, "Android " + Utility.getDeviceOSVersion());
        return mHeaders;
    }

    /**
     * Form params given to {@link Builder#setParams(Map)}; Volley sends them url-encoded as the
     * body of a POST.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 when none is named. For
            // example "application/json; charset=ISO-8859-1" is decoded as Latin-1.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET));
            // Gson returns null for an empty body, so the listener can receive null as a success.
            T result = GSON.fromJson(json, mType);
            // The cache entry travels with the response; Volley stores it only when shouldCache is
            // true.
            return Response.success(result, getCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // JSON that Gson rejects ends here as a ParseError and never reaches mListener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on its delivery thread, and only for a request that was not cancelled.
        mListener.onResponse(response);
    }

    /**
     * The server's caching headers decide the lifetime of a cached reply; without any, a reply
     * asked to be cached is kept for {@link #CACHE_TIME_MS}.
     */
    private Cache.Entry getCacheEntry(NetworkResponse response) {
        // With no Cache-Control or Expires headers, Volley's entry has ttl 0.
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        long now = System.currentTimeMillis();
        // Example: no caching headers gives ttl 0, which is below now, so a cached request gets
        // ttl = now + 300000 ms. A server max-age of 60 s gives a ttl already in the future, and
        // that ttl is kept. A null entry is passed on as it is.
        if (mCacheUrl && entry != null && entry.ttl < now) {
            entry.ttl = now + CACHE_TIME_MS;
            // Setting softTtl equal to ttl makes the entry either fresh or fully expired, with no
            // window in which a stale reply is served while it refreshes.
            entry.softTtl = entry.ttl;
        }
        return entry;
    }

    /**
     * Collects the parts of a {@link GsonRequest}. The type may be a Class or a generic Type.
     */
    public static class Builder<T> {

        private final Context mContext;
        private final int mMethod;
        private final Type mType;
        private final String mUrl;
        private final Response.Listener<T> mListener;
        private final Response.ErrorListener mErrorListener;
        /**
         * Stays null unless setParams is called.
         */
        private Map<String, String> mParams;
        private boolean mCacheUrl;

        public Builder(Context context, int method, Type type, String url,
                Response.Listener<T> listener, Response.ErrorListener errorListener) {
            mContext = context;
            mMethod = method;
            mType = type;
            mUrl = url;
            mListener = listener;
            mErrorListener = errorListener;
        }

        public Builder<T> setParams(Map<String, String> params) {
            mParams = params;
            return this;
        }

        public Builder<T> setCacheUrl(boolean cacheUrl) {
            mCacheUrl = cacheUrl;
            return this;
        }

        /**
         * Every call creates a new request from the current fields, so one builder can produce
         * several requests.
         */
        public GsonRequest<T> build() {
            return new GsonRequest<>(mContext, mMethod, mType, mUrl, mListener, mErrorListener,
                    mParams, mCacheUrl);
        }
    }
}
