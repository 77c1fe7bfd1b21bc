/*
 * Runs Google+ sign-in through one shared GoogleApiClient set up with the Plus API and the login
 * scope. signIn shows a spinner and connects. If the connection fails and the failure has a
 * resolution, the resolution is launched through the Activity with GP_SIGN_IN, and the caller must
 * forward the result to onActivityResult, which starts signIn again on RESULT_OK. On connect, the
 * current person's profile and account email are packed into a GPRequestBody and handed to the
 * listener registered with setOnConnectionListener. The context is cast to Activity in several
 * places, so it must be an Activity, and onStop drops the shared instance so that the next
 * getInstance builds a fresh one.
 */
package com.velvino.epg.profile.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.velvino.epg.R;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.profile.LoginConnectionManager;
import com.velvino.epg.profile.dto.GPRequestBody;

/**
 * Controller to handle Google signIn
 */
public class GooglePlusManager
{
    /**
     * Shared instance; it keeps the context it was first built with until onStop resets it to
     * null.
     */
    private static GooglePlusManager sInstance;

    private GoogleApiClient mGoogleApiClient;

    /**
     * True while a resolution screen is open, so further failures during that time do not launch a
     * second one.
     */
    private boolean mIntentInProgress;

    private ProgressDialog mProgressDialog;

    /**
     * Receives the profile on a successful connect. It may be null, in which case the profile is
     * built but not delivered.
     */
    private ConnectionListener mConnectionListener;

    private Context mCtx;

    /**
     * A second request code that onActivityResult accepts alongside GP_SIGN_IN; no method of this
     * class starts an activity with it.
     */
    private static final int ACTIVITY_AUTH_REQUEST_CODE = 301;

    /**
     * Google plus sign in request code
     */
    public static final int GP_SIGN_IN = 201;

    /**
     * Interface for listening to the google sign in result
     */
    public interface ConnectionListener
    {
        /**
         * Callback when google signIn was success
         */
        void onGPConnected(GPRequestBody gpRequestBody);
    }

    /**
     * To get the single instance of the signIn manager controller
     *
     * @param ctx Context
     * @return {@link GooglePlusManager}
     */
    public static synchronized GooglePlusManager getInstance(Context ctx)
    {
        // Later calls ignore ctx, so a caller with a different Activity gets the client and dialog
        // tied to the first one until onStop runs.
        if (sInstance == null)
        {
            sInstance = new GooglePlusManager(ctx);
        }
        return sInstance;
    }

    private GoogleApiClient.ConnectionCallbacks mCallbacks = new GoogleApiClient.ConnectionCallbacks()
    {
        @Override
        public void onConnected(Bundle bundle)
        {
            try
            {
                // When no current person is returned, no listener call happens, but the dialog is
                // still hidden below.
                if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null)
                {
                    GPRequestBody gpResponse = new GPRequestBody();
                    Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                    gpResponse.id = person.getId();
                    gpResponse.email = Plus.AccountApi.getAccountName(mGoogleApiClient);
                    // A gender value of 0 becomes "Male", and any other value becomes "Female".
                    gpResponse.gender = person.getGender() == 0 ? "Male" : "Female";
                    gpResponse.birthday = person.getBirthday();
                    gpResponse.name = person.getDisplayName();
                    // An empty string is sent when the image has no URL, so profile_image is never
                    // left unset.
                    if (person.getImage().hasUrl())
                    {
                        gpResponse.profile_image = person.getImage().getUrl();
                    }
                    else
                    {
                        gpResponse.profile_image = "";
                    }
                    gpResponse.verified_email = "1";

                    if (mConnectionListener != null)
                    {
                        mConnectionListener.onGPConnected(gpResponse);
                    }
                    Log.d("Debug", "onGPConnected");
                }
            }
            catch (Exception e)
            {
                // Any failure while reading the profile is only printed, and the dialog is still
                // hidden after it.
                e.printStackTrace();
            }
            // Runs on every connect, whether or not a profile was delivered.
            hideProgressDialog();
        }

        @Override
        public void onConnectionSuspended(int i)
        {
            // Reconnects straight away after a suspension.
            mGoogleApiClient.connect();
        }
    };

    private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener()
    {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult)
        {
            // Nothing is done while the Activity is finishing or a resolution screen is already
            // open, and the dialog is left as it is.
            if (!((Activity) mCtx).isFinishing() && !mIntentInProgress)
            {
                if (connectionResult.hasResolution())
                {
                    try
                    {
                        // Set before launching so that overlapping failures are ignored until
                        // onActivityResult clears the flag.
                        mIntentInProgress = true;
                        ((Activity) mCtx).startIntentSenderForResult(connectionResult.getResolution().getIntentSender(),
                                GP_SIGN_IN, null, 0, 0, 0);
                    }
                    catch (IntentSender.SendIntentException e)
                    {
                        // If the resolution cannot be started, the flag is cleared and the client
                        // connects again, which can lead back into this listener.
                        mIntentInProgress = false;
                        mGoogleApiClient.connect();
                    }
                }
                else
                {
                    // Nothing the user can do about this failure: the sign-in attempt ends here.
                    hideProgressDialog();
                }
            }
        }
    };

    /**
     * Getting the instance of google client
     *
     * @param ctx Current Context
     */
    private GooglePlusManager(Context ctx)
    {
        // The callback fields are initialised before the constructor body runs, so both listeners
        // are non-null when they are attached here.
        mGoogleApiClient = new GoogleApiClient.Builder(ctx)
                .addConnectionCallbacks(mCallbacks)
                .addOnConnectionFailedListener(mConnectionFailedListener)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        mCtx = ctx;
        // The dialog is built once per instance, against the same context as the client.
        initProgressDialog(mCtx);
    }


    public void setOnConnectionListener(Fragment listener)
    {
        // The Fragment must implement ConnectionListener; otherwise this cast throws
        // ClassCastException.
        mConnectionListener = (ConnectionListener) listener;
    }

    /**
     * Connecting to google plus client
     */
    public void connectGPClient()
    {
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.connect();
        }
    }

    public void onStop()
    {
        // Disconnects only if connected, then drops the shared instance so the next getInstance
        // call builds a new client and dialog.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.disconnect();
        }
        sInstance = null;
    }

    public void onActivityResult(int requestCode, int responseCode)
    {
        // RESULT_OK runs signIn again, which connects now that the user has gone through the
        // resolution; any other result ends the attempt and hides the spinner. Either way the
        // in-progress flag is cleared.
        if (requestCode == GP_SIGN_IN || requestCode == ACTIVITY_AUTH_REQUEST_CODE)
        {
            if (responseCode == Activity.RESULT_OK)
            {
                signIn();
            }

            else
            {
                hideProgressDialog();
            }
            mIntentInProgress = false;
        }
    }

    /**
     * Clear all the references
     */
    public void clearData()
    {
        // After this, signIn, connectGPClient and signOut do nothing, because they check mCtx or
        // the client for null; the shared instance itself stays in place.
        mCtx = null;
        mCallbacks = null;
        mConnectionFailedListener = null;
        mGoogleApiClient = null;
    }

    /**
     * Sign in with google plus
     */
    public void signIn()
    {
        // When offline, the alert is shown and nothing else happens; a null context skips both
        // branches.
        if (mCtx != null && !Network.isAvailable(mCtx))
        {
            Utility.showNoNetworkAlert(mCtx);
        }
        else if (mCtx != null && !((Activity) mCtx).isFinishing())
        {
            // The spinner is shown only if it is not already visible.
            if (mProgressDialog != null && !mProgressDialog.isShowing())
            {
                mProgressDialog.show();
            }
            // Connection results arrive in mCallbacks or in mConnectionFailedListener.
            if (mGoogleApiClient != null && !mGoogleApiClient.isConnected())
            {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Sign out with google plus
     */
    public void signOut()
    {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            // The default account can only be cleared while connected, so this happens before
            // disconnecting. No reconnect follows: with the account cleared it would fail and open
            // the account chooser at once; signIn connects again when the user asks.
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Initiate progress dialog
     *
     * @param activity Current Activity reference
     */
    private void initProgressDialog(Context activity)
    {
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(activity.getString(R.string.signing_in));
        mProgressDialog.setTitle(R.string.app_name);
        // Touches outside the dialog do not close it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Hide the progress dialog
     */
    public void hideProgressDialog()
    {
        // Dismissing a dialog that is not showing has no effect, so callers do not need to check
        // first.
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }
    }

    private void uploadProfilePic(String base64)
    {
        MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("upload_profile_image");
        String body = "{\"photo\":\"" + base64 + " \"}";
        LoginConnectionManager.uploadProfilePic(mCtx, menuItem.url, new Response.Listener<PostResponse>()
        {

            @Override
            public void onResponse(PostResponse response)
            {
                if (this != null && response != null)
                {
                    Log.d("Debug", "success" + response.getStatus() + " -" + response.getMessage());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        }, body);
        Log.d("Debug it", body);
    }
}
