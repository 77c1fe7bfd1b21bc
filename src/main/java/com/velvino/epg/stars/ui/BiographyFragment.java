/*
 * Fetches a star's biography from the "url" argument and shows its text once it arrives. The
 * request starts in onActivityCreated only when the network is available; otherwise an alert is
 * shown and nothing is fetched. The progress bar is hidden on success or failure. The request is
 * tagged BIOGRAPHY so onDestroyView can cancel it.
 */
package com.velvino.epg.stars.ui;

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
import com.velvino.epg.stars.StarManager;
import com.velvino.epg.stars.dto.Biography;

public class BiographyFragment extends BaseFragment {

    /**
     * Request tag passed to the download call and to the cancel in onDestroyView, so both must use
     * this same string.
     */
    private static final String BIOGRAPHY = "Biography";

    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_biography, container, false);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!Network.isAvailable(getActivity()))
            Utility.showNoNetworkAlert(getActivity());
        else
            downloadBiography();
    }

    private void downloadBiography() {

        StarManager.downloadBiography(getActivity(), getArguments().getString("url"), new Response.Listener<Biography>() {
            @Override
            public void onResponse(Biography response) {
                // Volley can deliver the callback after the fragment has left its activity; the
                // check stops getView() and the progress bar from being touched then.
                if (getActivity() != null) {
                    mProgressBar.setVisibility(View.GONE);
                    TextView txt_biography = (TextView) getView().findViewById(R.id.biography);
                    txt_biography.setText(response.biography);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner is hidden; the biography text is left as the layout
                // provides it.
                if (getActivity() != null) {
                    mProgressBar.setVisibility(View.GONE);

                }
            }
        }, BIOGRAPHY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending biography request so its listeners do not run against a destroyed
        // view.
        VolleyHelper.getInstance(getActivity()).cancelRequest(BIOGRAPHY);
    }

}
