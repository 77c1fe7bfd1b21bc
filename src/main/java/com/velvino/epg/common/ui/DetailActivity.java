package com.velvino.epg.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.common.dto.Section;
import com.velvino.epg.common.utils.Constants;

/**
 * Base of the detail screens (movie, show, news, offer, star) and of the search, results and
 * profile screens. The subclass puts its fragment in R.id.container; the related list goes in
 * R.id.related_container, inside an end drawer titled {@link #getDrawerTitle()} and
 * {@link #getDrawerWidth()} pixels wide. The drawer stays closed until a related list is added,
 * then opens by swipe or by the fragment's "related" menu action. Fragments hand their own
 * toolbar over through the ActionBar methods.
 */
public abstract class DetailActivity extends BaseActivity implements BaseFragment.RelatedListener {

    private DrawerLayout mDrawerLayout;
    private View mDrawer;
    private boolean mDrawerLocked = false;

    public abstract String getDrawerTitle();

    public abstract int getDrawerWidth();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_detail_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.detail_drawer_layout);
        mDrawer = findViewById(R.id.detail_drawer);
        ((TextView) findViewById(R.id.detail_drawer_title)).setText(getDrawerTitle());
        mDrawer.getLayoutParams().width = Math.max(getDrawerWidth(), 0);
        // Nothing to show until addRelatedFragment puts a list in the drawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawer);
        if (getSupportFragmentManager().findFragmentById(R.id.related_container) != null) {
            // A related list restored with the activity state.
            onAttachFragment(getSupportFragmentManager().findFragmentById(R.id.related_container));
        }
        showMenuButton();
    }

    /**
     * Screens without related content (search, results, profile) keep the drawer shut for good.
     */
    protected void lockDrawer() {
        mDrawerLocked = true;
        mDrawerLayout.closeDrawer(mDrawer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawer);
    }

    protected void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawer);
    }

    /**
     * Screens with a related list override this and put it in R.id.related_container.
     */
    @Override
    public void addRelatedFragment(Section section) {

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // The related list has arrived: the drawer may now be opened.
        if (fragment.getId() == R.id.related_container && !mDrawerLocked && mDrawerLayout != null
                && getDrawerWidth() > 0) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawer);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_related) {
            if (mDrawerLayout.isDrawerOpen(mDrawer)) {
                mDrawerLayout.closeDrawer(mDrawer);
            } else if (mDrawerLayout.getDrawerLockMode(mDrawer) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                mDrawerLayout.openDrawer(mDrawer);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawer)) {
            mDrawerLayout.closeDrawer(mDrawer);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A menu item picked from the menu opened here (request 100) is handed on to the screen that
     * started this one (HomeActivity), and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.RequestCode.MENU_PICK_REQUEST && resultCode == RESULT_OK && data != null && data.hasExtra("menu_item")) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void setActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    @Override
    public void setDisplayHomeAsUpEnabled() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
