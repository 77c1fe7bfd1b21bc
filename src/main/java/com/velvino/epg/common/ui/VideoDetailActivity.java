/*
 * Hosts VideoDetailFragment and gives it the launching intent's extras as its arguments. It
 * implements ScreenListener so the fragment can switch the window's full-screen flag when the
 * device turns. The menu button is hidden, and the saved app language is reapplied on destroy.
 */
package com.velvino.epg.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.velvino.epg.R;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.LocaleHelper;
import com.velvino.epg.common.utils.PreferenceHelper;

public class VideoDetailActivity extends BaseActivity implements Constants.ScreenListener{

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_video_detail);
        setMenuButtonVisibility(View.GONE);
        Fragment fragment = new VideoDetailFragment();
        fragment.setArguments(this.getIntent().getExtras());
        FragmentHelper.replaceFragment(this, fragment, R.id.container_video);
    }

    @Override
    public void onFullscreen() {
        // Only FLAG_FULLSCREEN is added or cleared, so other window flags are left untouched.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onExitFullScreen() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocaleHelper.updateResources(this, PreferenceHelper.getInstance(this).getAppLanguageID());
    }
}
