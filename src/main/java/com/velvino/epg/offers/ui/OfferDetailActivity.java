/*
 * Hosts OfferDetailFragment and passes the launching intent's extras straight through as the
 * fragment's arguments, which is where the fragment reads its "url". The fragment goes into
 * R.id.container. The drawer title is empty and the drawer is half the screen width.
 */
package com.velvino.epg.offers.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.DetailActivity;
import com.velvino.epg.common.utils.FragmentHelper;

/**
 * OfferDetailActivity
 */
public class OfferDetailActivity extends DetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment newOfferDetailFragment = new OfferDetailFragment();
        newOfferDetailFragment.setArguments(getIntent().getExtras());
        FragmentHelper.replaceFragment(this, newOfferDetailFragment, R.id.container);
    }

    /**
     * Get drawer title
     */
    @Override
    public String getDrawerTitle() {
        return "";
    }

    @Override
    public int getDrawerWidth() {
        // The width is half the display width in pixels, for example 1080 px gives a 540 px
        // drawer.
        return getResources().getDisplayMetrics().widthPixels / 2;
    }
}
