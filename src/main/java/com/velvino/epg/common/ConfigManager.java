/*
 * Lazily created singleton that downloads the app configuration as XML and holds the configuration
 * most recently set. downloadConfiguration parses the reply with Simple XML and hands it to the
 * listener without storing it. A caller must pass the result to setConfiguration before
 * getConfiguration returns it, and until then getConfiguration returns null.
 */
package com.velvino.epg.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.utils.StringRequest;
import com.velvino.epg.common.utils.VolleyHelper;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ConfigManager extends BaseManager {

    private static ConfigManager sInstance;
    private static final String CONFIG_REQUEST = "config_request";
    private Configuration mConfiguration;

    /**
     * Synchronized so that two threads calling it for the first time cannot create two instances.
     */
    public static synchronized ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    public void downloadConfiguration(Context context, String language, final ConfigDownloadListener listener) {

        // The url is the config_url resource with a lang query appended; for example, language
        // "en" gives config_url followed by "?lang=en".
        StringRequest request = new StringRequest(
                context,
                Request.Method.GET,
                context.getString(R.string.config_url).concat("?lang=" + language),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Serializer serial = new Persister();

                        Configuration configuration;
                        try {
                            // Turns each character back into one byte and rereads those bytes as
                            // UTF-8, so text that was UTF-8 but read one byte per character comes
                            // out right. For example, the two characters "Ã©" become "é".
                            byte[] ptext = response.getBytes("ISO-8859-1");
                            String utf8Response = new String(ptext, "UTF-8");
                            configuration = serial.read(Configuration.class, utf8Response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onConfigFailed();
                            return;
                        }

                        listener.onConfigSuccess(configuration);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error reaches the listener the same way as a parse failure,
                        // and the VolleyError itself is not passed on.
                        listener.onConfigFailed();
                    }
                });
        request.setTag(CONFIG_REQUEST);
        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }

    public void setConfiguration(@NonNull Configuration configuration) {
        this.mConfiguration = configuration;
    }

    @Nullable
    public Configuration getConfiguration() {
        return mConfiguration;
    }

    public interface ConfigDownloadListener {
        void onConfigSuccess(Configuration configuration);

        void onConfigFailed();

    }
}
