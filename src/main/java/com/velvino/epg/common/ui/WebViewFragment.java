/*
 * Hosts a WebView screen. onCreateView inflates it and installs its toolbar as the activity's
 * action bar. onActivityCreated configures the WebView and loads the url argument only when a
 * network is available; otherwise it hides the progress bar and shows an alert. The progress bar
 * stays up until the first onPageFinished callback, the up arrow finishes the whole activity, and
 * onDestroyView stops and destroys the WebView.
 */
package com.velvino.epg.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velvino.epg.R;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;

/**
 * Shows a web page (feedback, privacy policy, terms, recharge payment) with its own toolbar.
 * Arguments: "actionbar_title" (string resource id of the title) and "url".
 */
public class WebViewFragment extends BaseFragment {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        mWebView = (WebView) view.findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.web_progress_bar);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.web_tool_bar);
        // The cast requires the host to be an AppCompatActivity; getSupportActionBar is called
        // only after setSupportActionBar, so it returns this toolbar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing title argument falls back to the app name; the value is a string resource id,
        // so the int overload of setTitle resolves it.
        activity.getSupportActionBar().setTitle(getArguments().getInt("actionbar_title", R.string.app_name));
        // Needed so the toolbar's up arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open inside this screen rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });

        // With no network the page is never loaded, so onPageFinished never fires, and the
        // progress bar has to be hidden here instead.
        if (!Network.isAvailable(getActivity())) {
            mProgressBar.setVisibility(View.GONE);
            Utility.showNoNetworkAlert(getActivity());
        } else {
            mWebView.loadUrl(getArguments().getString("url"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the hosting activity rather than popping a back stack entry.
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // stopLoading first halts any load still running; after destroy the WebView can no longer
        // be used, which is why this runs as the view goes away.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroyView();
    }
}
