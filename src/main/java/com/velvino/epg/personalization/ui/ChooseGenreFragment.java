/*
 * Runs the genre step of the personalization flow: it shows the stored genres first, sorted by
 * status, then appends genres downloaded page by page from the "bubbles_genre" URL and leaves out
 * any that are already stored. Scrolling adds a footer row and asks for the next page while
 * canLoadMore allows it. Each tap moves a genre through three states and updates the manager's
 * selected genres. Leaving the screen requires at least one selected language.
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
import com.velvino.epg.personalization.ui.adapter.ChooseGenreListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseGenreFragment extends PersonalizationBaseFragment {

    /**
     * Backs the adapter as the same list instance, so every change must be followed by a notify
     * call. It holds stored genres, then downloaded ones, plus the footer while a page loads.
     */
    private List<Personalization> mGenreList = new ArrayList<>();

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Returns the layout manager the recycler already has instead of making a new one.
        return mRecyclerView.getLayoutManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEditText.setHint(R.string.search_your_genre);
        // The search field is hidden on this screen, and onEditorAction does nothing.
        mEditText.setVisibility(View.GONE);
        mPersonalizationListener.setTitle(getString(R.string.choose_genre));
        mPersonalizationListener.setCaption(getString(R.string.genre_caption));
        mPersonalizationListener.setButton(getString(R.string.skip), PersonalizationButton.SKIP);

        // When offline, the method stops before the URL, footer, scroll listener and adapter are
        // set up, so the screen stays empty.
        if(!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
            return;
        }

        mUrl = ConfigManager.getInstance().getConfiguration()
                .getCommonItem("bubbles_genre").url;

        // This single footer instance is the one added by addFooterView and removed by
        // removeFooterView.
        mFooterItem = new Personalization(RecyclerViewBaseAdapter.ViewType.FOOTER);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The footer is appended before the request so a loading row shows. The count and
                // offset are mDownloadListSize rather than the list size, because mGenreList also
                // holds stored genres and the footer. With 3 stored genres and 20 received, the list
                // has 23 items but the next start is 20.
                if (canLoadMore(mDownloadListSize, mTotalItemCount)) {
                    addFooterView();
                    downloadGenreList(mUrl, mDownloadListSize);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        Log.i("mGenreList", "" + mGenreList.size());
        final ChooseGenreListAdapter adapter = new ChooseGenreListAdapter(mGenreList, this);
        mRecyclerView.setAdapter(adapter);


        // A non-empty list means this instance has already loaded, so it keeps its rows and only
        // hides the progress bar.
        if (mGenreList.size() == 0 && mGenreList != null) {
            mGenreList.addAll(PersonalizationManager.getInstance().getPersonalization().getGenres());
            // Higher status first
            Collections.sort(mGenreList, new Comparator<Personalization>() {
                public int compare(Personalization emp1, Personalization emp2) {
                    // Comparing emp2 with emp1 reverses the order, so statuses 0, 2, 1 come out as
                    // 2, 1, 0. Collections.sort is stable, so genres with equal status keep their
                    // stored order.
                    return Integer.compare(emp2.status, emp1.status);
                }
            });
            downloadGenreList(mUrl,START_INDEX);
        } else {
            hideProgressBar();
        }
    }

    /**
     * The footer is always the last row, so after removal the list size equals its old position.
     * For example, with 21 rows the footer sits at 20, and the size after removal is 20.
     */
    private void removeFooterView() {
        if(mGenreList.remove(mFooterItem)){
            mRecyclerView.getAdapter().notifyItemRemoved(mGenreList.size());
        }
    }
    /**
     * Appends at the end and reports the new last position as inserted.
     */
    private void addFooterView() {

        mGenreList.add(mFooterItem);
        mRecyclerView.getAdapter().notifyItemInserted(mGenreList.size() - 1);
    }


    @Override
    public void onResume() {
        super.onResume();
        mPersonalizationListener.setTappable(true);
        // Records this screen as current for the base fragment.
        mCurrentScreenIndex = PersonalizationScreen.GENRE;
    }

    private void downloadGenreList(String url, final int startIndex) {
        if(!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
            return;
        }
        showProgressBar();
        // Set before the request, and cleared in both the success and error callbacks.
        mLoading = true;


        // Takes a snapshot of the stored genres before the request so that the response can be
        // filtered against it.
        final List<Personalization> genres = PersonalizationManager.getInstance().getPersonalization().getGenres();
        PersonalizationManager.downloadPersonalizationList(getActivity(), url,
                        new Response.Listener<Languages>() {
                            @Override
                            public void onResponse(Languages response) {
                                // A response that arrives after the fragment has left its activity
                                // is ignored, and mLoading stays true.
                                if (getActivity() != null) {
                                    if (isRefreshing()) {
                                        mGenreList.clear();
                                        mRecyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                    // Counts every received record, including skipped duplicates,
                                    // so the offset follows the server's position. If 20 arrive
                                    // and 3 are already stored, 17 rows are added but the next
                                    // start still moves up by 20.
                                    mDownloadListSize += response.sections.size();
                                    setRefreshing(false);
                                    mLoading = false;


                                    // Removes the footer before the new rows are appended so it
                                    // does not end up between pages.
                                    removeFooterView();
                                    mTotalItemCount = response.total;
                                    // Skip genres that are already stored
                                    for (int i = 0; i < response.sections.size(); i++) {
                                        // The base class's contains decides whether this record is
                                        // already among the stored genres.
                                        if (!contains(genres, response.sections.get(i)))
                                        {
                                            mGenreList.add(response.sections.get(i));
                                        }

                                    }
                                    mRecyclerView.getAdapter().notifyDataSetChanged();
                                    mPersonalizationListener.setTappable(true);
                                    // The no-data message is passed to setEmptyView after every
                                    // successful response, whatever its size.
                                    setEmptyView(getString(R.string.data_not_available));
                                    hideProgressBar();

                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getActivity() != null) {
                                    // On failure, a NetworkError gets the network-error state and
                                    // any other error gets the no-data message.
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

    private void updateGenreList() {
        List<Personalization> list = PersonalizationManager.getInstance().getPersonalization().getGenres();
        if (list != null) {
            for (int j = 0; j < mGenreList.size(); j++) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).id!=null && mGenreList.get(j).id!=null && mGenreList.get(j).id.equals(list.get(i).id)) {
                        mGenreList.get(j).status = list.get(i).status;
                    }
                    Log.i("GenreList","mGenreList.get(j) "+ mGenreList.get(j));
                    PersonalizationManager.getInstance().addGenre(mGenreList.get(j));
                }
                if (mGenreList.get(j).status != 0) {
                    PersonalizationManager.getInstance().addSelectedGenre(mGenreList.get(j));
                }
                sortList(mGenreList);
            }
            PersonalizationManager.getInstance().setPersonalizationFilter(getActivity(),PersonalizationScreen.GENRE);
        }
    }

    @Override
    public boolean isSwipeToRefresh() {
        // Swipe-to-refresh is turned off for this screen.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the row position as an Integer.
        int position = (int) v.getTag();
        Personalization genre = mGenreList.get(position);

        PersonalizationManager manager = PersonalizationManager.getInstance();

        // Cycles through 0 -> 1 -> 2 -> 0
        switch (genre.status) {
            // Going from 1 to 2 keeps the genre in the selected set. Only the move to 0 removes
            // it, and only leaving 0 adds it. The default branch also catches any status other
            // than 1 or 2.
            case 1:
                genre.status = 2;
                break;
            case 2:
                 genre.status = 0;
                 manager.removeSelectedGenre(genre);
                break;
            default:
                genre.status = 1;
                manager.addSelectedGenre(genre);
                break;
        }
        // Redraws only the tapped row.
        setButtonStatusAndNotify(position);
    }


    private void setButtonStatusAndNotify(int position) {
        mRecyclerView.getAdapter().notifyItemChanged(position);
    }
    @Override
    public boolean onNext() {
        // The genre screen puts no condition on moving forward.
        return true;
    }

    @Override
    public void onDone(PersonalizationButton button) {
        PersonalizationManager manager = PersonalizationManager.getInstance();
        // Checks selected languages, not genres. Finishing stays blocked with an alert until at
        // least one language has been chosen.
        if(manager.getSelectedLanguage().isEmpty()) {
            Utility.showAlertDialog(getActivity(), getString(R.string.no_language_selected));
            return;
        }
        super.onDone(button);
    }

    @Override
    public void onRefresh() {
        // Does nothing beyond the base class's refresh.
        super.onRefresh();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false so the editor action is not consumed.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the screen stops, posts a click event for the genre screen with an ISO-8601
        // timestamp, leaving every other field blank or false.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.PERSONALIZATION_GENRE,
                Constants.ActivityType.CLICK,
                TimeUtils.getDateISO8601(), "", "", "", "",
                "", false, "", "", "");
    }
}
