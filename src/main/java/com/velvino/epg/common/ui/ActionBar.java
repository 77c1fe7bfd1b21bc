/*
 * Declares toolbar and title operations for activities; BaseActivity implements each one as an
 * empty method.
 */
package com.velvino.epg.common.ui;

import android.support.v7.widget.Toolbar;

public interface ActionBar {
    void setDisplayHomeAsUpEnabled();

    void hideActionBar();

    void showActionBar();

    void setActionBarTitle(String title);

    void setActionBarLogo(int resourceId);

    void setActionBar(Toolbar toolbar);
    
}
