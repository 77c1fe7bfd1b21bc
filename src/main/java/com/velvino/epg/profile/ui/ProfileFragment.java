/*
 * Shows and edits the user's profile. onActivityCreated downloads the profile through
 * LoginConnectionManager and fills in the header images, the name and email fields, the operator
 * details and the click handlers. Typing in the name or email field sets isChanged and shows the
 * toolbar. Clicks made while edits are pending open a save prompt and store the chosen action in
 * mSelectedPosition, which userPromptScreen runs after a successful post. A new photo comes back
 * from the camera or gallery through onActivityResult, is scaled to 360 pixels wide, is shown at
 * once and is uploaded as base64 JSON. The host activity must implement ActionBar and
 * ProfileEditListener, and the download and profile posts carry a tag so onDetach can cancel them.
 */
package com.velvino.epg.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonSyntaxException;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.WebViewActivity;
import com.velvino.epg.common.ui.dialogs.NotificationsAndReminderFragment;
import com.velvino.epg.common.ui.dialogs.PickPhotoListFragment;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.BitmapUtility;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.language.ui.ChangeLanguageActivity;
import com.velvino.epg.personalization.ui.PersonalizationActivity;
import com.velvino.epg.profile.LoginConnectionManager;
import com.velvino.epg.profile.dto.Profile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Also acts as the click handler for every button on the screen and as the listener for the photo
 * source dialog, so onClick and onPhotoOptionSelected both dispatch on ids or indexes.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener, PickPhotoListFragment.PhotoOptionListener {
    private Toolbar mToolbar;
    private ActionBar mActionBar;
    /**
     * The last downloaded profile. It stays null until the first download succeeds, and it is what
     * onEditClicked receives.
     */
    private Profile mUser;
    /**
     * Dirty flag for unsaved name or email edits. TextChangeListener sets it to true. A successful
     * post, the discard button, onResume and each profile download reset it to false.
     */
    private boolean isChanged = false;
    private EditText mTitle;
    private EditText mSubTitle;
    private ProgressBar mProgressBar;
    private CircleImageView mProfileImage;
    private NetworkImageView bgImageView;
    /**
     * The action the user chose before the save prompt, as a Constants.MenuOptions value. -1 means
     * no action is waiting.
     */
    private int mSelectedPosition = -1;

    /**
     * Request tags passed to LoginConnectionManager and cancelled in onDetach. Both profile posts
     * use USER_DETAILS as well, so that one tag covers the download and the saves.
     */
    private static final String EDIT_PROFILE = "edit_profile";
    private static final String USER_DETAILS = "user_details";
    /**
     * Request code for LoginActivity. Results with this code are handled in onActivityResult by
     * posting the returned name and email and then downloading again.
     */
    private static final int REFRESH_PROFILE = 501;
    private ProfileEditListener mProfileListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
        // calls, so the edit action in menu_profile would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        // The host is cast to both interfaces here, because onCreateView needs mActionBar and the
        // edit clicks need mProfileListener. A host that lacks either one makes the cast fail, and
        // the fragment throws a RuntimeException while attaching.
        super.onAttach(context);
        try {
            mActionBar = (ActionBar) context;
            mProfileListener = (ProfileEditListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName() + " must implement a "
                    + ActionBar.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The download starts only when the network is up. Otherwise the alert is shown and the
        // header and details views stay hidden until onResponse reveals them.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            downloadUserDetails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up and wired here, but the profile data arrives later in
        // downloadUserDetails. Because of that, the image and most buttons get their click
        // listeners only after a successful download.
        View view = inflater.inflate(R.layout.fragment_profile_new, container, false);

        mToolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        mToolbar.setTitle(null);
        // The toolbar is registered as the activity's action bar so the edit menu item can live on
        // it. It starts hidden and appears only when TextChangeListener records an edit.
        mActionBar.setActionBar(mToolbar);
            mToolbar.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        mTitle = (EditText) view.findViewById(R.id.title);
        mSubTitle = (EditText) view.findViewById(R.id.sub_title);
        // Each field gets its own watcher instance. Both write to the same isChanged flag of the
        // fragment.
        mTitle.addTextChangedListener(new TextChangeListener());
        mSubTitle.addTextChangedListener(new TextChangeListener());

        view.findViewById(R.id.preferences).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);
        view.findViewById(R.id.lyt_language_change_profile).setOnClickListener(this);

        view.setFocusableInTouchMode(true);

        mProfileImage = (CircleImageView) view.findViewById(R.id.image_view);
        bgImageView = (NetworkImageView) view.findViewById(R.id.bg_image_view);
        mTitle.setFocusableInTouchMode(true);
        mSubTitle.setFocusableInTouchMode(true);
        ((TextView) view.findViewById(R.id.txt_language_value_profile)).
                setText(PreferenceHelper.getInstance(getContext()).getAppLanguageName());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen drops the dirty state and hides the toolbar, so an edit left
        // over from before leaving does not trigger the save prompt again.
        mToolbar.setVisibility(View.GONE);
        // Stamps the start of this visit in the shared AnalyticsManager.TIME_IN field as an ISO
        // 8601 time.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
        isChanged = false;
        // Keeps the soft keyboard from opening on its own when the editable name field gets focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Fetches the profile from the URL of the "profile" account item in the configuration. If the
     * configuration or that item is missing, nothing is requested and the screen stays as it is.
     */
    private void downloadUserDetails() {
        Configuration configuration = ConfigManager.getInstance().getConfiguration();
        if (configuration != null) {
            MenuItem menuItem = configuration.getAccountItem("profile");
            if (menuItem != null) {
                LoginConnectionManager.downloadUserProfile(getActivity(), menuItem.url,
                        new Response.Listener<Profile>() {
                            @Override
                            public void onResponse(Profile response) {
                                // The response may arrive after the fragment has detached. A null
                                // activity means getView and the views are gone, so the result is
                                // dropped.
                                if (getActivity() != null) {
                                    getView().findViewById(R.id.profile_header).setVisibility(View.VISIBLE);
                                    getView().findViewById(R.id.profile_details).setVisibility(View.VISIBLE);
                                    mUser = response;
                                    mProgressBar.setVisibility(View.GONE);
                                    TextView loginBtn = (TextView) getView().findViewById(R.id.login);
                                    // The login row shows either the logged-in label followed by
                                    // the email, with logout visible, or the login prompt with
                                    // logout hidden.
                                    if (Utility.isLoggedIn(getContext())) {
                                        loginBtn.setText(getString(R.string.logged_in)+" "+mUser.email );
                                        getView().findViewById(R.id.logout).setVisibility(View.VISIBLE);
                                    } else {
                                        loginBtn.setText(getString(R.string.user_login));
                                        getView().findViewById(R.id.logout).setVisibility(View.GONE);
                                    }

                                    // The same photo URL feeds two loaders: Volley draws the
                                    // background image, and Glide draws the circular avatar with a
                                    // placeholder for the loading and failure cases.
                                    bgImageView.setImageUrl(response.photo, VolleyHelper.getInstance(getActivity()).getImageLoader());
                                    // The avatar opens the photo picker only from this point on,
                                    // so no photo change can start before a profile has loaded.
                                    mProfileImage.setOnClickListener(ProfileFragment.this);
                                    Glide.with(getContext())
                                            .load(response.photo)
                                            .placeholder(R.drawable.img_profile_placeholder)
                                            .error(R.drawable.img_profile_placeholder)
                                            .dontAnimate()
                                            .into(mProfileImage);
                                    mTitle.setText(response.name);
                                    mSubTitle.setText(response.email);
                                    // Caches the photo URL in preferences. uploadProfilePic
                                    // overwrites the same value after a new upload.
                                    PreferenceHelper.getInstance(getActivity()).setProfilePic(response.photo);

                                    NetworkImageView dthLogo = (NetworkImageView) getView().findViewById(R.id.dth_logo);
                                    dthLogo.setImageUrl(response.operatorLogo, VolleyHelper.getInstance(getActivity()).getImageLoader());
                                    TextView operatorId = (TextView) getView().findViewById(R.id.operator_id);
                                    operatorId.setText(response.operatorId);
                                    TextView currentPackage = (TextView) getView().findViewById(R.id.current_package);
                                    currentPackage.setText(response.currentPackage);
                                    TextView validity = (TextView) getView().findViewById(R.id.validity);
                                    validity.setText(response.validity);

                                    getView().findViewById(R.id.recharge_btn).setOnClickListener(ProfileFragment.this);
                                    getView().findViewById(R.id.login).setOnClickListener(ProfileFragment.this);

                                    getView().findViewById(R.id.edit_profile).setOnClickListener(ProfileFragment.this);
                                    getView().findViewById(R.id.notification).setOnClickListener(ProfileFragment.this);
                                    getView().findViewById(R.id.txt_profile_feedback).setOnClickListener(ProfileFragment.this);
                                    getView().findViewById(R.id.txt_profile_privacy).setOnClickListener(ProfileFragment.this);
                                    getView().findViewById(R.id.

                                            txt_profile_terms).setOnClickListener(ProfileFragment.this);
                                    // The setText calls above fire TextChangeListener, which sets
                                    // isChanged and shows the toolbar. These two lines undo that,
                                    // so loaded data does not count as an unsaved edit.
                                    isChanged = false;
                                        mToolbar.setVisibility(View.GONE);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getActivity() != null) {
                                    // On failure only the spinner is hidden. The header and
                                    // details views stay hidden and no message is shown.
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            }
                        }, USER_DETAILS);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu first removes any items already in it, so only menu_profile is left
        // after the inflate.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Every item returns true, so the fragment reports each selection as handled even when the
        // id is not action_edit.
        switch (item.getItemId()) {
            case R.id.action_edit:
                postUserProfile();
                // After a save is requested, the fields stop taking focus in touch mode.
                // onCreateView enables this again only when the view is created anew.
                mTitle.setFocusableInTouchMode(false);
                mSubTitle.setFocusableInTouchMode(false);
                break;
        }
        return true;
    }

    /**
     * Scales to a fixed width of 360 pixels and keeps the aspect ratio with integer math. For
     * example, 1080 by 1920 gives 1920 * 360 / 1080 = 640 as the height. A bitmap with zero width
     * would throw ArithmeticException, and filtering is turned off.
     */
    public Bitmap scaleImageKeepAspectRatio(Bitmap originalBitMap){
        int TARGET_IMAGE_WIDTH = 360;
        int imageWidth = originalBitMap.getWidth();
        int imageHeight = originalBitMap.getHeight();
        int newHeight = (imageHeight * TARGET_IMAGE_WIDTH) / imageWidth;
        return Bitmap.createScaledBitmap(originalBitMap, TARGET_IMAGE_WIDTH, newHeight, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a login the returned "NAME" and "EMAIL" extras are posted as the new profile;
            // the profile is then downloaded again (also after back or skip).
            case REFRESH_PROFILE:
                if (resultCode == Activity.RESULT_OK)
                postUserProfile(data.getStringExtra("NAME"), data.getStringExtra("EMAIL"));
                downloadUserDetails();
                break;
            // Camera result. The photo is not read from the intent. It is decoded from the same
            // photo.jpg file URI that launchCamera passed as EXTRA_OUTPUT.
            case 1034:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri takenPhotoUri = BitmapUtility.getPhotoFileUri("photo.jpg");
                        Bitmap takenImage = BitmapFactory.decodeFile(takenPhotoUri.getPath());
                        if (takenImage != null) {
                            takenImage = scaleImageKeepAspectRatio(takenImage);
                            mProfileImage.setImageBitmap(takenImage);
                            bgImageView.setImageBitmap(takenImage);
                        }
                        // Encoding runs even when decoding gave null, and only a non-null base64
                        // string leads to an upload. Any exception in this block is printed and
                        // the image is left as it was.
                        String base64 = Utility.bitmapToBase64(takenImage);
                        if (base64 != null)
                        uploadProfilePic(base64);



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else { // Result was a failure
                    Toast.makeText(getActivity(), "Picture wasn't taken!", Toast.LENGTH_SHORT).show();
                }
                break;
            // Gallery result. The picked content URI is loaded through the content resolver. A
            // missing or unreadable file is ignored without any message, and a cancelled pick
            // shows nothing either.
            case 1046:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri photoUri = data.getData();
                        try {
                            Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                                    photoUri);
                            if (selectedImage != null) {
                                selectedImage = scaleImageKeepAspectRatio(selectedImage);
                                mProfileImage.setImageBitmap(selectedImage);
                                bgImageView.setImageBitmap(selectedImage);
                            }
                            String base64 = Utility.bitmapToBase64(selectedImage);
                            if (base64 != null)
                                uploadProfilePic(base64);

                        } catch (FileNotFoundException e) {

                        } catch (IOException e) {

                        }
                    } else {
                        // This toast is reached only when the result is OK but the intent has no
                        // data.
                        Toast.makeText(getActivity(), "Picture wasn't taken!", Toast.LENGTH_SHORT).show();
                    }
                }


                break;

        }
    }


    @Override
    public void onPhotoOptionSelected(int index) {
        // Called by PickPhotoListFragment with the index of the chosen source. Any index other
        // than CAMERA or GALLERY is ignored.
        switch (index) {
            case Constants.PICK_PHOTO_TYPE.CAMERA:
                // Launch Camera to take a photo
                launchCamera();
                break;
            case Constants.PICK_PHOTO_TYPE.GALLERY:
                // Launch picture gallery to pick a photo from gallery
                launchGallery();
                break;
            default:
                break;
        }
    }

    /**
     * Asks a camera app to write the full image to photo.jpg, which is read back under request
     * code 1034. Any exception from building the URI or starting the activity is only logged, and
     * no capture takes place.
     */
    public void launchCamera() {
        try {
            Intent iCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            iCapture.putExtra(MediaStore.EXTRA_OUTPUT, BitmapUtility.getPhotoFileUri("photo.jpg"));
            startActivityForResult(iCapture, 1034);
        } catch (Exception exception) {
            Log.d("Permission Denied Exception", exception.toString());
        }
    }

    public void launchGallery() {
        // Opens the external media store image picker. Its result comes back under request code
        // 1046 with the picked image's URI as the intent data.
        Intent iPick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(iPick, 1046);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar click shows the camera or gallery chooser. The choice comes back through
            // onPhotoOptionSelected, because this fragment is set as the dialog's listener.
            case R.id.image_view:
                PickPhotoListFragment dialog = new PickPhotoListFragment();
                dialog.setListener(this);
                FragmentHelper.showDialogFragment(dialog, getActivity(), dialog.getClass().getName());
                break;

            case R.id.lyt_language_change_profile:
                Intent changeLangIntent = new Intent(getActivity(), ChangeLanguageActivity.class);
                // The is_from_profile extra tells the opened screen that it was started from this
                // profile screen. The same extra goes to the login and personalization screens.
                changeLangIntent.putExtra("is_from_profile", true);
                startActivity(changeLangIntent);
                break;

            // With unsaved edits, this asks to save first and remembers the edit action as
            // position 0. Otherwise it opens editing when logged in, or offers the login screen.
            // Recharge opens the same edit screen, whose operator pages carry the recharge.
            case R.id.recharge_btn:
            case R.id.edit_profile:
                // The pending action is stored right after the dialog is shown. This is in time,
                // because the dialog's buttons fire only later, and a successful save then reads
                // mSelectedPosition through userPromptScreen.
                if (isChanged) {
                    alertPromptDialog();
                    this.mSelectedPosition = Constants.MenuOptions.EDITPROFILE;
                } else if (Utility.isLoggedIn(getContext())) {
                    this.mProfileListener.onEditClicked(mUser);
                } else {
                    Utility.showAlertDialogPrompt(getActivity(), getResources().getString(R.string.login_navigation_prompt_message), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            loginIntent.putExtra("is_from_profile", true);
                            startActivityForResult(loginIntent, REFRESH_PROFILE);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                break;
            // When there are no edits and the user is already logged in, this click does nothing.
            case R.id.login:
                if (isChanged) {
                    alertPromptDialog();
                    this.mSelectedPosition = Constants.MenuOptions.LOGIN;
                } else if (!Utility.isLoggedIn(getContext())) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("is_from_profile", true);
                    startActivityForResult(loginIntent, REFRESH_PROFILE);
                }
                break;
            case R.id.logout:
                // Confirming logout starts LoginActivity for REFRESH_PROFILE, clears the stored
                // session id, downloads the profile again and drops any edits. The login result
                // later triggers one more download through onActivityResult.
                Utility.showAlertDialogPrompt(getActivity(), getResources().getString(R.string.logout_prompt_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        loginIntent.putExtra("is_from_profile", true);
                        startActivityForResult(loginIntent, REFRESH_PROFILE);
                        PreferenceHelper.getInstance(getActivity()).setSessionId(null);
                        downloadUserDetails();
                        isChanged = false;
                        mToolbar.setVisibility(View.INVISIBLE);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;


            case R.id.preferences:
                if (isChanged) {
                    alertPromptDialog();
                    this.mSelectedPosition = Constants.MenuOptions.PERSONALISATION;
                } else {
                    Intent intent = new Intent(getActivity(), PersonalizationActivity.class);
                    intent.putExtra("is_from_profile", true);
                    ActivityHelper.startActivity(getActivity(), intent);
                }
                break;

            case R.id.notification:
                if (isChanged) {
                    alertPromptDialog();
                    this.mSelectedPosition = Constants.MenuOptions.REMINDERS;
                } else {
                    NotificationsAndReminderFragment notificationsAndReminderFragment = new NotificationsAndReminderFragment();
                    FragmentHelper.replaceAndAddFragment(getActivity(), notificationsAndReminderFragment, R.id.container);
                }
                break;

            case R.id.txt_profile_feedback:
                Intent feedbackIntent = new Intent(getActivity(), WebViewActivity.class);
                // The title is passed as a string resource id, an int extra, while the URL is
                // passed as the resolved string. The privacy and terms cases below do the same.
                feedbackIntent.putExtra("actionbar_title", R.string.feedback);
                feedbackIntent.putExtra("url", getString(R.string.feedback_url));
                startActivity(feedbackIntent);
                break;
            case R.id.txt_profile_privacy:
                Intent privacyIntent = new Intent(getActivity(), WebViewActivity.class);
                privacyIntent.putExtra("actionbar_title", R.string.privacy);
                privacyIntent.putExtra("url", getString(R.string.privacy_url));
                startActivity(privacyIntent);
                break;
            case R.id.txt_profile_terms:
                Intent termsIntent = new Intent(getActivity(), WebViewActivity.class);
                termsIntent.putExtra("actionbar_title", R.string.terms_and_condition);
                termsIntent.putExtra("url", getString(R.string.terms_url));
                startActivity(termsIntent);
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any in-flight download and profile posts by their tags, so their callbacks do
        // not run after detach. The getActivity null checks in the callbacks cover requests that
        // are not cancelled.
        VolleyHelper.getInstance(getActivity()).cancelRequest(USER_DETAILS);
        VolleyHelper.getInstance(getActivity()).cancelRequest(EDIT_PROFILE);
    }

    /**
     * For the host to call, for example on back navigation. With unsaved edits it shows the save
     * prompt and leaves the activity open. Otherwise it finishes the activity.
     */
    public void stateChangeListener() {
        if (isChanged) {
            alertPromptDialog();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Marks the screen as edited on any text change, including changes from setText. That is why
     * code that fills the fields resets isChanged afterward.
     */
    protected class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isChanged = true;
            mToolbar.setVisibility(View.VISIBLE);
            // The title is set to empty so the visible toolbar shows only its menu action.
            mToolbar.setTitle("");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void alertPromptDialog() {
        // Save posts the current field text, and on success any pending action in
        // mSelectedPosition runs. Discard clears the dirty flag before calling onBackPressed, so a
        // stateChangeListener called on back would not prompt again.
        Utility.showAlertDialogPrompt(getActivity(), getResources().getString(R.string.save_prompt_message), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postUserProfile();
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isChanged = false;
                getActivity().onBackPressed();

            }
        });
    }

    /**
     * Posts a name and email given by the caller, which is the login result in onActivityResult.
     * Unlike the no-argument version, it downloads the profile again on success so the fields show
     * what the server stored.
     */
    private void postUserProfile(String userName, String email) {
        Utility.hideSoftKeyboard(getActivity());

        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            mProgressBar.setVisibility(View.VISIBLE);

            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("name", userName);
            postParams.put("email", email);

            // Unlike downloadUserDetails, this uses the configuration and its profile item without
            // a null check, so both must be loaded before this runs.
            MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("profile");
            LoginConnectionManager.postUserProfile(getActivity(), menuItem.url, new Response.Listener<PostResponse>() {
                @Override
                public void onResponse(PostResponse response) {
                    if (getActivity() != null) {
                        // A null response leaves the spinner visible and the dirty flag set. Only
                        // a non-null response counts as a successful save.
                        if (response != null) {
                            isChanged = false;
                            mProgressBar.setVisibility(View.GONE);
                            // Pops the fragment back stack before the pending action runs, so a
                            // REMINDERS action adds its fragment after the pop.
                            getFragmentManager().popBackStack();
                            userPromptScreen(mSelectedPosition);
                            mToolbar.setVisibility(View.GONE);
                            mSubTitle.setCursorVisible(false);
                            mTitle.setCursorVisible(false);
                            downloadUserDetails();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Failed to update profile", Toast.LENGTH_SHORT).show();
                    }
                }
            }, postParams, USER_DETAILS);
        }
    }

    /**
     * Saves the text of the name and email fields after trimming it, so for example "  abc " is
     * sent as "abc". Empty fields are sent as empty strings. It is public, so the host can also
     * trigger a save.
     */
    public void postUserProfile() {
        String userName = mTitle.getText().toString().trim();
        String email = mSubTitle.getText().toString().trim();
        Utility.hideSoftKeyboard(getActivity());

        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            mProgressBar.setVisibility(View.VISIBLE);

            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("name", userName);
            postParams.put("email", email);

            MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("profile");
            LoginConnectionManager.postUserProfile(getActivity(), menuItem.url, new Response.Listener<PostResponse>() {
                @Override
                public void onResponse(PostResponse response) {
                    if (getActivity() != null) {
                        if (response != null) {
                            isChanged = false;
                            mProgressBar.setVisibility(View.GONE);
                            getFragmentManager().popBackStack();
                            userPromptScreen(mSelectedPosition);
                            mToolbar.setVisibility(View.GONE);
                            mSubTitle.setCursorVisible(false);
                            mTitle.setCursorVisible(false);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Failed to update profile", Toast.LENGTH_SHORT).show();
                    }
                }
            }, postParams, USER_DETAILS);
        }
    }

    /**
     * Uploads the scaled photo to the URL of the "upload_profile_image" account item. This request
     * carries no tag, and on success it stores the photo URL returned by the server.
     */
    private void uploadProfilePic(final String base64) {
        Utility.hideSoftKeyboard(getActivity());
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            String jsonBody;
            MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("upload_profile_image");
            // The JSON body is built by string concatenation as {"photo":"<base64> "}, with one
            // space after the data. No escaping is applied to the base64 text.
            jsonBody = "{\"photo\":\""+base64+" \"}";
            LoginConnectionManager.uploadProfilePic(getActivity(), menuItem.url, new Response.Listener<PostResponse>() {
                @Override
                public void onResponse(PostResponse response) {
                    if (getActivity() != null) {
                        if (response != null) {
                            Log.d("Debug", "success" + response.getStatus() + " -" + response.getMessage());
                            mProgressBar.setVisibility(View.GONE);
                            mToolbar.setVisibility(View.GONE);
                            PreferenceHelper.getInstance(getActivity()).setProfilePic(response.photo);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        mProgressBar.setVisibility(View.GONE);
                        // Timeout is matched by exact class, while the other types use instanceof.
                        // An error that matches no branch, for example one with a different cause,
                        // hides the spinner and shows no message.
                        if (error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(getActivity(), "networ Error", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getActivity(), "Authentcation Error", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(getActivity(), "ServerError", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError || error.getCause() instanceof JsonSyntaxException) {
                            Toast.makeText(getActivity(), "ServerError", Toast.LENGTH_SHORT).show();
                        } else if (error.getCause() instanceof NullPointerException) {
                            Toast.makeText(getActivity(), "NullPointerException", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            },jsonBody);
        }
    }

    private void userPromptScreen(int pos) {
        // Runs the action the user picked before the save prompt. Any other value, including the
        // initial -1, does nothing. Case LOGIN starts login without a request code, so REFRESH_PROFILE
        // handling does not run on that path. The pending action runs once, so it is cleared here.
        mSelectedPosition = -1;
        // Only the values stored by onClick reach these cases: EDITPROFILE, LOGIN, PERSONALISATION
        // and REMINDERS.
        switch (pos) {
            case Constants.MenuOptions.EDITPROFILE:
                this.mProfileListener.onEditClicked(mUser);
                break;
            case Constants.MenuOptions.LOGIN:
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.putExtra("is_from_profile", true);
                ActivityHelper.startActivity(getActivity(), loginIntent);
                break;
            case Constants.MenuOptions.PERSONALISATION:
                Intent intent = new Intent(getActivity(), PersonalizationActivity.class);
                intent.putExtra("is_from_profile", true);
                ActivityHelper.startActivity(getActivity(), intent);
                break;
            case Constants.MenuOptions.REMINDERS:
                NotificationsAndReminderFragment notificationsAndReminderFragment = new NotificationsAndReminderFragment();
                FragmentHelper.replaceAndAddFragment(getActivity(), notificationsAndReminderFragment, R.id.container);
                break;

        }
    }

    /**
     * Fits the view's bitmap inside a square box of 90 dp and resizes the view to match. A missing
     * drawable or a drawable that is not a bitmap ends in NoSuchElementException, because the
     * swallowed ClassCastException leaves the bitmap null.
     */
    private void scaleImage(ImageView view) throws NoSuchElementException {
        // Get bitmap from the the ImageView.
        Bitmap bitmap = null;

        try {
            Drawable drawing = view.getDrawable();
            bitmap = ((BitmapDrawable) drawing).getBitmap();
        } catch (NullPointerException e) {
            throw new NoSuchElementException("No drawable on given view");
        } catch (ClassCastException e) {
        }

        // Get current dimensions AND the desired bounding box
        int width = 0;

        try {
            width = bitmap.getWidth();
        } catch (NullPointerException e) {
            throw new NoSuchElementException("Can't find bitmap on given view/drawable");
        }

        int height = bitmap.getHeight();
        int bounding = dpToPx(90);
        Log.i("Test", "original width = " + Integer.toString(width));
        Log.i("Test", "original height = " + Integer.toString(height));
        Log.i("Test", "bounding = " + Integer.toString(bounding));

        // Determine how much to scale: the dimension requiring less scaling is
        // closer to the its side. This way the image always stays inside your
        // bounding box AND either x/y axis touches it.
        float xScale = ((float) bounding) / width;
        float yScale = ((float) bounding) / height;
        // The smaller factor is used so both sides fit. For example, with a 180 pixel box and a
        // 400 by 200 bitmap, xScale is 0.45 and yScale is 0.9. The scale is 0.45, which gives 180
        // by 90.
        float scale = (xScale <= yScale) ? xScale : yScale;
        Log.i("Test", "xScale = " + Float.toString(xScale));
        Log.i("Test", "yScale = " + Float.toString(yScale));
        Log.i("Test", "scale = " + Float.toString(scale));

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Create a new bitmap and convert it to a format understood by the ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        width = scaledBitmap.getWidth(); // re-use
        height = scaledBitmap.getHeight(); // re-use
        // This BitmapDrawable constructor has no Resources argument, so the drawable does not
        // adjust the bitmap for the screen density.
        BitmapDrawable result = new BitmapDrawable(scaledBitmap);
        Log.i("Test", "scaled width = " + Integer.toString(width));
        Log.i("Test", "scaled height = " + Integer.toString(height));

        // Apply the scaled bitmap
        view.setImageDrawable(result);

        // Now change ImageView's dimensions to match the scaled image
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);

        Log.i("Test", "done");
    }

    /**
     * Converts density-independent pixels to pixels and rounds to the nearest value. For example,
     * 90 dp at a density of 1.5 is 135 pixels. It needs an attached context.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Implemented by the host activity, which onAttach checks. It is called with the last
     * downloaded profile, which may still be null, when editing is requested while logged in or
     * after a save.
     */
    public interface ProfileEditListener {
        public void onEditClicked(Profile profile);
    }
}
