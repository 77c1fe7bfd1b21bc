/*
 * Hosts the language list fragment as the whole content view. It passes the is_from_profile flag
 * on so the fragment can show an up arrow and later restart the home screen.
 */
package com.velvino.epg.language.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.FragmentHelper;

/**
 * Activity to launch change language fragment screen
 */

public class ChangeLanguageActivity extends AppCompatActivity implements BaseFragment.AppBarResetListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageListFragment fragment = new LanguageListFragment();
        // Arguments are set only when the flag is true; with no bundle the fragment treats the
        // launch as not from profile.
        if (null != getIntent() && getIntent().getBooleanExtra("is_from_profile", false)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_profile", true);
            fragment.setArguments(bundle);
        }
        FragmentHelper.popBackStackAndReplace(getSupportFragmentManager(),
                android.R.id.content,
                fragment);
    }

    @Override
    public void onResetAppBar() {

    }
}
