/*
 * Keeps one Volley request queue and one image loader per application context, built lazily by
 * getInstance and shared by every caller in the process. Requests are added and cancelled by tag
 * through it, and images are cached in memory by URL. All network traffic goes through
 * BodyDeleteHurlStack, which sends a DELETE that carries a body itself and passes every other
 * request to Volley's standard HTTP stack.
 */
package com.velvino.epg.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder of the one Volley RequestQueue and of the ImageLoader that every
 * NetworkImageView uses. Images are kept in an in-memory LRU cache of an eighth of the heap.
 */
public class VolleyHelper {

    private static VolleyHelper sInstance;
    private final Context mContext;
    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private VolleyHelper(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context, new BodyDeleteHurlStack());
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
    }

    /**
     * Built on the application context, so the queue never holds on to an activity. A new
     * application (a new process) gets a new queue.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            if (sInstance != null) {
                // The old queue is stopped before it is dropped, so its dispatcher threads do not
                // keep running beside the new queue's.
                sInstance.mRequestQueue.stop();
            }
            sInstance = new VolleyHelper(appContext);
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    /**
     * Cancels every queued or running request carrying this tag. A null tag (for example an
     * unset URL used as tag) cancels nothing.
     */
    public void cancelRequest(Object tag) {
        if (tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Bitmap cache sized in kilobytes.
     */
    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruCache() {
            // Capacity in kilobytes: a 64 MB heap limit gives 65536 / 8 = 8192 KB of bitmaps
            // before the least recently used ones are evicted.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Size in kilobytes to match the capacity: a 100x100 ARGB_8888 bitmap is 40000 bytes,
            // so 39 KB, and a bitmap under 1 KB still counts as 1, so no entry is free.
            return Math.max(1, bitmap.getByteCount() / 1024);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }

    /**
     * HurlStack sends a DELETE without its body. Deleting reminders names them in a JSON body, so a
     * DELETE that has a body is sent here with it; every other request goes through HurlStack.
     */
    private static class BodyDeleteHurlStack extends HurlStack {

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            // Only a DELETE that reports a body takes the custom path; a GET, a POST, or a DELETE
            // whose getBody returns null goes to HurlStack unchanged.
            byte[] body = request.getMethod() == Request.Method.DELETE ? request.getBody() : null;
            if (body == null) {
                return super.executeRequest(request, additionalHeaders);
            }
            Map<String, String> headers = new HashMap<>(additionalHeaders);
            // Request headers are put after the additional ones, so on a clash the request's own
            // value wins.
            headers.putAll(request.getHeaders());
            HttpURLConnection connection = createConnection(new URL(request.getUrl()));
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            connection.setUseCaches(false);
            connection.setDoInput(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setRequestMethod("DELETE");
            connection.setDoOutput(true);
            // Set after the header loop, so this Content-Type replaces any Content-Type given in
            // the headers.
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int responseCode = connection.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP; the connection is
            // closed before the failure is reported.
            if (responseCode == -1) {
                connection.disconnect();
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            List<Header> responseHeaders = new ArrayList<>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key; it is skipped so that
                // only real header fields are passed on, one Header per value.
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        responseHeaders.add(new Header(field.getKey(), value));
                    }
                }
            }
            InputStream content;
            try {
                content = connection.getInputStream();
            } catch (IOException e) {
                content = connection.getErrorStream();
            }
            if (content == null) {
                connection.disconnect();
                // With no body at all, the response carries only status and headers, and the
                // connection is closed here because nothing will read from it.
                return new HttpResponse(responseCode, responseHeaders);
            }
            // The connection stays open so the returned stream can still be read; getContentLength
            // is -1 when the length is unknown.
            return new HttpResponse(responseCode, responseHeaders, connection.getContentLength(), content);
        }
    }
}
