/*
 * Shows the sign-in screen and signs a user in either with a typed email and password or with a
 * Facebook or Google account, then stores the session and reports to the host activity. onAttach
 * requires the host to implement LoginListener, onCreateView wires the buttons and fields, and
 * onActivityCreated adds error-clearing watchers, registers the Facebook callback and, when no
 * primary operator id is stored, downloads the user profile. Typed credentials go through doSignIn
 * to the configured "login" URL. Social data reaches doSocialSignIn from the Facebook Graph
 * callback or from onGPConnected and is posted to the "social_login" URL. Both paths share one
 * progress dialog and end in processSignInResponse.
 */
package com.velvino.epg.profile.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.DateUtils;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.profile.LoginConnectionManager;
import com.velvino.epg.profile.dto.Account;
import com.velvino.epg.profile.dto.FBRequestBody;
import com.velvino.epg.profile.dto.FBResponse;
import com.velvino.epg.profile.dto.GPRequestBody;
import com.velvino.epg.profile.dto.Profile;
import com.velvino.epg.profile.dto.SocialRequestBody;
import com.velvino.epg.profile.dto.UserOperator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements
        View.OnClickListener, TextView.OnEditorActionListener,
        View.OnFocusChangeListener, GooglePlusManager.ConnectionListener {

    /**
     * Volley tag given to both the email and the social sign-in requests, so the single
     * cancelRequest call in onDetach covers either one.
     */
    private static final String SIGN_IN = "signin";
    /**
     * Wrapper layouts whose inner edit texts hold the credentials; Utility.handleLoginError writes
     * or clears their error text, with an empty string clearing it.
     */
    private TextInputLayout mUserName;
    private TextInputLayout mPassword;
    /**
     * Shared dialog created in onCreateView; each sign-in path shows it before a request and
     * dismisses it in processSignInResponse, an error listener or the offline branch.
     */
    private ProgressDialog mDialog;
    /**
     * Tag passed with the profile download in downloadUserDetails; onDetach cancels only the
     * SIGN_IN tag, not this one.
     */
    private static final String USER_DETAILS = "user_details";
    /**
     * Host activity cast in onAttach; onClick and processSignInResponse report navigation and
     * login success through it.
     */
    private LoginListener mLoginListener;

    /**
     * Google plus Connection Successful response
     *
     */
    @Override
    public void onGPConnected(GPRequestBody gpResponse) {
        Log.d("Debug","onGPConnected");
        // A null activity means the fragment has been detached, so the dialog and keyboard calls
        // are skipped.
        if (getActivity() != null) {
            // The dialog is shown here, and doSocialSignIn dismisses it again if the network is
            // unavailable.
            mDialog.show();
            doSocialSignIn("google", gpResponse);
            Utility.hideSoftKeyboard(getActivity());
        }
    }

    /**
     * Interface to be implemented by all the instances containing this fragment. Inform parent
     * activity about login success and cancellation of login
     */
    public interface LoginListener {
        /**
         * Email sign-in passes the name from the server reply and the typed email; social sign-in
         * passes the name and email from the social profile.
         */
        void onLoginSuccess(String userName, String emailId);

        void onForgotPassword();

        void onSignUP();

        void onSkipLogin();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement LoginListener fails at attach time with a message
            // naming its class, rather than later on a button press.
            mLoginListener = (LoginListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName()
                    + " must implement " + LoginListener.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Entry time is kept in a shared static field; onPause posts the click stream for this
        // screen.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is set up here, before onActivityCreated registers a callback on the same
        // FacebookManager's callback manager.
        FacebookManager.getInstance().initFBSDK(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login, container,
                false);
        // Click listener for buttons
        view.findViewById(R.id.sign_in_btn).setOnClickListener(this);
        // Every button routes to the single onClick switch, which picks the action by view id.
        view.findViewById(R.id.sign_up_btn).setOnClickListener(this);
        view.findViewById(R.id.skip_btn).setOnClickListener(this);
        view.findViewById(R.id.forgot_password).setOnClickListener(this);
        view.findViewById(R.id.fb_login_button).setOnClickListener(this);
        view.findViewById(R.id.gp_login_button).setOnClickListener(this);

        // Text fields to enter credentials
        mUserName = (TextInputLayout) view.findViewById(R.id.username_wrapper);
        mPassword = (TextInputLayout) view.findViewById(R.id.password_wrapper);
        // Progress dialog during service call for authentication
        mDialog = Utility.getProgressDialog(getActivity(),
                getString(R.string.signing_in));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens the keyboard on the username field so typing can start at once.
        Utility.showSoftKeyBoard(mUserName.getEditText(), getActivity());
        // The keyboard's Done action on the password field starts sign-in through onEditorAction.
        mPassword.getEditText().setOnEditorActionListener(this);
        mPassword.getEditText().setOnFocusChangeListener(this);
        mUserName.getEditText().setOnFocusChangeListener(this);
        // count is the number of characters just inserted, so typing one character (count 1)
        // clears the password error while a deletion (count 0) leaves it.
        mPassword.getEditText().addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (count > 0)
                            Utility.handleLoginError(mPassword, "");
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

        // Same rule for the username field: only inserted text clears its error.
        mUserName.getEditText().addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (count > 0)
                            Utility.handleLoginError(mUserName, "");

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

        // Facebook login results come back through onActivityResult, whose default branch hands
        // them to FacebookManager and so to this callback.
        LoginManager.getInstance().registerCallback(FacebookManager.getInstance().getCallbackManager(),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The dialog is shown only on success; onCancel and onError leave it
                        // untouched because nothing showed it yet on those paths.
                        if (getActivity() != null) {
                            mDialog.show();
                            GraphRequest request = GraphRequest.newMeRequest(
                                    loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(
                                                JSONObject jsonObject,
                                                GraphResponse response) {

                                            if (getActivity() != null) {
                                                // A failed request (network drop, expired token)
                                                // answers with no object: end the sign-in here.
                                                if (jsonObject == null) {
                                                    mDialog.dismiss();
                                                    return;
                                                }
                                                Gson gson = new Gson();
                                                // Gson maps the Graph JSON to FBResponse; verified
                                                // is forced to "1" and profile_image is copied from
                                                // the nested picture.data.url.
                                                FBResponse fbResponse = gson.fromJson(jsonObject.toString(), FBResponse.class);
                                                fbResponse.verified = "1";
                                                fbResponse.profile_image = fbResponse.picture.data.url;

                                                // Serializing FBResponse and parsing the JSON as
                                                // FBRequestBody carries over every field whose JSON
                                                // name matches, producing the SocialRequestBody type
                                                // doSocialSignIn needs.
                                                FBRequestBody body = gson.fromJson(gson.toJson(fbResponse), FBRequestBody.class);

                                                // The "facebook" type makes doSocialSignIn parse the
                                                // birthday with FB_DOB_FORMAT.
                                                doSocialSignIn("facebook",body);
                                                Utility.hideSoftKeyboard(getActivity());
                                            }
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            // The fields list limits what the Graph returns; picture must be among
                            // them for the picture.data.url read above.
                            parameters.putString("fields",
                                    "id,name,email,gender,picture,birthday");
                            request.setParameters(parameters);
                            // Runs off the caller's thread; onCompleted re-checks getActivity
                            // because the fragment may be detached by then.
                            request.executeAsync();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Only the detach check runs here; a cancelled login leaves the screen as
                        // it was.
                        if (getActivity() == null) {
                            return;
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        if (getActivity() == null) {
                            return;
                        }
                    }
                });
        // -1 is the value this check treats as no primary operator stored yet, so the profile is
        // fetched on each activity creation until one is saved.
        if (PreferenceHelper.getInstance(getActivity()).getPrimaryOperatorId() == -1) {
            downloadUserDetails();
        }
    }

    /**
     * This method retrieves the User Profile information containing
     * primary_operator_id. On successful retrieval stores the primary_operator_id to
     * Shared Preferences
     */
    private void downloadUserDetails() {
        // With no configuration or no "profile" account item, no request is made and the stored id
        // stays unset.
        Configuration configuration = ConfigManager.getInstance()
                .getConfiguration();
        if (configuration != null) {
            MenuItem item = configuration.getAccountItem("profile");
            if (item != null) {
                LoginConnectionManager.downloadUserProfile(
                        getActivity(), item.url,
                        new Response.Listener<Profile>() {
                            /**
                             *  Volley Response Callback
                             */
                            @Override
                            public void onResponse(Profile response) {
                                if (getActivity() == null || response == null) {
                                    return;
                                }
                                // The first operator with primary equal to 1 wins; its id and the
                                // profile photo are saved and the loop returns. If none is
                                // primary, nothing is saved and the download repeats on the next
                                // onActivityCreated.
                                for (UserOperator item : response.user_operator) {
                                    if (item.primary == 1) {
                                        PreferenceHelper.getInstance(getActivity())
                                                .setPrimaryOperatorId(item.id);
                                        // Save user profile picture to shared preference
                                        PreferenceHelper.getInstance(getActivity()).setProfilePic(response.photo);
                                        return;
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            /**
                             * Volley Error Callback
                             */
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors are dropped; the operator id stays unset, so the next
                                // onActivityCreated tries again.
                                if (getActivity() == null) {
                                    return;
                                }
                            }
                        }, USER_DETAILS);
            }
        }
    }

    /**
     * Onclick listener for all the buttons
     */
    @Override
    public void onClick(View view) {
        // Each case sets AnalyticsManager.SECTION before acting, so analytics records which action
        // was taken.
        switch (view.getId()) {
            case R.id.forgot_password:
                AnalyticsManager.SECTION = Constants.SectionType.LOGIN_FORGOT_PASSWORD;
                mLoginListener.onForgotPassword();
                break;
            case R.id.sign_in_btn:
                AnalyticsManager.SECTION = Constants.SectionType.LOGIN_SIGN_IN;


                doSignIn();
                break;
            case R.id.fb_login_button:
                AnalyticsManager.SECTION = Constants.SectionType.LOGIN_FACEBOOK;
                // Passing the fragment makes the login result arrive in this fragment's
                // onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends", "email", "public_profile", "user_birthday"));
                break;
            case R.id.gp_login_button:
                AnalyticsManager.SECTION = Constants.SectionType.LOGIN_GPLUS;
                // The listener is set before signIn so the result reaches onGPConnected.
                GooglePlusManager.getInstance(getActivity()).setOnConnectionListener(this);
                GooglePlusManager.getInstance(getActivity()).signIn();
                break;
            case R.id.sign_up_btn:
                AnalyticsManager.SECTION = Constants.SectionType.LOGIN_SIGN_UP;
                mLoginListener.onSignUP();
                break;
            case R.id.skip_btn:
                AnalyticsManager.SECTION = Constants.SectionType.LOGIN_SKIP;
                mLoginListener.onSkipLogin();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Request code GP_SIGN_IN goes to the Google manager. Every other request code is
            // handed to Facebook.
            case GooglePlusManager.GP_SIGN_IN:
                // Only the request and result codes are passed to GooglePlusManager; the intent is
                // not.
                GooglePlusManager.getInstance(getActivity())
                        .onActivityResult(requestCode, resultCode);
                break;
            default:
                FacebookManager.getInstance().onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // GooglePlusManager is stopped each time this fragment stops.
        GooglePlusManager.getInstance(getActivity()).onStop();
    }

    /**
     * This method trims and validates the username and password entered by user.
     * If proper shows modalview before making the call to server to
     * authenticate the users, else shows the necessary error
     */
    private void doSignIn() {
        final String userName = this.mUserName.getEditText().getText().toString().trim();
        final String password = this.mPassword.getEditText().getText().toString().trim();

        // isValidCredential sets or clears the field errors itself; on failure nothing else
        // happens.
        if (isValidCredential(userName, password)) {
            Utility.hideSoftKeyboard(getActivity());
            // The offline check comes before the dialog is shown, so there is no dialog to dismiss
            // in that branch.
            if (!Network.isAvailable(getActivity())) {
                Utility.showNoNetworkAlert(getActivity());
            } else {
                // Sent as form parameters under the keys email and password.
                Map<String, String> postParams = new HashMap<>();
                postParams.put("email", userName);
                postParams.put("password", password);

                mDialog.show();

                // The endpoint URL comes from the configuration's "login" account item.
                MenuItem item = ConfigManager.getInstance()
                        .getConfiguration().getAccountItem("login");

                LoginConnectionManager.doSignIn(getActivity(), item.url,
                        new Response.Listener<Account>() {
                            /**
                             *  Volley Response Callback
                             */
                            @Override
                            public void onResponse(Account response) {
                                // A detached fragment or empty reply ends the callback without
                                // touching the views.
                                if (getActivity() == null || response == null) {
                                    return;
                                }
                                // The account's name from the reply, and the typed email.
                                processSignInResponse(response, response.name, userName);
                            }
                        },
                        new Response.ErrorListener() {
                            /**
                             * Volley Error Callback
                             */
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // A network or server error closes the dialog without showing a
                                // message.
                                mDialog.dismiss();
                            }
                        }, postParams, SIGN_IN);
            }
        }
    }

    /**
     * This method calls the server api to get autheticate the  social users
     * Supports Facebook and Google
     * @param loginType - social network type
     * @param socialResponse - user details from the social network
     */

    private void doSocialSignIn(String loginType, SocialRequestBody socialResponse) {
        // Keyboard hidden here; callers also hide it after this method returns.
        Utility.hideSoftKeyboard(this.getActivity());
        if (!Network.isAvailable(this.getActivity())) {
            // The callers show the progress dialog before calling here.
            mDialog.dismiss();
            Utility.showNoNetworkAlert(this.getActivity());
        } else {
            // social_type is always sent; every other key is added only when its value is
            // non-null, so an account with no birthday sends no dob key.
            Map<String, String> postParams = new HashMap<>();
            postParams.put("social_type", loginType);

            if (socialResponse.id != null) {
                postParams.put("social_id", socialResponse.id);
            }
            if (socialResponse.name != null) {
                postParams.put("name", socialResponse.name);
            }
            if (socialResponse.email != null) {
                postParams.put("email", socialResponse.email);
            }
            if (socialResponse.gender != null) {
                postParams.put("gender", socialResponse.gender);
            }
            if (socialResponse.profile_image != null) {
                postParams.put("photo", socialResponse.profile_image);
            }
            // The birthday is rewritten in place into DEFAULT_FORMAT; the "google" literal passed
            // by onGPConnected is parsed as yyyy-MM-dd, other types with FB_DOB_FORMAT.
            if (socialResponse.birthday != null) {
                if (loginType == "google") {
                    socialResponse.birthday = DateUtils.getDateFormatted(socialResponse.birthday, "yyyy-MM-dd", DateUtils.DEFAULT_FORMAT);
                } else {
                    socialResponse.birthday = DateUtils.getDateFormatted(socialResponse.birthday, DateUtils.FB_DOB_FORMAT, DateUtils.DEFAULT_FORMAT);
                }
                postParams.put("dob", socialResponse.birthday);
            }

            Log.i("", "socialResponse.name: " + socialResponse.name);
            Log.i("", "socialResponse.email: " + socialResponse.email);
            Log.i("", "socialResponse.profile_image: " + socialResponse.profile_image);

            // Save user profile picture to shared preference
            if (socialResponse.profile_image != null)
                PreferenceHelper.getInstance(getContext()).setProfilePic(socialResponse.profile_image);


            mDialog.show();

            // Social accounts post to the "social_login" account item's URL with the same SIGN_IN
            // tag as email sign-in.
            MenuItem item = ConfigManager.getInstance()
                    .getConfiguration().getAccountItem("social_login");
            LoginConnectionManager.doSignIn(LoginFragment.this
                            .getActivity(),
                    item.url, new Response.Listener<Account>() {
                        /**
                         *  Volley Response Callback
                         */
                        @Override
                        public void onResponse(Account response) {
                            if (getActivity() == null || response == null) {
                                return;
                            }
                            // Name and email come from the social data, not from the server reply.
                            processSignInResponse(response, socialResponse.name, socialResponse.email);
                        }
                    }, new Response.ErrorListener() {
                        /**
                         * Volley Error Callback
                         */
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) {
                                return;
                            }
                            mDialog.dismiss();
                        }
                    }, postParams, SIGN_IN);

        }
    }

    /**
     * This method validates the user entries for mandatory fields like
     * username and password
     *
     * @param userName - username entered by the user
     * @param password - password entered by the user
     * @return - true if enries are valid or false if not valid
     */
    private boolean isValidCredential(String userName, String password) {
        // Checks run in order and stop at the first failure: empty username, then email pattern,
        // then empty password. For "abc" the email error is shown and the password is not checked,
        // so its old error stays.
        boolean isValid = false;
        if (TextUtils.isEmpty(userName)) {
            Utility.handleLoginError(mUserName, getString(R.string.field_mandatory));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(userName).matches()) {
            Utility.handleLoginError(mUserName, getString(R.string.email_id_error));
        } else {
            // The username error is cleared only once the username has passed both checks.
            Utility.handleLoginError(mUserName, "");
            if (TextUtils.isEmpty(password)) {
                Utility.handleLoginError(mPassword, getString(R.string.field_mandatory));
            } else {
                isValid = true;
                Utility.handleLoginError(mPassword, "");
            }
        }
        return isValid;
    }

    /**
     * This method handles the retrieved server response: on success stores the session
     * and informs the listener, else shows the error message from server
     */
    private void processSignInResponse(Account response, String name, String email) {
        // The dialog is dismissed first, on success and failure alike.
        mDialog.dismiss();
        // Only status 200 counts as success; any other status shows the server's message in an
        // alert.
        switch (response.status) {
            case 200: {
                PreferenceHelper helper = PreferenceHelper.getInstance(getActivity());
                // Token and user id are stored before the listener is called, so the host finds
                // the session already saved.
                helper.setSessionId(response.token);
                helper.setUserId(response.getUserId());
                mLoginListener.onLoginSuccess(name, email);
                break;
            }
            default:
                Utility.showAlertDialog(getActivity(), response.message);
                break;
        }
    }

    /**
     * Edittext listener for password text box
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Done on the password keyboard starts the same sign-in as the button; returning false
        // leaves the event unconsumed for default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            doSignIn();
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On losing focus the field's error is cleared, chosen by the inner edit text's id, since
        // the listener was set on the edit texts.
        if (!hasFocus) {

            switch (v.getId()) {
                case R.id.email_id:
                    Utility.handleLoginError(mUserName, "");
                    break;
                case R.id.password:
                    Utility.handleLoginError(mPassword, "");
                    break;
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts the PROFILE_LOGIN click event with the current time, paired with TIME_IN set in
        // onResume.
        AnalyticsManager.postClickStream( getActivity() , Constants.ScreenType.PROFILE_LOGIN ,  Constants.ActivityType.CLICK , TimeUtils.getDateISO8601() ,
                "" , "" , "" , "" , "" ,  false , "" , "" , "" );

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending request tagged SIGN_IN, email or social; the profile download uses
        // its own tag.
        VolleyHelper.getInstance(getActivity()).cancelRequest(SIGN_IN);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
