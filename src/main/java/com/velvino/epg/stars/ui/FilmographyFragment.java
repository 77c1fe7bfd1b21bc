/*
 * Loads a star's film list from the "url" argument into a vertical RecyclerView. onActivityCreated
 * attaches a FilmographyAdapter built over mFilmList and then starts the download. Responses
 * append to that same list and notify the adapter, and while isRefreshing() is true they replace
 * the list instead. Failures become short toasts chosen by error type, and the request tagged
 * FILM_LIST is cancelled when the view is destroyed.
 */
package com.velvino.epg.stars.ui;

import android.content.Context;
import android.os.Bundle;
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
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.RecyclerViewFragment;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.stars.StarManager;
import com.velvino.epg.stars.dto.Film;
import com.velvino.epg.stars.dto.FilmoGraphy;
import com.velvino.epg.stars.ui.adapter.FilmographyAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilmographyFragment extends RecyclerViewFragment {

    private BaseFragment.ItemClickListener mItemClickListener;

    private static final String FILM_LIST = "film_list";
    /**
     * Handed to the adapter in onActivityCreated; it is only changed in place with clear and
     * addAll, each followed by notifyDataSetChanged on that adapter.
     */
    private List<Film> mFilmList = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting the context makes a host that does not implement ItemClickListener fail at
        // attach time, with a RuntimeException naming the required interface.
        try {
            mItemClickListener = (BaseFragment.ItemClickListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString()
                    + " must implement a "
                    + BaseFragment.ItemClickListener.class.getName());
        }
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setAdapter(new FilmographyAdapter(mFilmList, this));
        downloadFilmList();
    }

    private void downloadFilmList() {

        // With no network only an alert is shown and no request is made.
        if (!Network.isAvailable(getActivity()))
            Utility.showNoNetworkAlert(getActivity());
        else
            StarManager.downloadFilmList(getActivity(), getArguments().getString("url"), new Response.Listener<FilmoGraphy>() {
                @Override
                public void onResponse(FilmoGraphy response) {
                    if (getActivity() != null) {
                        hideProgressBar();
                        FilmographyAdapter adapter = ((FilmographyAdapter) mRecyclerView.getAdapter());
                        // During a refresh the old items are dropped first, so the new sections
                        // replace the list. For example, 12 films on screen and a refresh
                        // returning 12 leaves 12, not 24.
                        if (isRefreshing()) {
                            mFilmList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Cleared only after the isRefreshing() check, because that check decides
                        // whether the list is emptied.
                        setRefreshing(false);
                        mFilmList.addAll(response.sections);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    if(getActivity() != null) {


                        // Timeouts need an exact class match, while the later branches use
                        // instanceof and so also catch subclasses; the first matching branch wins
                        // and only one toast is shown.
                        if(error.getClass().equals(TimeoutError.class))
                        {
                            // Show timeout error message
                            Toast.makeText(getActivity(),
                                    "Oops. Timeout error!",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else if(error instanceof NetworkError)
                        {
                            Toast.makeText(getActivity(),
                                    "networ Error",
                                    Toast.LENGTH_SHORT).show();
                            // Network Error
                        }
                        else if(error instanceof AuthFailureError)
                        {
                            Toast.makeText(getActivity(),
                                    "Authentcation Error",
                                    Toast.LENGTH_SHORT).show();
                            //Error indicating that there was an Authentication Failure while performing the request.
                        }
                        else if(error instanceof ServerError)
                        {
                            Toast.makeText(getActivity(),
                                    "ServerError",
                                    Toast.LENGTH_SHORT).show();
                            //Indicates that the server responded with an error response
                        }
                        else if(error instanceof ParseError ||
                                (error.getCause() instanceof JsonSyntaxException))
                        {

                            Toast.makeText(getActivity(),
                                    "ServerError",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else if(error.getCause() instanceof NullPointerException)
                        {

                            Toast.makeText(getActivity(),
                                    "NullPointerException",
                                    Toast.LENGTH_SHORT).show();
                        } else {

                            // Only errors matching none of the branches above get here. The empty
                            // view and handleResponseError() appear only when no films are loaded
                            // yet; films already on screen are kept.
                            if(mFilmList == null || mFilmList.size() == 0)
                            {
                                setEmptyView();
                                handleResponseError();
                            }
                        }

                        // Logged for every error, after whichever branch ran.
                        Log.d("Debug", "error - " + error.getMessage());
                    }
                }
            }, FILM_LIST);
    }

    @Override
    public void onRefresh() {
        // Reuses the normal download path; its response replaces the list when isRefreshing() is
        // true.
        super.onRefresh();
        downloadFilmList();
    }

    @Override
    public void onItemClick(int position, View v) {
    }

    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending FILM_LIST request so no callback updates a destroyed view.
        VolleyHelper.getInstance(getActivity()).cancelRequest(FILM_LIST);
    }
}
