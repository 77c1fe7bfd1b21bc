/*
 * Lists the user's reminders in a dialog and deletes the ones the user has checked. Both the
 * download and the delete use the URL of the "reminders" account item in the ConfigManager
 * configuration. mList is the one list shared by the adapter, the item click handler and
 * deleteReminders. Each row's isChecked flag is its selection, and mSelectedCount mirrors how many
 * flags are set so the delete button can be enabled. After a successful delete the list is
 * downloaded again.
 */
package com.velvino.epg.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velvino.epg.R;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.dto.Reminder;
import com.velvino.epg.common.dto.ReminderPost;
import com.velvino.epg.common.dto.Reminders;
import com.velvino.epg.common.dto.RemindersPost;
import com.velvino.epg.common.ui.adapters.ReminderListAdapter;
import com.velvino.epg.common.ui.dialogs.BaseDialogFragment;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.URLBuilder;
import com.velvino.epg.common.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReminderFragment extends BaseDialogFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

    private ListView mListView;
    /**
     * Backing list given to ReminderListAdapter. It is cleared and refilled in place, so the
     * adapter keeps the same reference across downloads.
     */
    private List<Reminder> mList = new ArrayList<>();
    private ReminderListAdapter mAdapter;
    private Button mDeleteBtn;
    /**
     * Number of rows whose isChecked is true, kept up to date by onItemClick; it decides whether
     * the delete button is enabled.
     */
    private int mSelectedCount;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder_list, container, false);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        // The selection the code reads is each Reminder's isChecked flag, not the ListView's own
        // checked state.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mDeleteBtn = (Button)view.findViewById(R.id.delete);
        mDeleteBtn.setOnClickListener(this);
        // The progress bar starts hidden and is shown around each request.
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The download starts only here because downloadReminderList needs getView(), which exists
        // only once the view has been created.
        downloadReminderList();
    }

    private void downloadReminderList() {
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        }
        else {
            getView().findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("reminders");
            BaseConnectionManager.getReminderList(
                    getActivity(),
                    menuItem.url,
                    new Response.Listener<Reminders>() {
                        @Override
                        public void onResponse(final Reminders response) {
                            // After detach, getActivity() is null and the view can no longer be
                            // used, so the response is dropped.
                            if (ReminderFragment.this.getActivity() == null) {
                                return;
                            }
                            getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            mList.clear();
                            // Old rows, including their isChecked flags, are replaced by the
                            // server's list.
                            mList.addAll(response.reminders);

                            // The adapter is created on the first response and reused afterwards;
                            // notifyDataSetChanged redraws it from the refilled mList.
                            if (mAdapter == null) {
                                mAdapter = new ReminderListAdapter(getActivity(), mList);
                                mListView.setAdapter(mAdapter);
                            }
                            else {
                                mAdapter.notifyDataSetChanged();
                            }
                            // The empty view is made visible when the server returns no rows.
                            if(mList.size() == 0) {
                                getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            }
                        } },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            if (ReminderFragment.this.getActivity() == null) {
                                return;
                            }
                            getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            // A failed download shows the same empty view as an empty list does.
                            getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                        }
                    }
            );
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.delete:
                deleteReminders();
                break;
        }
    }

    private void deleteReminders() {
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        }
        else {
            getView().findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            RemindersPost reminders = new RemindersPost();
            reminders.reminders = new ArrayList<>();
            // Volley sends no body with a DELETE, so the ids also go in the query (id=a,b).
            List<String> ids = new ArrayList<>();

            // Each checked row's id goes into both the JSON body and the ids list. For example,
            // rows x, y and z with x and z checked give the body ids [x, z] and the query id=x,z.
            for(int i=0;i<mList.size();i++) {
                if (mList.get(i).isChecked) {
                    ReminderPost reminder = new ReminderPost();
                    reminder.id = mList.get(i).id;
                    reminders.reminders.add(reminder);
                    ids.add(reminder.id);
                }
            }

            MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("reminders");
            BaseConnectionManager.deleteReminder(
                    getActivity(),
                    URLBuilder.getURL(menuItem.url, Collections.singletonMap("id", TextUtils.join(",", ids))),
                    new Response.Listener<PostResponse>() {
                        @Override
                        public void onResponse(final PostResponse response) {
                            if (ReminderFragment.this.getActivity() == null) {
                                return;
                            }
                            getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            // Reloading from the server removes the deleted rows. Until the new
                            // list arrives, notifyDataSetChanged just redraws the current rows.
                            downloadReminderList();
                            mAdapter.notifyDataSetChanged();
                        } },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            if (ReminderFragment.this.getActivity() == null) {
                                return;
                            }
                            getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            // Any failed delete is reported with the low-connectivity message.
                            Utility.showAlertDialog(getActivity(), getString(R.string.low_network_connectivity));
                        }
                    },
                    new Gson().toJson(reminders)
            );
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Toggles the row and keeps mSelectedCount in step. Checking two rows and then unchecking
        // one leaves the count at 1, so delete stays enabled.
        mList.get(position).isChecked = !mList.get(position).isChecked;
        if (mList.get(position).isChecked) {
            mSelectedCount++;
        }
        else {
            mSelectedCount--;
        }
        mAdapter.notifyDataSetChanged();

        // Delete is enabled exactly when at least one row is counted as checked.
        if (mSelectedCount == 0) {
            mDeleteBtn.setEnabled(false);
        }
        else {
            mDeleteBtn.setEnabled(true);
        }
    }


}
