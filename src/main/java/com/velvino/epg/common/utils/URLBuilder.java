/*
 * Assembles URLs as strings. getURL appends encoded query params, and getChannelFilter extends a
 * search filter. Both use encode, which writes spaces as %20 so new text matches the encoding
 * already in the configured URLs. The input URL is never parsed or re-encoded, and null or empty
 * input returns it unchanged.
 */
package com.velvino.epg.common.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds request URLs: query params added to a URL taken from the configuration, and the
 * channel restriction added to a search URL's "q=" filter.
 */
public class URLBuilder {

    private static final String CHARSET = "UTF-8";
    private static final String QUERY = "q=";
    /**
     * %20 is an encoded space, so the joiner reads " AND " once decoded.
     */
    private static final String AND = "%20AND%20";
    private static final String CHANNEL_FIELD = "channel:";
    private static final String QUOTE = "%22";

    /**
     * Appends the params as "key=value" pairs, after "?" or, when the url already has a query,
     * after "&". The url itself is kept as it is (it may already hold encoded text such as
     * "%20"); only the param values are encoded. Params with a null value are left out.
     */
    public static String getURL(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            // A url ending in "?" or "&" already has its separator.
            if (builder.charAt(builder.length() - 1) != '?' && builder.charAt(builder.length() - 1) != '&') {
                builder.append(separator);
            }
            // Keys are appended as given and not encoded; pairs follow the map's iteration order.
            builder.append(param.getKey()).append('=').append(encode(param.getValue()));
            separator = '&';
        }
        return builder.toString();
    }

    /**
     * Restricts a listing URL to one channel with the clause channel:"name" in its "q=" filter,
     * ANDed to a filter already there (the form PersonalizationManager uses). Without a channel
     * name the url is returned unchanged.
     */
    public static String getChannelFilter(String url, String channelName) {
        if (url == null || TextUtils.isEmpty(channelName)) {
            return url;
        }
        // Example: channel Kids Zone gives channel:%22Kids%20Zone%22. After
        // "...?q=genre:%22Film%22" the result is
        // "...?q=genre:%22Film%22%20AND%20channel:%22Kids%20Zone%22".
        String clause = CHANNEL_FIELD + QUOTE + encode(channelName) + QUOTE;
        if (url.contains(QUERY)) {
            return url + AND + clause;
        }
        // With no filter yet, "q=" starts one, placed after '&' or '?' depending on whether the
        // URL already has a query.
        return url + (url.contains("?") ? "&" : "?") + QUERY + clause;
    }

    /**
     * Encodes a value for a query string, spaces as "%20" like the filters already in the
     * URLs.
     */
    private static String encode(String value) {
        try {
            // URLEncoder writes a space as '+' and a literal '+' as %2B, so the replace touches
            // only spaces. UTF-8 is always supported by Java, so the catch is not reached in
            // practice.
            return URLEncoder.encode(value, CHARSET).replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
