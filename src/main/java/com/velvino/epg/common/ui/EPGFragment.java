/*
 * Shows one day's TV guide as a vertical list of channels, loaded page by page from the URL passed
 * in the fragment arguments. The parent fragment must implement QueryListener. It supplies the
 * selected tab, genre and language filters, favorites and reminders; getRawRequest turns these
 * into the request body, and updateFavoriteChannelStatus uses them to mark channels and programs
 * after each response. onActivityCreated clears the list, attaches the adapter and requests offset
 * 0. A scroll listener then asks for the next page, offset by the current list size, once the last
 * row is visible and fewer rows are loaded than the server's reported total.
 */
package com.velvino.epg.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velvino.epg.R;
import com.velvino.epg.channels.dto.Channel;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.dto.EPGRawRequest;
import com.velvino.epg.common.dto.FavoriteChannel;
import com.velvino.epg.common.dto.Reminder;
import com.velvino.epg.common.ui.adapters.EPGProgramAdapter;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.ui.dialogs.EPGProgramFragment;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.stars.dto.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EPGFragment extends BaseFragment implements RecyclerViewBaseAdapter.ItemClickListener, EPGProgramAdapter.ChannelListener {

    private RecyclerView mProgramRecyclerView;
    /**
     * Handed to EPGProgramAdapter; being final, it is only cleared and appended to, never
     * reassigned.
     */
    private final List<EPG.Channel> mProgramList = new ArrayList<>();
    private ProgressBar mProgressBar;
    /**
     * Total channel count from the latest response; it stays 0 until the first response, so
     * canLoadMore is false before then.
     */
    private int mTotalItemCount;
    private final int START_INDEX = 0;
    /**
     * Passed to BaseManager.downloadEPGList with every request.
     */
    private static final String EPG_LIST = "epg_list";
    private TextView mEmptyView;
    private QueryListener mQueryListener;

    /**
     * Implemented by the parent fragment. When getSelectedFilterIndex equals
     * Constants.Tabs.FAVORITE, requests filter by favorite channel ids; otherwise they filter by
     * genre, language and operator.
     */
    public interface QueryListener {

        public int getSelectedFilterIndex();

        public List<Filter.FilterItem> getSelectedGenre();

        public List<Filter.FilterItem> getSelectedLanguage();

        public List<FavoriteChannel> getFavoriteList();

        public List<Reminder> getReminderList();

        public List<FavoriteChannel> getFavoriteProgramList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This fragment must be a child of a QueryListener fragment, otherwise the cast fails;
        // every later request and marking step reads from this listener.
        mQueryListener = (QueryListener) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epg, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mProgramRecyclerView = (RecyclerView) view.findViewById(R.id.program_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mProgramRecyclerView.setLayoutManager(layoutManager);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProgramRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (canLoadMore(mProgramList.size(), mTotalItemCount)) {
                    // With 20 channels loaded, the next request starts at offset 20.
                    downloadEPGFilterList(mProgramList.size());
                }
            }
        });
        setHasOptionsMenu(false);
        // Clearing before the adapter is attached means a recreated view starts empty and reloads
        // from offset 0, with no duplicate rows.
        mProgramList.clear();
        mProgramRecyclerView.setAdapter(new EPGProgramAdapter(mProgramList, this, mQueryListener,this));
        downloadEPGFilterList(START_INDEX);
    }

    /**
     * For each loaded channel, stores the index of the first non-dummy program airing now, or 0 if
     * none is. On the first page a dummy program is first put at index 0. Example: sections [A
     * past, B live] become [dummy, A, B], and liveProgramPosition becomes 2. The loop covers every
     * loaded channel, not only the newest page.
     */
    private void updateLiveProgramPosition(int startIndex) {
        for (EPG.Channel channel : mProgramList) {
            int position = 0;
            if (startIndex == 0) {
                EPG.Program program = new EPG.Program();
                program.isDummy = true;
                channel.sections.add(0, program);
            }

            for (EPG.Program program : channel.sections) {
                if (!program.isDummy)
                    if (TimeUtils.isLiveProgram(program.airtime, program.duration)) {
                        position = channel.sections.indexOf(program);
                        break;
                    }
            }
            channel.liveProgramPosition = position;
        }
    }

    /**
     * Has three outcomes: with no network it shows an alert; on the favorites tab with no
     * favorites it empties the list and shows no_favorites without making a request; otherwise it
     * posts the request body from getRawRequest with the given offset.
     */
    private void downloadEPGFilterList(final int startIndex) {
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else if (mQueryListener.getSelectedFilterIndex() == Constants.Tabs.FAVORITE && (mQueryListener.getFavoriteList() == null || mQueryListener.getFavoriteList().size() == 0)) {
            mProgramList.clear();
            mProgramRecyclerView.getAdapter().notifyDataSetChanged();
            mEmptyView.setText(getString(R.string.no_favorites));
            mEmptyView.setVisibility(View.VISIBLE);
            hideProgressBar();
        } else {
            // INVISIBLE hides the empty view while keeping its place in the layout until the
            // response decides whether to show it.
            mEmptyView.setText(getString(R.string.data_not_available));
            mEmptyView.setVisibility(View.INVISIBLE);
            showProgressBar();
            Log.i("Debug", " raw - URL " + getArguments().getString("url"));
            BaseManager.downloadEPGList(getActivity(), getArguments().getString("url"), new Response.Listener<EPG>() {

                @Override
                public void onResponse(EPG epg) {
                    // The fragment may lose its activity or view while the request is in flight;
                    // touching views then would crash, so the result is dropped.
                    if (getActivity() == null || getView() == null) {
                        return;
                    }

                    // Rows are appended before the range is announced, so startIndex must equal
                    // the old size. With 20 rows loaded and 15 arriving, positions 20 to 34 are
                    // inserted, and the list scrolls to 20.
                    mProgramList.addAll(epg.sections);
                    if (getArguments().getBoolean("is_today")) {
                        getView().findViewById(R.id.red_line).setVisibility(View.VISIBLE);
                        updateLiveProgramPosition(startIndex);
                    } else {
                        getView().findViewById(R.id.red_line).setVisibility(View.INVISIBLE);
                    }
                    mProgramRecyclerView.getAdapter().notifyItemRangeInserted(startIndex, epg.sections.size());
                    mProgramRecyclerView.getLayoutManager().scrollToPosition(startIndex);
                    hideProgressBar();
                    // Stored only after the progress bar is hidden; canLoadMore compares the
                    // loaded size against it and also checks the bar, which prevents overlapping
                    // requests.
                    mTotalItemCount = epg.total;

                    if (mProgramList.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }

                    if (mQueryListener.getSelectedFilterIndex() == Constants.Tabs.FAVORITE) {
                        mEmptyView.setText(getString(R.string.no_favorites));
                    } else {
                        mEmptyView.setText(getString(R.string.data_not_available));
                    }
                    // Runs over every loaded channel, not only the new page, so earlier rows are
                    // marked again too.
                    updateFavoriteChannelStatus();
                }
            }, new Response.ErrorListener() {

                // Hides the progress bar. For errors other than NetworkError, the empty view
                // appears only if nothing is loaded yet, so rows from earlier pages stay visible.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getActivity() == null || getView() == null) {
                        return;
                    }
                    hideProgressBar();
                    if (volleyError instanceof NetworkError) {
                        mEmptyView.setText(getString(R.string.low_network_connectivity));
                    } else {
                        if (mProgramList.size() == 0 || mProgramList == null) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    mEmptyView.setText(getString(R.string.data_not_available));
                }
            }, EPG_LIST, startIndex, getRawRequest());
        }
    }

    /**
     * Marks channels and programs by matching ids against the parent's favorite channels, favorite
     * programs and reminders. It only ever sets flags to true, so rows already marked keep their
     * flags on later passes.
     */
    private void updateFavoriteChannelStatus() {
        for (EPG.Channel channel : mProgramList) {

            if (mQueryListener.getFavoriteList() != null) {
                for (FavoriteChannel favoriteChannel : mQueryListener.getFavoriteList()) {
                    if (favoriteChannel.id != null && favoriteChannel.id.equals(channel.id)) {
                        channel.isFavorite = true;
                        break;
                    }
                }
            }

            for (EPG.Program program : channel.sections) {

                if (mQueryListener.getFavoriteProgramList() != null) {
                    for (FavoriteChannel favoriteChannel : mQueryListener.getFavoriteProgramList()) {
                        if (favoriteChannel.id != null && favoriteChannel.id.equals(program.id)) {
                            program.isFavorite = true;
                            break;
                        }
                    }
                }

                if (mQueryListener.getReminderList() != null) {
                    for (Reminder reminder : mQueryListener.getReminderList()) {
                        if (reminder.id.equals(program.id)) {
                            // A series reminder matches every airing of that program id; a single
                            // reminder also needs the exact airtime. Example: id P with series 0
                            // and airtime T marks only P airing at T.
                            if (reminder.series == 1 || reminder.airtime.equals(program.airtime)) {
                                program.hasReminder = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the JSON request body. The "date" argument, formatted as yyyy-MM-dd, always forms the
     * first must-item. Each further filter goes into its own map that is passed to setEPGMustItem
     * only when its list is non-empty. The builder is built and serialized twice, once for the log
     * and once for the return value.
     */
    private String getRawRequest() {
        String date = getArguments().getString("date");
        EPGRawRequest.Builder builder = new EPGRawRequest.Builder();
        List<String> mustItems;
        Map<String, List<String>> must = new HashMap<>();

        mustItems = new ArrayList<>();
        mustItems.add(TimeUtils.getDate(date, "yyyy-MM-dd"));
        must.put("date", mustItems);

        builder.setEPGMustItem(must);


        if (mQueryListener.getSelectedFilterIndex() == Constants.Tabs.FAVORITE) {
            Map<String, List<String>> favorite = new HashMap<>();
            List<String> items = new ArrayList<>();
            // downloadEPGFilterList does not reach the request when this list is null or empty, so
            // on the favorites tab the id filter normally has at least one entry.
            for (FavoriteChannel item : mQueryListener.getFavoriteList()) {
                items.add(item.id);
            }
            if (!items.isEmpty()) {
                favorite.put("id", items);
                builder.setEPGMustItem(favorite);
            }
        } else {
            Map<String, List<String>> genre = new HashMap<>();
            List<String> genres = new ArrayList<>();
            List<Filter.FilterItem> genreList = mQueryListener.getSelectedGenre();
            for (Filter.FilterItem item : genreList) {
                genres.add(item.value);
            }

            if (!genres.isEmpty()) {
                genre.put("searchgenre", genres);
                builder.setEPGMustItem(genre);
            }

            Map<String, List<String>> language = new HashMap<>();
            List<String> languages = new ArrayList<>();
            List<Filter.FilterItem> languageList = mQueryListener.getSelectedLanguage();
            for (Filter.FilterItem item : languageList) {
                languages.add(item.value);
            }

            if (!languages.isEmpty()) {
                language.put("searchlanguage", languages);
                builder.setEPGMustItem(language);
            }

            // -1 means no primary operator is stored; the operator filter is added only for a
            // logged-in user who has one.
            int id = PreferenceHelper.getInstance(getActivity()).getPrimaryOperatorId();
            if (Utility.isLoggedIn(getActivity())) {
                if (id != -1) {
                    Map<String, List<String>> operators = new HashMap<>();
                    List<String> operatorIds = new ArrayList<>();
                    operatorIds.add("" + id);
                    if (!operatorIds.isEmpty()) {
                        operators.put("operators.id", operatorIds);
                        builder.setEPGMustItem(operators);
                    }
                }
            }

        }
        Log.d("Debug", " raw - " + new Gson().toJson(builder.build()));
        return new Gson().toJson(builder.build());
    }

    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The last row counts as visible when the first visible position plus the attached child count
     * equals the item count. Example: first visible 12, 8 children and 20 items give 20 == 20;
     * with a total of 45 and the progress bar hidden, another page loads.
     */
    private boolean canLoadMore(int currentItemCount, int totalItemCount) {
        boolean canLoadMore = false;
        if (Network.isAvailable(getActivity())) {
            int lastItemIndex = ((LinearLayoutManager) mProgramRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + mProgramRecyclerView.getChildCount();
            boolean isLastItem = lastItemIndex == mProgramRecyclerView.getLayoutManager().getItemCount();
            boolean hasMoreRows = currentItemCount < totalItemCount;
            canLoadMore = hasMoreRows && isLastItem && !mProgressBar.isShown();
        }
        return canLoadMore;
    }

    /**
     * The row's tag holds its channel, and position indexes that channel's sections, where index 0
     * is the dummy on today's first page. The dialog receives both parcelables and targets this
     * fragment.
     */
    @Override
    public void onItemClick(int position, View view) {
        EPG.Channel channel = (EPG.Channel) view.getTag();
        EPG.Program program = channel.sections.get(position);
        DialogFragment dialog = new EPGProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("channel", channel);
        bundle.putParcelable("program", program);
        dialog.setArguments(bundle);
        dialog.setTargetFragment(this, 0);
        FragmentHelper.showDialogFragment(dialog, getActivity(), dialog.getClass().getName());
    }

    /**
     * Channel clicks are forwarded only when the host is HomeActivity; other hosts ignore them.
     */
    @Override
    public void onChannelItemClicked(Channel channel) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).onChannelsItemClick(channel);
        }
    }
}
