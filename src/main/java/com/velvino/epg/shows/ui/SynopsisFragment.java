/*
 * Shows the synopsis on one detail screen. onCreateView keeps the progress bar, onActivityCreated
 * checks the network and starts the download through ShowsManager under the SYNOPSIS tag, the
 * listener fills the synopsis text and hides the bar, and onDestroyView cancels whatever is still
 * pending under that tag.
 */
package com.velvino.epg.shows.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.shows.ShowsManager;
import com.velvino.epg.shows.dto.Synopsis;

/**
 * Synopsis tab of a movie or show detail: the text fetched from the "url" argument. The layout
 * must contain progress_bar and synopsis.
 */
public class SynopsisFragment extends BaseFragment {

    /**
     * Request tag shared by the download and the cancel in onDestroyView.
     */
    private static final String SYNOPSIS = "Synopsis";

    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_synopsis, container, false);
        // Kept in a field because both listeners hide it once the request ends.
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no network the request is never sent, so the progress bar stays visible.
        if (!Network.isAvailable(getActivity()))
            Utility.showNoNetworkAlert(getActivity());
        else
            downloadSynopsis();
    }

    private void downloadSynopsis() {

        // Requires arguments holding a "url" string; with no arguments set, getArguments() is null
        // and this line throws.
        ShowsManager.downloadSynopsis(getActivity(), getArguments().getString("url"), new Response.Listener<Synopsis>() {
            @Override
            public void onResponse(Synopsis response) {
                // The response can arrive after the fragment is detached. getActivity() is then
                // null and the views are left alone. A hit without _source gives a null response.
                if (getActivity() != null && getView() != null) {
                    // The bar is hidden on success even when response is null, so an empty reply
                    // leaves an empty text view rather than a spinner.
                    mProgressBar.setVisibility(View.GONE);
                    if (response != null) {
                        TextView txtSynopsis = (TextView) getView().findViewById(R.id.synopsis);
                        txtSynopsis.setText(response.synopsis);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the bar is hidden on failure; no message is shown and the text keeps its
                // layout default.
                if (getActivity() != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }, SYNOPSIS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending request tagged SYNOPSIS when the view is destroyed.
        VolleyHelper.getInstance(getActivity()).cancelRequest(SYNOPSIS);
    }

}
