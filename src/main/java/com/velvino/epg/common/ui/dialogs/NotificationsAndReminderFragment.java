/*
 * Shows notifications and reminders as two swipeable tabs in one screen. On attach it keeps the
 * host activity as its action bar handler. When the view is built it puts in the layout's toolbar
 * with up navigation and adds both tabs. It then links the tab strip and the view pager in both
 * directions. Last, it sets a pager adapter whose page count is taken from the tabs added just
 * before.
 */
package com.velvino.epg.common.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.ActionBar;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.ui.NotificationFragment;
import com.velvino.epg.common.ui.adapters.NotificationReminderListAdapter;

/**
 * A fragment showing notifications and reminders in two tabs
 */
public class NotificationsAndReminderFragment extends BaseFragment implements NotificationFragment.CancelListener {

    /**
     * Reference of the {@link ActionBar} listener
     **/
    private ActionBar mActionBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement ActionBar. A failed cast is rethrown as a RuntimeException
            // naming the host class, so a wrong host fails at attach rather than later in
            // onCreateView.
            mActionBar = (ActionBar) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName() + " must implement a " + ActionBar.class.getName());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification_reminders, container, false);
        // mActionBar is set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is non-null here.
        mActionBar.setActionBar((Toolbar) view.findViewById(R.id.tool_bar));

        mActionBar.setDisplayHomeAsUpEnabled();

        ViewPager viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        // Adding tabs to TabLayout
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.notifications)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.reminders)));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // This listener moves the pager when a tab is tapped. The page-change listener below does
        // the reverse, selecting the tab when the user swipes. Both are needed to keep the two
        // views in step.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));
        tabLayout.setSmoothScrollingEnabled(true);
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        //Creating our pager adapter
        NotificationReminderListAdapter notificationReminderListAdapter = new NotificationReminderListAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        // The adapter was built with tabLayout.getTabCount() after both addTab calls, so it
        // receives a count of 2. Adding or removing a tab above changes the number of pages it is
        // given.
        viewpager.setAdapter(notificationReminderListAdapter);
        return view;
    }

    @Override
    public void onCancelListener(boolean found) {

    }
}
