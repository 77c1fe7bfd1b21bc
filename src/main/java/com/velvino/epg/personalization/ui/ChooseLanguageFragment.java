/*
 * Runs the language step of the personalization flow: it downloads languages page by page from the
 * "bubbles_language" URL and appends them to the list. After each page it copies saved statuses
 * from the manager's stored languages and registers the selected ones. Taps toggle a language on
 * or off and keep the manager and mSelectedLangMap in step. Moving on and finishing both require
 * at least one selected language, and finishing hands the map to the manager.
 */
package com.velvino.epg.personalization.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.personalization.PersonalizationManager;
import com.velvino.epg.personalization.dto.Languages;
import com.velvino.epg.personalization.dto.Personalization;
import com.velvino.epg.personalization.ui.adapter.LanguageListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseLanguageFragment extends PersonalizationBaseFragment {

    /**
     * Backs the adapter as the same list instance. While a page loads, its last row is the footer.
     */
    private List<Personalization> mLanguageList = new ArrayList<>();

    /**
     * Maps "" + id to each selected language, so a null id becomes the key "null".
     */
    private Map<String, Personalization> mSelectedLangMap = new HashMap<>();

    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() { return null; }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEditText.setVisibility(View.GONE);
        mPersonalizationListener.setTitle(getString(R.string.language_title));
        mPersonalizationListener.setCaption(getString(R.string.language_caption));

        // When offline, the method returns before the skip button, footer, listener and adapter
        // are set up.
        if(!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
            return;
        }

        mPersonalizationListener.setButton(getString(R.string.skip),
                PersonalizationButton.SKIP);

        mFooterItem = new Personalization(RecyclerViewBaseAdapter.ViewType.FOOTER);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The listener reads mUrl when the user scrolls, after it has been assigned below.
                // Subtracting FOOTER_COUNT removes the footer that was just appended, so the start
                // index equals the number of downloaded rows.
                if (canLoadMore(mLanguageList.size(), mTotalItemCount)) {
                    addFooterView();
                    downloadLanguageList(mUrl, mLanguageList.size() - FOOTER_COUNT);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mUrl = ConfigManager.getInstance().getConfiguration()
                .getCommonItem("bubbles_language").url;
        final LanguageListAdapter adapter = new LanguageListAdapter(mLanguageList, this);
        mRecyclerView.setAdapter(adapter);

        // A non-empty list means this instance has already loaded, so only the progress bar is
        // hidden.
        if (mLanguageList.size() == 0) {
            downloadLanguageList(mUrl, START_INDEX);
        } else {
            hideProgressBar();
        }
    }

    private void removeFooterView() {
        // The footer is always last, so the size after removal is its old position.
        if(mLanguageList.remove(mFooterItem)){
            mRecyclerView.getAdapter().notifyItemRemoved(mLanguageList.size());
        }
    }
    private void addFooterView() {
        mLanguageList.add(mFooterItem);
        mRecyclerView.getAdapter().notifyItemInserted(mLanguageList.size() - 1);
    }



    @Override
    public void onResume() {
        super.onResume();
        mPersonalizationListener.setTappable(true);
        mCurrentScreenIndex = PersonalizationScreen.LANGUAGE;
    }

    private void downloadLanguageList(String url, final int startIndex) {
        if(!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
            return;
        }

        // Cleared again in both callbacks.
        mLoading = true;
        showProgressBar();
        Log.i("","");
        PersonalizationManager.downloadPersonalizationList(getActivity(), url,
                new Response.Listener<Languages>() {
            @Override
            public void onResponse(Languages response) {
                // A response that arrives after the fragment has left its activity is ignored, and
                // mLoading stays true.
                if (getActivity() != null) {

                    // Removing the footer first makes startIndex the position of the first new
                    // row. With startIndex 20, the footer at 20 is removed, and 15 new rows take
                    // positions 20 to 34, which matches the range reported below.
                    removeFooterView();
                    mLanguageList.addAll(response.sections);
                    mTotalItemCount = response.total;
                    // Runs over the whole list, including rows from earlier pages.
                    updateLanguageList();
                    mRecyclerView.getAdapter().notifyItemRangeInserted(startIndex, response.sections.size());
                    hideProgressBar();
                    mLoading = false;
                    // The no-data message appears only when nothing at all has been loaded.
                    if (mLanguageList.size() == 0) {
                        setEmptyView(getString(R.string.data_not_available));
                    }
                    downloadPersonalisation(false);
                }
            }
        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        mLoading = false;
                        removeFooterView();
                        hideProgressBar();
                        if (error instanceof NetworkError) {
                            setNetworkError();
                        } else {
                            setEmptyView(getString(R.string.data_not_available));
                        }
                    }
                }
            }, url, startIndex);
    }

    /**
     * For every row, copies the status of any stored language with an equal id. The row is passed
     * to addLanguage once for each non-null stored entry, so with 3 stored entries each row is
     * passed 3 times. Rows left with a non-zero status are added to the manager's selected
     * languages and to mSelectedLangMap. Nothing happens when the manager has no stored language
     * list.
     */
    private void updateLanguageList() {
        List<Personalization> list = PersonalizationManager.getInstance().getPersonalization().getLanguages();
        if (list != null) {
            for (int j = 0; j < mLanguageList.size(); j++) {
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i)!=null) {
                        if (mLanguageList.get(j).id.equals(list.get(i).id)) {
                            mLanguageList.get(j).status = list.get(i).status;
                        }
                        PersonalizationManager.getInstance().addLanguage(mLanguageList.get(j));
                    }
                }
                if (mLanguageList.get(j).status != 0) {
                    PersonalizationManager.getInstance().addSelectedLanguage(mLanguageList.get(j));
                    mSelectedLangMap.put("" + mLanguageList.get(j).id, mLanguageList.get(j));
                }
            }
            // Runs once after every row has been merged.
            PersonalizationManager.getInstance().setPersonalizationFilter(getActivity(),PersonalizationScreen.LANGUAGE);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the row position as an Integer.
        int position = (int) v.getTag();
        Personalization language = mLanguageList.get(position);
        PersonalizationManager manager = PersonalizationManager.getInstance();
        // Toggles between selected (1) and not selected (0)
        if (language.status == 1) {
                language.status = 0;
                manager.removeSelectedLanguage(language);
                // The map uses the same "" + id key that updateLanguageList uses.
                mSelectedLangMap.remove("" + language.id);
        } else {
                language.status = 1;
                manager.addSelectedLanguage(language);
                mSelectedLangMap.put("" + language.id, language);
        }
        mRecyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public boolean onNext() {
        // Blocks moving forward with an alert until at least one language is selected.
        PersonalizationManager manager = PersonalizationManager.getInstance();
        if(manager.getSelectedLanguage().isEmpty()) {
            Utility.showAlertDialog(getActivity(), getString(R.string.no_language_selected));
            return false;
        }
        return true;
    }

    @Override
    public void onDone(PersonalizationButton button) {
        PersonalizationManager manager = PersonalizationManager.getInstance();
        if(manager.getSelectedLanguage().isEmpty()) {
            Utility.showAlertDialog(getActivity(), getString(R.string.no_language_selected));
        } else {
            // The map comes from updateLanguageList and is kept in step with taps in onClick.
            manager.setSelectedLanguages(mSelectedLangMap);
            super.onDone(button);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false so the editor action is not consumed.
        return false;
    }
    @Override
    public void onStop() {
        super.onStop();
        // When the screen stops, posts a click event for the language screen with an ISO-8601
        // timestamp, leaving every other field blank or false.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.PERSONALIZATION_LANGUAGE,
                Constants.ActivityType.CLICK,
                TimeUtils.getDateISO8601(), "", "", "", "",
                "", false, "", "", "");
    }

}
