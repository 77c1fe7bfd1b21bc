/*
 * Shows one offer's image, title and synopsis, loaded from the "url" argument through
 * OffersManager. The steps follow the fragment life cycle: onAttach takes the host as an
 * ActionBar, onCreateView sets up the toolbar and progress bar, and onActivityCreated starts the
 * download only when the network is available. Callbacks fill the views only while the fragment is
 * attached to an activity. onResume stamps AnalyticsManager.TIME_IN, onPause posts a click-stream
 * event, and onDetach cancels the pending request by its tag. The share action sends whatever
 * title is on screen.
 */
package com.velvino.epg.offers.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.dto.ShareItem;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.ShareHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.offers.OffersManager;
import com.velvino.epg.offers.dto.OfferDetail;

/**
 * OfferDetailFragment
 */
public class OfferDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The request tag, used both when downloading and when cancelling in onDetach.
     */
    private static final String OFFER_DETAIL = "offer_detail";

    /**
     * Hidden once the download either succeeds or fails; it stays visible if no download was
     * started because the network was unavailable.
     */
    private ProgressBar mProgressBar;

    /**
     * The host activity seen as an ActionBar. It is set in onAttach, which runs before
     * onCreateView uses it.
     */
    private ActionBar mActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the share item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ActionBar fails at once with a message naming its
            // class, not later at the first toolbar call.
            mActionBar = (ActionBar) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName() + " must implement a " + ActionBar.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // set time in
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_detail, container, false);
        // This layout's own toolbar becomes the host's action bar, and only after that is
        // up-navigation turned on.
        mActionBar.setActionBar((Toolbar) view.findViewById(R.id.tool_bar));

        mActionBar.setDisplayHomeAsUpEnabled();
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
        // consume all touches on the detail layout
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every event on the layout as handled.
                return true;
            }
        });
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // check network connection
        if (!Network.isAvailable(getActivity())) {
            // With no network no request is made, so the progress bar keeps spinning and the
            // content views stay empty.
            Utility.showNoNetworkAlert(getActivity());
        } else {
            // download offer details
            downloadOfferDetail();
        }
    }

    private void downloadOfferDetail() {
        // getArguments() must hold a "url" string, which OfferDetailActivity copies from its
        // intent extras.
        OffersManager.downloadOfferDetails(getActivity(), getArguments().getString("url"), new Response.Listener<OfferDetail>() {
            @Override
            public void onResponse(OfferDetail response) {
                // The response can arrive after the fragment has left its activity; getActivity()
                // is then null and the view updates are skipped.
                if (getActivity() != null) {
                    // The loaded offer's id goes into the static AnalyticsManager.ID, so the most
                    // recent loaded offer overwrites any earlier value.
                    AnalyticsManager.ID = response.id;
                    mProgressBar.setVisibility(View.GONE);

                    NetworkImageView imageView = (NetworkImageView) getView().findViewById(R.id.image_view);
                    imageView.setDefaultImageResId(R.drawable.img_place_holder_detail);
                    imageView.setImageUrl(response.logo, VolleyHelper.getInstance(getActivity()).getImageLoader());

                    TextView title = (TextView) getView().findViewById(R.id.title);
                    title.setText(response.title);

                    TextView desc = (TextView) getView().findViewById(R.id.description);
                    desc.setText(response.synopsis);

                    // Button listeners are attached only after the data arrives, so taps before
                    // then do nothing.
                    getView().findViewById(R.id.recharge_btn).setOnClickListener(OfferDetailFragment.this);
                    getView().findViewById(R.id.upgrade_btn).setOnClickListener(OfferDetailFragment.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    // On error only the spinner is hidden; the title, description and image keep
                    // their layout defaults.
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }, OFFER_DETAIL);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // inflate the detail screen menu
        inflater.inflate(R.menu.menu_detail_screen, menu);
        // hide the related and favorite items
        menu.findItem(R.id.action_related).setVisible(false);
        // The shared detail menu is reused, and with related and favorite hidden, share is the
        // item this screen handles itself.
        menu.findItem(R.id.action_favorite).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                // The title is read from the view, so sharing before the load finishes sends the
                // layout's default title text, with an empty second field.
                ShareItem shareItem = new ShareItem.Builder(((TextView) getView().findViewById(R.id.title)).getText().toString(), "").build();
                ShareHelper.INSTANCE.share(shareItem, getActivity());
                break;
            default:
                // Items other than share, such as up-navigation, go to the base class and its
                // result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Each pause posts an OFFER_DETAIL click event stamped with the current ISO-8601 time,
        // paired in time with the TIME_IN stamp set in onResume.
        super.onPause();
        // send click stream
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.OFFER_DETAIL, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "", "",
                false, "", "", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling by tag stops a pending detail request, so its callbacks do not run against a
        // fragment that is going away.
        VolleyHelper.getInstance(getActivity()).cancelRequest(OFFER_DETAIL);
    }
}
