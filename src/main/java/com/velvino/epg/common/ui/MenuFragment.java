/*
 * Shows the menu as a two-column grid: a fixed "profile" entry built from the local "you" title
 * and the saved profile picture, followed by the configuration's menu items. A tap passes the item
 * at that position to the host activity, which must implement MenuItemListener. onResume stamps a
 * time-in for analytics and onPause posts a menu click-stream event, bracketing each visit.
 */
package com.velvino.epg.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.ui.adapters.MenuAdapter;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu fragment to show different menu to the user. These list of menu
 * configurable through configuration and one extra profile item.
 * MenuFragment.java
 */

public class MenuFragment extends BaseFragment implements RecyclerViewBaseAdapter.ItemClickListener {

    /**
     * Profile item at index 0, then the configured items, so adapter positions match the indices
     * used in onItemClick.
     */
    private final List<MenuItem> mMenuList = new ArrayList<>();
    private MenuItemListener mMenuListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement MenuItemListener; if it does not, attaching fails
            // with a RuntimeException naming the host.
            mMenuListener = (MenuItemListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement a" + MenuItemListener.class.getName());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Start time for this visit, kept in shared analytics state until the click-stream post in
        // onPause.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close ends the host activity, not just this fragment.
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // Read from the configuration downloaded at launch; its menu list fills the grid below.
        Configuration configuration = ConfigManager.getInstance().getConfiguration();

        MenuItem profileItem = new MenuItem();
        profileItem.title = getString(R.string.you);
        profileItem.type = "profile";
        profileItem.isProfile = true;
        profileItem.icon = PreferenceHelper.getInstance(getActivity()).getProfilePic();

        // Added first, so the profile entry always takes the first cell.
        mMenuList.add(profileItem);

        assert configuration != null;
        mMenuList.addAll(configuration.menu);

        recyclerView.setAdapter(new MenuAdapter(getActivity(), mMenuList, this));

    }

    @Override
    public void onItemClick(int position, View view) {
        // The position comes from the adapter, which was built on this same list.
        MenuItem item = mMenuList.get(position);
        mMenuListener.onMenuItemClick(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.MENU, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "", "", "", "",
                "",false ,"" ,"" , "");
    }


    /**
     * Implemented by the host activity, which decides where each tapped item leads.
     */
    public interface MenuItemListener {
        void onMenuItemClick(MenuItem menu);
    }
}
