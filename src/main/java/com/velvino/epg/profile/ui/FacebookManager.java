/*
 * Process-wide holder for Facebook sign-in. getInstance creates one manager with one
 * CallbackManager, the login callback is registered on that manager, and the activity's
 * onActivityResult must be forwarded here so the callback fires. initFBSDK runs the SDK setup
 * before it is used.
 */
package com.velvino.epg.profile.ui;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

/**
 * Controller to handle Facebook signIn: sets up the SDK and holds the callback manager that the
 * login callback is registered on and the login result is passed to.
 */
public class FacebookManager
{
    private static FacebookManager sInstance;

    private CallbackManager mCallbackManager;

    /**
     * To get the single instance of the Facebook signIn controller
     *
     * @return {@link FacebookManager}
     */
    public static synchronized FacebookManager getInstance()
    {
        // Lazy creation; synchronized keeps two threads from each creating an instance.
        if (sInstance == null)
        {
            sInstance = new FacebookManager();
        }
        return sInstance;
    }

    private FacebookManager()
    {
        // Created once with the singleton, so a callback registered on it stays in place as long
        // as sInstance is held.
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Initialise the Facebook SDK, once per process
     *
     * @param activity Current Activity
     */
    public void initFBSDK(Activity activity)
    {
        if (!FacebookSdk.isInitialized())
        {
            // The application context is passed, so the SDK keeps no reference to the activity.
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
    }

    /**
     * Callback manager that Facebook login results are handed to
     */
    public CallbackManager getCallbackManager()
    {
        return mCallbackManager;
    }

    /**
     * Pass the activity result of a Facebook login on to the registered callback
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
