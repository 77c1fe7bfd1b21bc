/*
 * Shows a user's profile (name, email, photo and a pager of the user's operators), lets the user
 * add operators and pick a new photo, and saves the result. The profile comes from the "user"
 * argument or, when that is absent, is downloaded; setUserData then binds it and creates the
 * operator adapter, and the add and save paths do nothing until that adapter exists. Adding or
 * selecting an operator makes the hidden toolbar visible, and stateNavigateListener and
 * checkForSaveConfirmation read that visibility as "unsaved changes" before asking to save. Saving
 * posts name, email and the operator list as JSON, then stores the primary operator id. A new
 * photo from camera or gallery is scaled, Base64-encoded and uploaded on its own request,
 * separately from the save.
 */
package com.velvino.epg.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.adapters.UserOperatorListAdapter;
import com.velvino.epg.common.ui.dialogs.AddOperatorFragment;
import com.velvino.epg.common.ui.dialogs.PickPhotoListFragment;
import com.velvino.epg.common.utils.BitmapUtility;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.common.view.ZoomOutPageTransformer;
import com.velvino.epg.profile.LoginConnectionManager;
import com.velvino.epg.profile.dto.Profile;
import com.velvino.epg.profile.dto.ProfileUserOperatorPost;
import com.velvino.epg.profile.dto.UserOperator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, the photo-source dialog, the add-operator dialog and the
 * operator adapter. The host activity must implement ActionBar or onAttach throws.
 */
public class ProfileEditFragment extends BaseFragment implements View.OnClickListener, PickPhotoListFragment.PhotoOptionListener, AddOperatorFragment.UserOperatorListener, UserOperatorListAdapter.OperatorListener {
    /**
     * Tag passed to cancelRequest when the fragment detaches.
     */
    private static final String EDIT_PROFILE = "edit_profile";
    private EditText mUsername;
    private EditText mEmail;
    private CircleImageView mProfilePic;
    private ProgressBar mProgressBar;
    /**
     * Set from the "user" argument or from the downloaded profile. Its user_operator list is
     * appended to by onUserOperatorSelected and is what postUserProfile sends.
     */
    private Profile mUser;
    private ActionBar mActionBar;
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private UserOperatorListAdapter mUserOperatorAdapter;
    /**
     * Tag given to the profile download request.
     */
    private static final String PROFILE_DETAILS = "profile_details";
    /**
     * -1 means no operator is marked primary; recomputed from the local list after each successful
     * save.
     */
    private int mPrimaryOperatorId = -1;
    private NetworkImageView bgImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments() must not be null here; a missing "user" entry leaves mUser null, which
        // makes onActivityCreated download the profile instead.
        mUser = getArguments().getParcelable("user");
    }

    //load the action bar from the hosting activity
    @Override
    public void onAttach(Context activity) {
        // The cast below is how the fragment reaches the host's toolbar methods; a host of another
        // type fails fast with a RuntimeException naming its class.
        super.onAttach(activity);
        try {
            mActionBar = (ActionBar) activity;
        } catch (ClassCastException exception) {
            throw new RuntimeException(activity.getClass().getName() + " must implement a " + ActionBar.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stamps the screen entry time into AnalyticsManager's static field on every resume,
        // including returns from the camera or gallery.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        mToolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        // The toolbar is given to the host with a blank title and then hidden; it only reappears
        // after an operator change, and the back and finish handlers treat a visible toolbar as
        // pending edits.
        mActionBar.setActionBar(mToolbar);
        mActionBar.setActionBarTitle(" ");
        mToolbar.setVisibility(View.GONE);
        mProgressBar = (android.widget.ProgressBar) view.findViewById(R.id.progress_bar);
        view.findViewById(R.id.save_btn).setOnClickListener(this);
        mUsername = (EditText) view.findViewById(R.id.title);
        // Name and email are shown read-only, yet postUserProfile still reads and posts their
        // trimmed text.
        mUsername.setEnabled(false);
        mEmail = (EditText) view.findViewById(R.id.sub_title);
        mEmail.setEnabled(false);
        bgImageView = (NetworkImageView) view.findViewById(R.id.bg_image_view);
        view.findViewById(R.id.add_operator).setOnClickListener(this);
        mProfilePic = (CircleImageView) view.findViewById(R.id.image_view);
        mProfilePic.setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // setPageMargin takes pixels, so the gap between operator pages is 16 px regardless of
        // screen density.
        mViewPager.setPageMargin(16);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no network nothing is bound or downloaded, so the adapter stays null and the
        // add-operator and save actions return without effect.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            if (mUser != null) {
                setUserData();
            } else {
                downloadUserDetails();
            }
        }
    }

    private void setUserData() {
        mUsername.setText(mUser.name);
        mEmail.setText(mUser.email);
        Glide.with(getContext()).
                load(mUser.photo).
                placeholder(R.drawable.img_profile_placeholder).error(R.drawable.img_profile_placeholder).
                dontAnimate().into(mProfilePic);
        bgImageView.setImageUrl(mUser.photo, VolleyHelper.getInstance(getActivity()).getImageLoader());
        // Guarantees a non-null list so the add, size check and JSON post that follow never see
        // null.
        if (mUser.user_operator == null)
            mUser.user_operator = new ArrayList<>();
        // The adapter is given the same list object that onUserOperatorSelected appends to;
        // notifyDataSetChanged is then enough to refresh the pager.
        mUserOperatorAdapter = new UserOperatorListAdapter(getActivity(), mUser.operators, mUser.user_operator, this);
        mViewPager.setAdapter(mUserOperatorAdapter);
        setEmptyView();
    }

    private void downloadUserDetails() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The profile URL comes from the "profile" account item of the configuration, the same
        // item the save uses.
        MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("profile");
        LoginConnectionManager.downloadUserProfile(getActivity(), menuItem.url, new Response.Listener<Profile>() {
            @Override
            public void onResponse(Profile response) {
                // The response can arrive after the fragment has left its activity; views are
                // touched only while it is still attached.
                if (getActivity() != null) {
                    mUser = response;
                    setUserData();
                    mProgressBar.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    // On failure only the spinner is hidden; mUser and the adapter stay unset, so
                    // the screen remains empty and saving is a no-op.
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }, PROFILE_DETAILS);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the host so only this screen's menu is shown.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_profile_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            // The menu's edit action saves exactly like the save button.
            case R.id.action_edit:
                postUserProfile();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_operator:
                // Until setUserData has shown a profile there is no operator list to add to.
                if (mUserOperatorAdapter == null)
                    break;
                AddOperatorFragment addOperatorFragment = new AddOperatorFragment();
                addOperatorFragment.setListener(this);
                // The dialog receives the profile's full operator list to choose from.
                addOperatorFragment.setOperators(mUser.operators);
                FragmentHelper.showDialogFragment(addOperatorFragment, getActivity(), addOperatorFragment.getClass().getName());
                break;
            case R.id.save_btn:
                postUserProfile();
                break;
            case R.id.image_view:
                PickPhotoListFragment dialog = new PickPhotoListFragment();
                dialog.setListener(this);
                FragmentHelper.showDialogFragment(dialog, getActivity(), dialog.getClass().getName());
                break;
        }
    }

    private void postUserProfile() {
        // Nothing to save until setUserData has shown a profile (none when it could not be had).
        if (mUserOperatorAdapter == null)
            return;
        // Values are trimmed, so "  Ann " is posted as "Ann".
        final String userName = mUsername.getText().toString().trim();
        final String email = mEmail.getText().toString().trim();
        Utility.hideSoftKeyboard(getActivity());
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            // Body is the name, email and current user_operator list serialized by Gson and sent
            // to the "profile" account URL.
            ProfileUserOperatorPost profilePost = new ProfileUserOperatorPost();
            profilePost.name = userName;
            profilePost.email = email;
            profilePost.userOperators = mUser.user_operator;
            MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("profile");
            LoginConnectionManager.postUserProfileWithOperator(getActivity(), menuItem.url, new Response.Listener<ProfileUserOperatorPost>() {
                @Override
                public void onResponse(ProfileUserOperatorPost response) {
                    if (getActivity() != null && response != null) {
                        mProgressBar.setVisibility(View.GONE);
                        mPrimaryOperatorId = -1;
                        // Every entry is checked, so when several have primary == 1 the last one
                        // wins; for entries id 5 (primary 0) and id 9 (primary 1) the stored id is
                        // 9.
                        for (int i = 0; i < mUser.user_operator.size(); i++) {
                            if (mUser.user_operator.get(i).primary == 1) {
                                mPrimaryOperatorId = mUser.user_operator.get(i).id;
                            }
                        }
                        if (mPrimaryOperatorId != -1) {
                            // Both branches persist the computed value, so preferences end up
                            // holding -1 when no operator is primary.
                            PreferenceHelper.getInstance(getActivity()).setPrimaryOperatorId(mPrimaryOperatorId);
                        } else {
                            PreferenceHelper.getInstance(getActivity()).setPrimaryOperatorId(-1);
                        }
                        /*
                         * With a user argument go back in the fragment stack,
                         * otherwise finish the activity after a successful edit
                         */
                        if (getArguments().getParcelable("user") != null)
                            getFragmentManager().popBackStack();
                        else
                            getActivity().finish();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }, new Gson().toJson(profilePost));
        }
    }

    /**
     * Uploads the image alone to the "upload_profile_image" URL; success only logs the status and
     * hides the spinner, and mUser.photo is left as it was.
     */
    private void uploadProfilePic(String encodeImage) {
        Utility.hideSoftKeyboard(getActivity());
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("upload_profile_image");
            // The JSON body is built by string concatenation around the Base64 text rather than
            // through Gson.
            String requestBody = "{\"photo\":\"" + encodeImage + " \"" + "}";
            LoginConnectionManager.uploadProfilePic(getActivity(), menuItem.url, new Response.Listener<PostResponse>() {
                @Override
                public void onResponse(PostResponse response) {
                    if (getActivity() != null && response != null) {
                        Log.d("Debug", "success" + response.getStatus() + " -" + response.getMessage());
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }, requestBody);
        }
    }

    /**
     * Request code 1034 routes the result to the camera branch of onActivityResult; the fixed name
     * "photo.jpg" lets that branch find the same file again.
     */
    public void launchCamera() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create a File reference to access to future access
        Uri fileUri = BitmapUtility.getPhotoFileUri("photo.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
        // Start the image capture intent to take photo
        startActivityForResult(intent, 1034);
    }

    public void launchGallery() {
        // create Intent to query gallery app and return control to the calling application
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1046 routes the result to the gallery branch of onActivityResult.
        startActivityForResult(intent, 1046);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those used in launchCamera (1034) and launchGallery (1046); any
        // other code is ignored.
        switch (requestCode){
            case 1034:
                if (resultCode == Activity.RESULT_OK) {
                    // by this point we have the camera photo on disk
                    Uri fileUri = BitmapUtility.getPhotoFileUri("photo.jpg");
                    // The camera wrote straight to the EXTRA_OUTPUT file, so the photo is read
                    // back from that path; decodeFile returns null when it cannot be read.
                    Bitmap takenImage = BitmapFactory.decodeFile(fileUri.getPath());
                    if (takenImage != null) {
                        // Scaling to a fixed 360x360 ignores aspect ratio, so a 4000x3000 photo is
                        // squeezed into a square before display and upload.
                        takenImage = Bitmap.createScaledBitmap(takenImage, 360, 360, true);
                        mProfilePic.setImageBitmap(takenImage);
                    }
                    // Upload happens only when encoding yields a string; the preview is already
                    // set by then regardless of upload success.
                    String encodeImage = Utility.bitmapToBase64(takenImage);
                    if (encodeImage != null)
                        uploadProfilePic(encodeImage);
                } else { // Result was a failure
                    Toast.makeText(getActivity(), "Picture wasn't taken!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1046:
                // A cancelled gallery pick is ignored silently, unlike the camera branch, which
                // shows a toast.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        try {
                            Uri fileUri = data.getData();
                            // Loads the whole chosen image through the content resolver before it
                            // is scaled to the same 360x360 as camera photos.
                            Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                            if (selectedImage != null) {
                                selectedImage = Bitmap.createScaledBitmap(selectedImage, 360, 360, true);
                                mProfilePic.setImageBitmap(selectedImage);
                            }
                            String encodeImage = Utility.bitmapToBase64(selectedImage);
                            if (encodeImage != null)
                                uploadProfilePic(encodeImage);
                        } catch (FileNotFoundException e) {

                        } catch (IOException e) {

                        }
                    } else { // No picture was returned
                        // An OK result with no data carries no image Uri, so nothing can be loaded
                        // or uploaded.
                        Toast.makeText(getActivity(), "Picture wasn't taken!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoOptionSelected(int action) {
        // Action values come from the photo-source dialog; any other value does nothing.
        switch (action) {
            case Constants.PICK_PHOTO_TYPE.CAMERA:
                launchCamera();
                break;
            case Constants.PICK_PHOTO_TYPE.GALLERY:
                launchGallery();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a PROFILE_EDIT click-stream event with the current time on every pause, including
        // when the camera or gallery opens.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.PROFILE_EDIT, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "", false, "", "", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        VolleyHelper.getInstance(getActivity()).cancelRequest(EDIT_PROFILE);
        Utility.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onUserOperatorSelected(UserOperator operator) {
        // The chosen operator is appended without checking whether the list already holds it; the
        // toolbar then becomes visible to mark unsaved changes.
        mUser.user_operator.add(operator);
        mUserOperatorAdapter.notifyDataSetChanged();
        setEmptyView();
        Utility.hideSoftKeyboard(getActivity());
        mToolbar.setVisibility(View.VISIBLE);
    }

    private void setEmptyView() {
        // Uses getView(), so this may only run while the fragment's view exists.
        if (mUser.user_operator.size() > 0)
            getView().findViewById(R.id.empty_view).setVisibility(View.INVISIBLE);
        else
            getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onOperatorSelectedData(int position) {


        // A selection inside the adapter counts as an edit: showing the toolbar makes the back and
        // finish handlers prompt to save.
        mToolbar.setVisibility(View.VISIBLE);

        mUserOperatorAdapter.notifyDataSetChanged();
    }

    /**
     * Back from the fragment stack: prompt when the toolbar shows pending edits, otherwise pop
     * straight away.
     */
    public void stateNavigateListener() {
        //This save the changed data on action back button is pressed
        if (mToolbar.getVisibility() == View.VISIBLE) {
            alertPromptDialog();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Same check as stateNavigateListener but finishes the activity when there are no pending
     * edits.
     */
    public void checkForSaveConfirmation() {
        if (mToolbar.getVisibility() == View.VISIBLE) {
            showSaveAlert();
        } else
            getActivity().finish();
    }


    private void showSaveAlert() {
        //show the alert dialog to save the data before finishing the activity
        Utility.showAlertDialogPrompt(getActivity(), getResources().getString(R.string.save_prompt_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Saving finishes the activity or pops the stack only after a successful
                        // response; on failure the user stays on the screen.
                        postUserProfile();

                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining discards the edits by finishing the activity without posting.
                        getActivity().finish();
                    }
                });
    }

    /**
     * Declining pops the back stack. Accepting leaves the screen only after a successful save.
     */
    private void alertPromptDialog() {
        Utility.showAlertDialogPrompt(getActivity(), getResources().getString(R.string.save_prompt_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        postUserProfile();

                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining discards the edits; nothing is posted.
                        getFragmentManager().popBackStack();
                    }
                });
    }

}
