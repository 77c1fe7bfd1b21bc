/*
 * Creates a fresh fragment for each pager position: position 0 gets the notification list and
 * every other position gets the reminder list. FragmentStatePagerAdapter may drop these pages and
 * create them again later, keeping only their saved state.
 */
package com.velvino.epg.common.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvino.epg.common.ui.NotificationFragment;
import com.velvino.epg.common.ui.ReminderFragment;

/**
 * Pages of the notifications and reminders screen: the notification list on tab 0 and the
 * reminder list on tab 1.
 */
public class NotificationReminderListAdapter extends FragmentStatePagerAdapter {

    private static final int TAB_NOTIFICATIONS = 0;

    private final int mTabCount;

    /**
     * @param fragmentManager manager the pages are added to
     * @param tabCount        number of tabs, one page each
     */
    public NotificationReminderListAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        // getItem has only two kinds of page, so with a count above 2 the extra tabs also show the
        // reminder list.
        mTabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == TAB_NOTIFICATIONS) {
            return new NotificationFragment();
        }
        return new ReminderFragment();
    }

    @Override
    public int getCount() {
        return mTabCount;
    }
}
