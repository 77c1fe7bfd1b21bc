/*
 * Paged list of programs for one channel, loaded from the "url" fragment argument. The first page
 * is requested from index 0. Each scroll-state change may append a loading footer and request the
 * next page, starting from the number of programs already loaded. mLoading and mTotalItemCount
 * come from RecyclerViewFragment and gate canLoadMore. After each page, favourites are fetched and
 * marked on matching programs by id. Tapping a row opens EPGProgramFragment with the channel and
 * that program. The "list_orientation" argument selects a horizontal list or a three-column grid,
 * and only the grid allows swipe-to-refresh.
 */
package com.velvino.epg.programs.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.velvino.epg.R;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.BaseManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.dto.FavoriteChannel;
import com.velvino.epg.common.dto.FavouritePrograms;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.ui.dialogs.EPGProgramFragment;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.programs.ui.adapters.ProgramsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProgramsListingFragment extends RecyclerViewFragment implements View.OnClickListener {

    /**
     * Passed with each page download and cancelled in onDetach. The favourites request is sent
     * without it.
     */
    private static final String                 PROGRAMS_LIST_REQUEST_TAG       = "programs_list";
    /**
     * Sentinel row appended while the next page loads. It is removed when that page arrives, by
     * Program.equals, which compares airtimes: so it has an empty one.
     */
    private EPG.Program                         mFooter;

    /**
     * The host activity, cast in onAttach.
     */
    private BaseFragment.ItemClickListener      mItemClickListener;
    /**
     * The same list instance is handed to ProgramsListAdapter, so edits here show after a notify
     * call. Positions in the adapter, the span lookup and onItemClick all index this list
     * directly, footer included.
     */
    private List<EPG.Program>                   mProgramList                    = new ArrayList<>();
    /**
     * Favourites from the server; null until the first favourites response arrives.
     */
    private List<FavoriteChannel>               mFavoriteProgramList;
    /**
     * First section of the latest EPG response, passed to the program dialog; null until a page
     * arrives.
     */
    private EPG.Channel                         channel                         = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            // A host that does not implement ItemClickListener fails at attach time with a
            // RuntimeException.
            throw new RuntimeException(context.toString() + " must implement a" + BaseFragment.ItemClickListener.class.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is wired even with no network, so that a pull-to-refresh can load it later;
        // only the downloads wait for the network.
        mFooter = new EPG.Program(RecyclerViewBaseAdapter.ViewType.FOOTER);
        mFooter.airtime = "";
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll-state change re-checks for more pages. If there are more, the
                // loading footer is appended and the next page is requested from the number of
                // programs loaded (the list size without the footer).
                if(canLoadMore(mProgramList.size(), mTotalItemCount)) {
                    mProgramList.add(mFooter);
                    mRecyclerView.getAdapter().notifyItemInserted(mProgramList.size() - 1);
                    downloadProgramList(mProgramList.size() - 1);
                }
            }
        });
        // A view made again for this same fragment starts from an empty list.
        mProgramList.clear();
        // A new adapter is built around the cleared list for this view.
        mRecyclerView.setAdapter(new ProgramsListAdapter(mProgramList, this));
        if(!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            getFavoritePrograms();
            // Favourites are requested alongside the first page; they are fetched again after
            // every page, so later rows are marked too.
            downloadProgramList(0);
        }
    }

    private void downloadProgramList(final int startIndex) {
        // Set before the request so the scroll listener does not start a second page meanwhile;
        // the success path clears it.
        mLoading = true;
        BaseManager.downloadEPGList(getActivity(), getArguments().getString("url"), new Response.Listener<EPG>() {
            @Override
            public void onResponse(EPG epgList) {
                if(getActivity() != null) {
                    hideProgressBar();
                    // The response is expected to carry at least one section. The channel and its
                    // programs both come from index 0.
                    channel = epgList.sections.get(0);
                    mLoading = false;
                    // Checked before setRefreshing(false). On a pull-to-refresh, which requests
                    // index 0, the old rows are dropped so the new page replaces them instead of
                    // being appended.
                    if(isRefreshing()) {
                        mProgramList.clear();
                    }
                    setRefreshing(false);
                    // The server's total drives canLoadMore on the next scroll.
                    mTotalItemCount = epgList.total;
                    // Removing footer
                    mProgramList.remove(mFooter);
                    // Example: 20 programs plus the footer (size 21) requested start 20. The
                    // footer is removed (20), the new page of 20 is added (40), and the next
                    // scroll would request from 40.
                    mProgramList.addAll(epgList.sections.get(0).sections);
                    // A full refresh, because the footer removal and the new rows changed both
                    // size and positions.
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    setEmptyView(getString(R.string.data_not_available));
                    // Fetched after every page so programs just added get their favourite flags.
                    getFavoritePrograms();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity() != null) {
                    // The page is over: paging may start again, the spinners stop and the loading
                    // footer goes.
                    handleResponseError();
                    // remove returns true only if the footer was present. The footer is always
                    // last, so after removal the list size equals its old position.
                    if(mProgramList.remove(mFooter)) {
                        mRecyclerView.getAdapter().notifyItemRemoved(mProgramList.size());
                    }
                    // Exact class match for timeouts, with instanceof for the rest. The checks run
                    // in this order and the first match picks the toast.
                    if(error.getClass().equals(TimeoutError.class)){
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
                    } else {
                        // Only an error that fits none of the categories above, with no rows
                        // loaded, shows the empty view instead of a toast.
                        if(mProgramList == null || mProgramList.size() == 0) {
                            setEmptyView(getString(R.string.data_not_available));
                        }
                    }
                }
            }
        }, PROGRAMS_LIST_REQUEST_TAG, startIndex, "");
    }

    /**
     * Needs the network, a configuration and an account item keyed "programs_fav". If the
     * configuration or the item is missing, nothing is requested, and request errors are ignored.
     */
    private void getFavoritePrograms() {
        if(!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            Configuration config = ConfigManager.getInstance().getConfiguration();
            if(config != null) {
                MenuItem item = config.getAccountItem("programs_fav");
                if(item != null){
                    BaseConnectionManager.getFavoritePrograms(getActivity(), item.url, new Response.Listener<FavouritePrograms>() {
                        @Override
                        public void onResponse(FavouritePrograms favPrograms) {
                            if(getActivity() != null) {
                                // Replaces the previous favourites wholesale before the flags are
                                // reapplied.
                                mFavoriteProgramList = favPrograms.programs;
                                updateFavoriteProgramStatus();
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }
            }
        }
    }

    /**
     * For each program, scans the favourites for the same non-null id and sets isFavorite on the
     * first match. Flags are only ever set to true here, never cleared. Example: programs with ids
     * 7 and 9 and favourites [9] mark only the second. The cost grows with programs times
     * favourites.
     */
    private void updateFavoriteProgramStatus() {
        for(EPG.Program program : mProgramList) {
            if(mFavoriteProgramList != null) {
                for(FavoriteChannel favoriteProgram : mFavoriteProgramList) {
                    if(favoriteProgram.id != null && favoriteProgram.id.equals(program.id)) {
                        program.isFavorite = true;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from index 0; downloadProgramList then clears the list because isRefreshing()
        // is true.
        super.onRefresh();
        downloadProgramList(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite:
                // The favourite button only logs a message here.
                Log.d("Debug", "Like Pressed");
                break;
        }
    }

    @Override
    public void onItemClick(int position, View v) {
        // The adapter position is used as a direct index into mProgramList.
        EPG.Program program = mProgramList.get(position);
        DialogFragment fragment = new EPGProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("channel", channel);
        bundle.putParcelable("program", program);
        fragment.setArguments(bundle);
        // Makes this fragment the dialog's target so the dialog can reach it.
        fragment.setTargetFragment(this, 0);
        // The dialog's class name is used as its fragment tag.
        FragmentHelper.showDialogFragment(fragment, getActivity(), fragment.getClass().getName());
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        RecyclerView.LayoutManager layoutManager = null;
        // HORIZONTAL (0) gives a linear list with that orientation, and VERTICAL (1) gives the
        // grid. Any other value returns null.
        switch (getArguments().getInt("list_orientation")) {
            case LinearLayoutManager.HORIZONTAL:
                layoutManager = new LinearLayoutManager(getActivity());
                ((LinearLayoutManager)layoutManager).setOrientation(getArguments().getInt("list_orientation"));
                break;
            case LinearLayoutManager.VERTICAL:
                layoutManager = getGridLayoutManager();
                break;
        }
        return layoutManager;
    }

    @NonNull
    private RecyclerView.LayoutManager getGridLayoutManager() {
        // Three columns. The app background is set only in grid mode.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        setBackgroundResource(R.drawable.img_app_bg);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                EPG.Program item =  mProgramList.get(position);
                switch (item.viewType) {
                    case FOOTER:
                        // The loading footer spans all three columns so it fills a full row;
                        // programs take one cell each.
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        return layoutManager;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels page downloads in flight. The callbacks also check getActivity(), covering any
        // response that arrives after detach.
        VolleyHelper.getInstance(getActivity()).cancelRequest(PROGRAMS_LIST_REQUEST_TAG);
    }

    @Override
    public boolean isSwipeToRefresh() {
        // Pull-to-refresh is enabled only when the grid (vertical) layout is in use.
        return getArguments().getInt("list_orientation") == LinearLayoutManager.VERTICAL;
    }
}
