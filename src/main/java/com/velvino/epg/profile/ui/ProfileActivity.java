package com.velvino.epg.profile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.DetailActivity;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.profile.dto.Profile;

/**
 * This activity handle the fragments for in account page for navigating
 * between profile and edit-profile
 */
public class ProfileActivity extends DetailActivity implements
        ProfileFragment.ProfileEditListener {

    @Override
    public String getDrawerTitle() {
        return "";
    }

    @Override
    public int getDrawerWidth() {
        return 0;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed so it gets the same fragment-level handling as
        // the back key.
        onBackPressed();
        return true;
    }

    /**
     * Base Activity OnCreate
     * Initializes profile fragment on the given activity on intial startup
     *
     * @param savedInstanceState - Bundle containing saved instance
     *                           information
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMenuButton();
        // A recreated activity keeps the fragments and back stack that were restored with it.
        if (savedInstanceState != null)
            return;
        // With navigate_to_recharge set to true, the edit screen opens directly with a null
        // profile instead of the profile screen.
        if(getIntent().getExtras() != null && getIntent().getExtras()
                .getBoolean("navigate_to_recharge")) {
            onEditClicked(null);
        }else {
            Fragment fragment = new ProfileFragment();
            FragmentHelper.replaceFragment(this, fragment, R.id.container);
        }
    }

    /**
     * Edit Listener for user profile - ProfileEditFragment
     *
     * @param user - Profile
     */
    @Override
    public void onEditClicked(Profile user) {
        Fragment fragment = new ProfileEditFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", user);
        fragment.setArguments(bundle);
        FragmentHelper.replaceFragmentAnimation(this, fragment, R.id.container);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onBackPressed reads getIntent(), so it must see this intent's extras.
        setIntent(intent);

        // This checks only that the key is present, so a value of false still opens the edit
        // screen, unlike onCreate.
        if(intent.getExtras() != null && intent.getExtras()
                .containsKey("navigate_to_recharge"))
            onEditClicked(null);
        else {
            Fragment fragment = new ProfileFragment();
            FragmentHelper.replaceFragment(this, fragment, R.id.container);
        }

    }

    /**
     * Base activity on back pressed
     * Handles the back navigation action (Back press action)
     * between ProfileFragment and ProfileEditFragment and end of fragments
     * exists the activity
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = FragmentHelper.getCurrentFragment(this, R.id.container);
        if (fragment instanceof ProfileFragment) {
            ((ProfileFragment) fragment).stateChangeListener();
        } else if (fragment instanceof ProfileEditFragment) {
            // getIntent() is the latest intent, which onNewIntent sets.
            if(getIntent().getExtras() != null && getIntent().getExtras()
                    .getBoolean("navigate_to_recharge"))
                ((ProfileEditFragment) fragment).checkForSaveConfirmation();
                else
                ((ProfileEditFragment) fragment).stateNavigateListener();
        } else {
            // The activity closes only when neither profile fragment is showing.
            super.onBackPressed();
        }
    }
}
