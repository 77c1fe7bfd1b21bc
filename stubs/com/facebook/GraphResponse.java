// Stand-in for the Facebook SDK GraphResponse (facebook-core): the real one can't be had here; only
// the members the app calls.
package com.facebook;

import org.json.JSONObject;

/**
 * The reply to a Graph API request.
 */
public class GraphResponse {

    private final JSONObject mJSONObject;

    GraphResponse(JSONObject jsonObject) {
        mJSONObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }
}
