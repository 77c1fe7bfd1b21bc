/*
 * Extends GsonRequest by replacing the form body with a raw JSON string, sent as UTF-8 under an
 * application/json content type. The parent gets null params, so Volley's form encoding is never
 * used. Only getBody, getBodyContentType and getCacheKey change; headers, parsing, delivery and
 * the cache lifetime are inherited.
 */
package com.velvino.epg.common.utils;

import android.content.Context;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * A {@link GsonRequest} that sends a JSON string as its body (POST, or DELETE naming what to
 * delete). Headers, Gson parsing of the reply and setCacheUrl behave as in GsonRequest; a cached
 * reply is kept per URL and body. Built through {@link Builder}.
 */
public class JsonRequest<T> extends GsonRequest<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Volley sends this as the Content-Type header through getBodyContentType.
     */
    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    private final String mRequestBody;

    protected JsonRequest(Context context, int method, Type type, String url,
            Response.Listener<T> listener, Response.ErrorListener errorListener,
            String requestBody, boolean cacheUrl) {
        super(context, method, type, url, listener, errorListener, null, cacheUrl);
        mRequestBody = requestBody;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        // A null body sends no content. Text is encoded as UTF-8 bytes, not in the platform's
        // default charset.
        return mRequestBody == null ? null : mRequestBody.getBytes(Charset.forName(PROTOCOL_CHARSET));
    }

    /**
     * The same URL answers differently to different bodies (for example another personalisation
     * filter), so the body is part of the key.
     */
    @Override
    public String getCacheKey() {
        // Example: parent key K with body {"id":5} gives K-{"id":5}. A null body keeps the parent
        // key, so bodiless requests to one URL share an entry.
        return mRequestBody == null ? super.getCacheKey() : super.getCacheKey() + '-' + mRequestBody;
    }

    /**
     * Collects the parts of a {@link JsonRequest}. The type may be a Class or a generic Type.
     */
    public static class Builder<T> {

        private final Context mContext;
        private final int mMethod;
        private final Type mType;
        private final String mUrl;
        private final Response.Listener<T> mListener;
        private final Response.ErrorListener mErrorListener;
        /**
         * Null unless setRequestBody is called, which makes getBody send nothing.
         */
        private String mRequestBody;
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

        /**
         * The JSON text sent as it is.
         */
        public Builder<T> setRequestBody(String requestBody) {
            mRequestBody = requestBody;
            return this;
        }

        public Builder<T> setCacheUrl(boolean cacheUrl) {
            mCacheUrl = cacheUrl;
            return this;
        }

        public JsonRequest<T> build() {
            return new JsonRequest<>(mContext, mMethod, mType, mUrl, mListener, mErrorListener,
                    mRequestBody, mCacheUrl);
        }
    }
}
