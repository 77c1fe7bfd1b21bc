/*
 * Shows the server's language list and, when one is tapped, switches the app to it and moves on to
 * the next screen. showAppLanguage fetches the list into mList and binds an adapter that routes
 * taps to onItemClick. A tap posts the chosen id and, separately, downloads the configuration for
 * it. On success, id, locale, configuration and title are stored, then downloadPersonalisation and
 * push registration start. The personalisation response decides which activity opens next and
 * finishes this one. The list and personalisation requests show one lazily created ProgressDialog,
 * which the callbacks hide.
 */
package com.velvino.epg.language.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.velvino.epg.R;
import com.velvino.epg.RegistrationIntentService;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.utils.LocaleHelper;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.language.LanguageManager;
import com.velvino.epg.language.dto.Language;
import com.velvino.epg.language.dto.LanguagePostBody;
import com.velvino.epg.language.dto.LanguagesApp;
import com.velvino.epg.language.ui.adapters.ChangeLanguageListAdapter;
import com.velvino.epg.personalization.PersonalizationConnectionManager;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.dto.Personalizations;
import com.velvino.epg.personalization.ui.PersonalizationActivity;
import com.velvino.epg.profile.ui.LoginActivity;
import com.velvino.epg.push.NotificationManager;
import com.velvino.epg.search.ui.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class LanguageListFragment extends RecyclerViewFragment implements BaseFragment.AppBarResetListener {
    /**
     * Languages in server order; onItemClick reads it by adapter position, so it must match what
     * the adapter was given. Each successful load appends to it rather than replacing earlier
     * entries.
     */
    private final List<Language> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Created on the first showProgressBar call and reused for every later show and hide.
     */
    private ProgressDialog mProgressDialog;
    private LocationManager mLocationManager;
    String changeLang;
    /**
     * onResume reloads personalisation only while this is true.
     */
    private boolean mIsFromLocationSetting = false;


    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The layout manager is set directly on mRecyclerView in onActivityCreated instead.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.language_language_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar comes from this fragment's own layout and becomes the activity's action bar;
        // the up arrow is shown only when opened from profile.
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar_language_list);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        if (getArguments() != null && getArguments().getBoolean("is_from_profile")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // Looked up through the activity, whose view tree by now contains this fragment's inflated
        // layout.
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Needed so onOptionsItemSelected receives the up arrow's android.R.id.home clicks.
        setHasOptionsMenu(true);
        showAppLanguage();
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

    }

    @Override
    public void onResetAppBar() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsFromLocationSetting) {
            downloadPersonalisation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The up arrow behaves like the back button and the event is reported as handled.
            case android.R.id.home:
                getActivity().onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * This method is to get all language list
     */
    private void showAppLanguage() {
        // Without a network only an alert is shown; no request is made and nothing retries later.
        if (!Network.isAvailable(getContext())) {
            Utility.showNoNetworkAlert(getContext());
        } else {
            showProgressBar();
            LanguageManager.getLanguageList(getActivity(), getString(R.string.api_base_url) + "/ureqa/languages", new Response.Listener<LanguagesApp>() {
                @Override
                public void onResponse(final LanguagesApp languagesApp) {
                    // A response that arrives after the fragment has left its activity is ignored.
                    if (getActivity() != null) {
                        hideProgressBar();

                        // The adapter gets this fragment as its click handler, which is how taps
                        // reach onItemClick.
                        mList.addAll(languagesApp.language);
                        mRecyclerView.setAdapter(new ChangeLanguageListAdapter(mList, LanguageListFragment.this));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    // When detached, the error is dropped with no alert.
                    if (getActivity() == null) {

                    } else {
                        hideProgressBar();
                        Utility.showAlertDialog(getActivity(), getString(R.string.low_network_connectivity));
                    }
                }
            });
        }
    }

    /**
     * This method is to download config data for the selected language
     *
     * @param language
     */

    private void downloadConfig(final String language, final String languageTitle) {
        if (!Network.isAvailable(getContext())) {
            Utility.showNoNetworkAlert(getContext());
        } else {
            // A download that ends after the fragment has left its activity is dropped. Otherwise
            // language id and locale are stored; title, configuration and personalisation follow
            // only while the activity is still running and a configuration came back.
            ConfigManager.getInstance().downloadConfiguration(getContext(), language, new ConfigManager.ConfigDownloadListener() {
                @Override
                public void onConfigSuccess(Configuration configuration) {
                    // Nothing is stored when the fragment is detached, so the earlier language
                    // stays in effect.
                    if (getActivity() == null) {
                        return;
                    }
                    hideProgressBar();
                    PreferenceHelper.getInstance(getActivity()).setAppLanguageID(language);
                    LocaleHelper.updateResources(getActivity(), language);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (configuration != null) {
                            // Must happen before downloadPersonalisation, which reads its URL from
                            // ConfigManager's current configuration.
                            ConfigManager.getInstance().setConfiguration(configuration);
                            PreferenceHelper.getInstance(getActivity()).setAppLanguageName(languageTitle);
                            // An exception thrown while the personalisation request is being set
                            // up only hides the dialog; no alert follows and the screen stays
                            // open.
                            try {
                                downloadPersonalisation();
                            } catch (Exception e) {
                                hideProgressBar();
                            }

                            // Registration starts right after the personalisation request is
                            // queued, without waiting for its result.
                            if (checkPlayServices()) {
                                // Start the registration service.
                                Intent intent = new Intent(getContext(), RegistrationIntentService.class);
                                getActivity().startService(intent);
                            }

                        }
                    }

                }

                @Override
                public void onConfigFailed() {
                    // Hidden first because hideProgressBar does its own activity check.
                    hideProgressBar();
                    if (getActivity() == null || getActivity().isFinishing()) {

                    } else {
                        Utility.showAlertDialog(getActivity(), getString(R.string.low_network_connectivity));
                    }
                }
            });
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getContext());
        boolean isSupported = true;
        // Resolvable problems show Google's dialog and unresolvable ones finish the activity; both
        // return false, so registration is skipped.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(getActivity(), resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d("Debug", "This device is not supported.");
                getActivity().finish();
            }
            isSupported = false;
        }
        return isSupported;
    }


    /**
     * This method is to download personalised data
     */

    private void downloadPersonalisation() {
        // Shown again because onConfigSuccess hid the dialog before chaining here.
        showProgressBar();
        // Requires a configuration already set in ConfigManager, as onConfigSuccess does before
        // calling this.
        PersonalizationConnectionManager.getPersonalization(getContext(),
                ConfigManager.getInstance().getConfiguration().getAccountItem("personalisation").url,
                new Response.Listener<Personalizations>() {
                    @Override
                    public void onResponse(Personalizations personalization) {
                        hideProgressBar();
                        if (getActivity() == null || getActivity().isFinishing()) {

                        } else {

                            //Set in memory personalization object
                            PersonalizationManager.getInstance().setPersonalization(personalization);
                            // Next screen, first match wins: from profile opens HomeActivity as a
                            // new task; a pending notification opens HomeActivity; saved
                            // preferences open SearchActivity if logged in, else LoginActivity;
                            // otherwise PersonalizationActivity.
                            if (null != getArguments() &&
                                    getArguments().getBoolean("is_from_profile")) {
                                Intent i = new Intent(getContext(), HomeActivity.class);
                                // Clears the existing task so HomeActivity becomes its only
                                // activity and back does not return to the old screens.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);

                            } else if (NotificationManager.getInstance().getNotification() != null) {
                                startActivity(new Intent(getContext(), HomeActivity.class));
                            } else if (PreferenceHelper.getInstance(getContext()).isUserPreferenceSet()) {
                                startActivity(new Intent(getContext(), Utility.isLoggedIn(getContext()) ? SearchActivity.class : LoginActivity.class));
                            } else {
                                startActivity(new Intent(getContext(), PersonalizationActivity.class));
                            }
                            // Reached after any branch, so this screen never stays behind the one
                            // just opened.
                            getActivity().finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideProgressBar();
                        if (getActivity() == null || getActivity().isFinishing()) {

                        } else {
                            Utility.showAlertDialog(getActivity(), getString(R.string.low_network_connectivity));
                        }
                    }
                });
    }

    @Override
    protected void showProgressBar() {
        // The first call builds the dialog with the loading text; later calls reshow the same
        // instance.
        if (null == mProgressDialog) {
            mProgressDialog = Utility.getProgressDialog(getContext(), getString(R.string.loading));
            mProgressDialog.show();
        } else {
            mProgressDialog.show();
        }
    }

    @Override
    protected void hideProgressBar() {
        // Calls while nothing is showing do nothing, so extra hides from several callbacks are
        // harmless.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            // Dismiss is skipped while the activity is finishing or gone. An
            // IllegalArgumentException from a detached window is only printed.
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // The post and the configuration download are started one after the other and neither
        // waits for the other; the post's outcome does not affect the switch.
        postLanguageID(mList.get(position).language);
        downloadConfig(mList.get(position).language, mList.get(position).title);
    }

    /**
     * This method is to post new language id to server
     */
    private void postLanguageID(String language) {
        // Both callbacks ignore the result. The body is Gson's JSON of LanguagePostBody, so id
        // "en" is sent as {"language":"en"}.
        LanguageManager.postAppLanguage(getContext(), getString(R.string.api_base_url) + "/app/language", new Response.Listener<PostResponse>() {
            @Override
            public void onResponse(PostResponse postResponse) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, new Gson().toJson(new LanguagePostBody(language)));

    }

}
