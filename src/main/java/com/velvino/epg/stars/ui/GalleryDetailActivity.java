/*
 * Hosts the gallery viewer. It uses the gallery-detail layout, hides the menu button and places a
 * GalleryDetailFragment into its container. The launching intent's extras become the fragment's
 * arguments, so the "url" extra reaches it.
 */
package com.velvino.epg.stars.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.BaseActivity;
import com.velvino.epg.common.utils.FragmentHelper;

public class GalleryDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_gallery_detail);
        setMenuButtonVisibility(View.GONE);


        Fragment fragment = new GalleryDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentHelper.replaceFragment(this, fragment, R.id.container_gallery_detail);
    }

}
