/*
 * Hosts the menu screen, with its floating menu button hidden, and turns an item the menu fragment
 * reports through MenuItemListener into navigation. Search, profile/settings and recharge open
 * their own screens. Any other type goes back to Home: started directly with the item when the
 * menu was opened as a new activity, otherwise returned as an OK result under "menu_item". Every
 * branch then finishes the menu.
 */
package com.velvino.epg.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.profile.ui.LoginActivity;
import com.velvino.epg.profile.ui.ProfileActivity;
import com.velvino.epg.search.ui.SearchActivity;

/**
 * Container Activity that hosts the menu screen.
 * MenuActivity.java
 */

public class MenuActivity extends BaseActivity implements MenuFragment.MenuItemListener {

    /**
     * Request code for the login that comes before recharge for a user who is not logged in.
     */
    private static final int REFRESH_PROFILE = 501;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first; its floating menu button is then hidden, since this screen
        // already is the menu.
        setLayout(R.layout.activity_menu);

        ((FloatingActionButton)findViewById(R.id.menu_btn)).setVisibility(View.GONE);

    }

    @Override
    public void onMenuItemClick(MenuItem menu) {

        switch (menu.type) {

            case "search": {

                Intent intent = new Intent(this,SearchActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing Search instance and drops the
                // screens above it instead of stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ActivityHelper.startActivityForResult(this, intent, Constants.RequestCode.MENU_PICK_REQUEST);

            } break;
            // Both types open the same profile screen.
            case "profile":
            case "settings": {

                Intent intent = new Intent(this, ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ActivityHelper.startActivity(this, intent);
            } break;
            case "recharge":{

                // A logged-in user goes straight to the profile screen with the recharge extra;
                // anyone else logs in first with the same extra, started for a result.
                if(Utility.isLoggedIn(getApplicationContext())) {

                    AnalyticsManager.SECTION = Constants.SectionType.MENU_PROFILE;
                    Intent intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("navigate_to_recharge",true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    ActivityHelper.startActivity(this, intent);
                    // Leaves the case here so the login branch below does not run.
                    break;
                }
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("navigate_to_recharge",true);
                ActivityHelper.startActivityForResult(this, intent, REFRESH_PROFILE);

            }break;
            default: {

                // With is_new_activity set, the item is forwarded to a HomeActivity brought to the
                // front; otherwise it is handed back as the result to the activity that started
                // the menu.
                if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("is_new_activity" )) {
                    Intent intent = new Intent(this, HomeActivity.class );
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("menu_item", (Parcelable) menu);
                    ActivityHelper.startActivity(this, intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("menu_item", menu);

                    setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
                }
            }
            break;
        }

        // Every case closes the menu, including those that have just started another screen.
        finish();
    }

    @Override
    public void setActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    @Override
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

}
