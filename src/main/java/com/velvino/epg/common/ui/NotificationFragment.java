/*
 * Lists notification history from the configuration's "notification_history" URL; tapping an item
 * posts it as read to the "notification_read" URL and then reloads the list without the spinner.
 * The parent fragment must implement CancelListener, and both the cancel and OK buttons report
 * true to it. Network callbacks check getActivity() before touching views, so late responses after
 * detaching are ignored. The progress bar and the empty view are switched by hand around each
 * request.
 */
package com.velvino.epg.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velvino.epg.R;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.Notification;
import com.velvino.epg.common.dto.Notifications;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.ui.adapters.NotificationListAdapter;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the logics of Notification Screen
 * NotificationFragment.java
 */

public class NotificationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private NotificationListAdapter mAdapter;
    private ListView mListView;
    private List<Notification> mList = new ArrayList<> ();
    private CancelListener mCancelListener;
    /**
     * Shows the spinner for list downloads; cleared after the first successful read, so reloads
     * after a read skip it.
     */
    private boolean isLoader = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // Casts the parent fragment, not the context: a parent that is not a CancelListener
            // throws, and with no parent the listener is null.
            mCancelListener = (CancelListener)getParentFragment();

        }catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName() + " must implement a base frgament");
        }
    }

    /**
     * creates the instance of notification fragment layout and return the view
     * @param inflater inflates the layout
     * @param container layout container
     * @param savedInstanceState
     * @return view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);

        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        view.findViewById(R.id.cancel_notification).setOnClickListener(this);
        view.findViewById(R.id.ok_notification).setOnClickListener(this);
        return view;
    }

    /**
     * Activity bind after the onCreate() method of activity
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Downloads once the host activity exists, since the request and the dialogs need
        // getActivity().
        downloadNotificationList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_notification:
                // Both buttons report the same value, so the parent cannot tell them apart.
                mCancelListener.onCancelListener(true);
                break;

            case R.id.ok_notification:
                mCancelListener.onCancelListener(true);
                break;
        }
    }

    private void downloadNotificationList(){

        // Offline: only an alert, with no spinner and no empty view.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        }else{

            if(isLoader) getView().findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

            Configuration configuration = ConfigManager.getInstance().getConfiguration();

            assert configuration != null;
            // The history URL is looked up by its account key in the configuration.
            MenuItem menuItem = configuration.getAccountItem("notification_history");

            assert menuItem != null;
            BaseConnectionManager.getNotifications(getActivity()
                    , menuItem.url
                    , new Response.Listener<Notifications>() {
                        @Override
                        public void onResponse(Notifications response) {

                            if (getActivity() != null) {
                                getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                                // The list is replaced in place, so the positions in onItemClick
                                // index the newest data.
                                mList.clear();
                                mList.addAll(response.notifications);
                                // A new adapter is set only when there are items; an empty
                                // response shows the empty view instead.
                                if(mList.size() != 0){
                                    mAdapter = new NotificationListAdapter(getActivity(), mList);
                                    mListView.setAdapter(mAdapter);

                                }
                               if(mList.size() == 0){
                                   getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                               }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (getActivity() != null) {

                                // A failed download looks the same as an empty list: the spinner
                                // hides and the empty view shows.
                                getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                                getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);

                            }

                        }
                    });
        }

    }

    /**
     * Send the Read API on tapping the notification item
     * @param rid read item id
     */
    private void sendReadStatus(String rid){

        // The spinner is shown for the read request itself, regardless of isLoader.
        getView().findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        // The request body is this Notification built from the rid, sent as Gson JSON below.
        Notification notification = new Notification(rid);

        Configuration configuration = ConfigManager.getInstance().getConfiguration();

        assert configuration != null;
        MenuItem menuItem = configuration.getAccountItem("notification_read");

        assert menuItem != null;
        BaseConnectionManager.sendReadStatus(getActivity()
                , menuItem.url
                , new Response.Listener<PostResponse>() {
                    @Override
                    public void onResponse(PostResponse response) {

                        if (getActivity() != null) {

                            getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);

                            // After a read, the list reloads quietly so it reflects the new status
                            // without the spinner flashing again.
                            isLoader = false;
                            downloadNotificationList();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Also checks getView(), because the alert and the spinner both need a
                        // live view.
                        if (getActivity() != null && getView() != null) {
                            getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            Utility.showAlertDialog(getActivity(), getString(R.string.low_network_connectivity));
                        }

                    }
                }, new Gson().toJson(notification));

        // Logs the same JSON body at debug level.
        Log.d("Debug=------",new Gson().toJson(notification));
    }

    /**
     * Handles the listener to identify which notification tapped by the user
     * @param parent list parent
     * @param view view
     * @param position tapped notification index position
     * @param id id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList, the list the adapter shows; the list itself is refreshed
        // only after the read request succeeds.
        sendReadStatus(mList.get(position).rid);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Interface to handle the Click listener Notifiction fragment click
     */
    public interface CancelListener{

        /**
         * Called on tapping cancel_notification or ok_notification button on notification fragment
         * @param isCancelListener cancel flag
         */
        void onCancelListener(boolean isCancelListener);


    }
}
