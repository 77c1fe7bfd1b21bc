/*
 * Volley string request that adds HTTP headers to every call: the app's client key and device
 * details, plus the stored session token and user id from PreferenceHelper when the user is logged
 * in.
 */
package com.velvino.epg.common.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.velvino.epg.R;

import java.util.HashMap;
import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest {

    private final Context mContext;
    /**
     * Each request object has its own map; each getHeaders call adds to it and overwrites keys
     * that are already present.
     */
    private final Map<String, String> mHeaders = new HashMap<>();

    public StringRequest(Context context, int method, String url,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mContext = context;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        mHeaders.put("key", mContext.getString(R.string.client_key));
        // token and userid are sent only while Utility.isLoggedIn reports a logged-in user.
        if (Utility.isLoggedIn(mContext)) {
            mHeaders.put("token",
                            PreferenceHelper.getInstance(mContext).getSessionId());
            mHeaders.put("userid",
                    PreferenceHelper.getInstance(mContext).getUserId());
        }
        mHeaders.put("deviceid", Utility.getDeviceID(mContext));
        mHeaders.put("appversion", "App Version " + Utility.getAppVersion(mContext));
        mHeaders.put("model", Utility.getDeviceModel());
        mHeaders.put("os", "Android " + Utility.getDeviceOSVersion());
        return mHeaders;
    }
}
