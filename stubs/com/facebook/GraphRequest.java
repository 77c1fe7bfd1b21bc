// Stand-in for the Facebook SDK GraphRequest (facebook-core): the real one can't be had here; only
// the members the app calls. The "me" node is the local identity of /social-identity.properties
// (keys facebook.*).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A request to the Graph API. Only the "me" request is made here: it answers with the fields
 * named in the "fields" parameter (id and name when none are named), as the Graph API does.
 */
public class GraphRequest {

    /**
     * Receives the JSON object a request answers with.
     */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private AccessToken mAccessToken;
    private GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    public GraphRequest() {
    }

    /**
     * A request for the user the token belongs to.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest();
        request.mAccessToken = accessToken;
        request.mCallback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * Runs the request; the callback gets the answer on the main thread.
     */
    public void executeAsync() {
        // This stub makes no network call: the fields come from the properties file on the calling
        // thread, and a null token gives a null object. The Facebook SDK sends the request in the
        // background, returns a GraphRequestAsyncTask and reports failures in the response.
        final JSONObject me = mAccessToken != null ? readMe(mParameters.getString("fields", "id,name")) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCompleted(me, new GraphResponse(me));
                }
            }
        });
    }

    /**
     * The requested fields of the identity. "picture" has the Graph API shape
     * {"data":{"is_silhouette":false,"url":...}}; a field the identity lacks is left out.
     */
    private JSONObject readMe(String fields) {
        Properties identity = new Properties();
        InputStream in = getClass().getResourceAsStream("/social-identity.properties");
        JSONObject me = new JSONObject();
        try {
            if (in != null) {
                identity.load(in);
                in.close();
            }
            for (String field : fields.split(",")) {
                field = field.trim();
                String value = identity.getProperty("facebook." + field);
                if (value == null) {
                    continue;
                }
                if (field.equals("picture")) {
                    JSONObject data = new JSONObject();
                    data.put("is_silhouette", false);
                    data.put("url", value);
                    me.put(field, new JSONObject().put("data", data));
                } else {
                    me.put(field, value);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return me;
    }
}
