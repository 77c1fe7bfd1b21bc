/*
 * Hosts SearchFragment in R.id.container with the drawer locked, empty drawer title and zero
 * drawer width; unlike ResultsActivity, it passes no intent extras to the fragment.
 */
package com.velvino.epg.search.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.DetailActivity;
import com.velvino.epg.common.utils.FragmentHelper;

public class SearchActivity extends DetailActivity {

    @Override
    public String getDrawerTitle() {
        return "";
    }

    @Override
    public int getDrawerWidth() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        lockDrawer();
        Fragment searchFragment = new SearchFragment();
        FragmentHelper.replaceFragment(this, searchFragment, R.id.container);
    }
}
