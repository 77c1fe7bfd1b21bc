/*
 * Hosts the login flow in a single container. LoginFragment is shown first, and the sign-up and
 * forgot-password screens are pushed over it. Where to go after a login or a skip depends on
 * boolean extras in the launching intent. Child screens report back through the listener
 * interfaces this activity implements, and several of them finish by calling onBackPressed.
 * Back-stack changes hide the action bar on the login screen and show it on the others.
 */
package com.velvino.epg.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.facebook.FacebookSdk;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.BaseActivity;
import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.LocaleHelper;
import com.velvino.epg.common.utils.PreferenceHelper;

/**
 * Activity to login with facebook, google plus sign ,create a new account and recover password.
 *
 */
public class LoginActivity extends BaseActivity implements LoginFragment.LoginListener, ForgotPasswordFragment.ForgotPasswordListener,
        FragmentManager.OnBackStackChangedListener,SignUpFragment.SignUpListener
{
    private static final int REFRESH_PROFILE = 501;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Starts hidden because the first screen is LoginFragment; onBackStackChanged keeps it in
        // step after that.
        getSupportActionBar().hide();
        // Registered before any fragment transaction, so every later change updates the action
        // bar.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // A recreated activity keeps the screen and back stack that were restored with it.
        if (savedInstanceState == null)
            FragmentHelper.replaceFragment(this, new LoginFragment(), R.id.container);
    }

    /**
     * Start Home Screen
     */
    private void startHomeActivity()
    {
        // finish removes the login screen from the task, so Back from home does not return to it.
        ActivityHelper.startActivity(this, new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Each back press also disconnects the Google client and drops its shared instance;
        // getInstance creates an instance first if none exists.
        GooglePlusManager.getInstance(this).onStop();
    }

    @Override
    public void onSkipLogin()
    {
        // When launched from the profile or a detail page, skipping just closes login and returns
        // to the caller; otherwise the home screen is started.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("is_from_profile") ||
                getIntent().getExtras() != null && getIntent().getExtras().getBoolean("is_from_detail_page"))
        {
            finish();
        }
        else
        {
            ActivityHelper.startActivity(this, new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    public void onSignUP()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Sign Up");
        actionBar.show();
        FragmentHelper.replaceAndAddFragment(this, new SignUpFragment(), R.id.container);
    }

    @Override
    public void onLoginSuccess(String name, String email)
    {
        // Checked in order: navigate_to_recharge opens ProfileActivity with CLEAR_TOP and
        // SINGLE_TOP, is_from_profile returns the name and email to the caller as a RESULT_OK
        // result, and otherwise the home screen opens.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("navigate_to_recharge"))
        {
            Intent profileIntent = new Intent(this, ProfileActivity.class);
            profileIntent.putExtra("navigate_to_recharge",true);
            profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityHelper.startActivity(LoginActivity.this, profileIntent);
            finish();
        }
        else if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("is_from_profile"))
        {
            Intent profileIntent = new Intent(this, ProfileActivity.class);
            profileIntent.putExtra("NAME", name);
            profileIntent.putExtra("EMAIL", email);
            // This Intent only carries the result extras back to the caller; it is never started.
            setResult(Activity.RESULT_OK, profileIntent);
            finish();
        }
        else
        {

            startHomeActivity();
        }
    }

    @Override
    public void onForgotPassword()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.forgot_password_text));
        actionBar.show();
        FragmentHelper.replaceAndAddFragment(this, new ForgotPasswordFragment(), R.id.container);
    }

    @Override
    public void onForgotPasswordSuccess()
    {
        // Leaves the forgot-password screen through onBackPressed, which also resets
        // GooglePlusManager.
        onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        // Returning true marks up navigation as handled.
        return true;
    }

    @Override
    public void onBackStackChanged()
    {
        // Runs after each push or pop, so the action bar follows whichever fragment is now in the
        // container.
        Fragment fragment = FragmentHelper.getCurrentFragment(this, R.id.container);
        if (fragment instanceof LoginFragment)
        {
            getSupportActionBar().hide();
        }
        else
        {
            getSupportActionBar().show();
        }
    }

    @Override
    public void onSignUPSuccess()
    {
        onBackPressed();
    }

    @Override
    public void onLogin()
    {
        // Goes back through onBackPressed instead of starting a new login screen.
        onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Reapplies the saved app language to the resources once this activity is destroyed.
        LocaleHelper.updateResources(this, PreferenceHelper.getInstance(this).getAppLanguageID());
    }
}
