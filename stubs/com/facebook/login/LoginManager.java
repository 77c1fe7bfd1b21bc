// Stand-in for the Facebook SDK LoginManager (facebook-common): the real one can't be had here;
// only the members the app calls. The login signs in the local identity of
// /social-identity.properties (key facebook.id) without showing a login screen.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;
import java.util.UUID;

/**
 * Logs the user in with Facebook. As with the real SDK, the result comes back as an activity
 * result to the fragment that asked (request code {@link #LOGIN_REQUEST_CODE}); the fragment passes
 * it to its CallbackManager, which calls the callback registered here.
 */
public class LoginManager {

    /** Request code of the login result. */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static final String EXTRA_TOKEN = "com.facebook.login.token";
    private static final String EXTRA_USER_ID = "com.facebook.login.user_id";

    private static LoginManager sInstance;

    private LoginManager() {
    }

    /**
     * @throws FacebookException when FacebookSdk.sdkInitialize has not been called
     */
    public static synchronized LoginManager getInstance() {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * Sets the callback that receives the login results passed to callbackManager.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
                    callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                            data.getStringExtra(EXTRA_USER_ID))));
                } else {
                    callback.onError(new FacebookException("Login failed"));
                }
                return true;
            }
        });
    }

    /**
     * Signs in the local identity and delivers the result to fragment.onActivityResult on the
     * main thread. The local identity grants every permission asked for.
     */
    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        // This stub ignores permissions and opens no login screen; the Facebook SDK starts its
        // login activity and asks the user for these permissions.
        final Intent data = new Intent();
        String userId = readUserId();
        // Without facebook.id the result is still RESULT_OK but carries no token, so the
        // registered callback calls onError.
        if (userId != null) {
            // The token is random, and nothing in this stub checks it.
            data.putExtra(EXTRA_TOKEN, "EAA" + UUID.randomUUID().toString().replace("-", ""));
            data.putExtra(EXTRA_USER_ID, userId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    fragment.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
                }
            }
        });
    }

    private String readUserId() {
        Properties identity = new Properties();
        InputStream in = getClass().getResourceAsStream("/social-identity.properties");
        if (in != null) {
            try {
                identity.load(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return identity.getProperty("facebook.id");
    }
}
