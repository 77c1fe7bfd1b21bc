/*
 * Hosts the personalization flow in R.id.container: it starts at the language step, and the Next
 * button moves on to the genre step and then the star step, where it finishes the flow. Whichever
 * fragment is in the container drives the header through PersonalizationListener, setting the
 * title, the caption, the Done button text and whether Next is enabled. A back stack listener
 * labels Next as done on the star step and as next on the other steps.
 */
package com.velvino.epg.personalization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ui.BaseActivity;
import com.velvino.epg.common.ui.HomeActivity;
import com.velvino.epg.common.utils.ActivityHelper;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.profile.ui.LoginActivity;

public class PersonalizationActivity extends BaseActivity implements View.OnClickListener, PersonalizationBaseFragment.PersonalizationListener, FragmentManager.OnBackStackChangedListener {

    private ProgressBar mProgressBar;
    private TextView mTitle;
    private TextView mCaption;
    private Button mDoneBtn;
    private Button mNextBtn;

    /**
     * Holds the button type last passed to setButton.
     */
    private PersonalizationBaseFragment.PersonalizationButton mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalization);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.GONE);

        mTitle = (TextView) findViewById(R.id.title);
        mCaption = (TextView) findViewById(R.id.caption);

        mDoneBtn = (Button) findViewById(R.id.done);
        mDoneBtn.setOnClickListener(this);

        mNextBtn = (Button) findViewById(R.id.next);
        mNextBtn.setOnClickListener(this);


        // The flow starts at the language step; a recreated activity keeps its restored step.
        if (savedInstanceState == null)
            FragmentHelper.replaceFragment(this, new ChooseLanguageFragment(), R.id.container);

        getSupportFragmentManager().addOnBackStackChangedListener(this);



    }

    @Override
    public void onClick(View v) {
        // Every fragment placed in the container must implement PersonalizationButtonListener, or
        // this cast throws.
        Constants.PersonalizationButtonListener buttonListener = (Constants.PersonalizationButtonListener) FragmentHelper.getCurrentFragment(this, R.id.container);
        switch (v.getId()) {
            case R.id.next: {
                Fragment currentFragment = FragmentHelper.getCurrentFragment(this, R.id.container);

                // On the star step Next acts as Done: it reports the NEXT button to onDone and
                // disables itself so repeated taps do not finish the flow again.
                if(currentFragment instanceof ChooseStarFragment){
                    AnalyticsManager.SECTION = Constants.SectionType.DONE;
                    buttonListener.onDone(PersonalizationBaseFragment.PersonalizationButton.NEXT);
                    v.setEnabled(false);
                }else {
                    // Other steps move on only when the fragment's onNext agrees; the genre step
                    // leads to the star step, and any other step leads to the genre step.
                    if (buttonListener.onNext()) {
                        AnalyticsManager.SECTION = Constants.SectionType.NEXT;
                        if (currentFragment instanceof ChooseGenreFragment)
                            FragmentHelper.replaceAndAddFragment(this, new ChooseStarFragment(), R.id.container);
                        else
                            FragmentHelper.replaceAndAddFragment(this, new ChooseGenreFragment(), R.id.container);
                    }
                }
                break;
            }
            case R.id.done: {
                // Done always finishes with SKIP, whatever the current step.
                buttonListener.onDone(PersonalizationBaseFragment.PersonalizationButton.SKIP);
                break;
            }
        }
    }


    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setCaption(String caption) {
        mCaption.setText(caption);

    }

    @Override
    public void setButton(String title, PersonalizationBaseFragment.PersonalizationButton button) {
        mButton = button;
        mDoneBtn.setText(title);

    }

    @Override
    public void onSkip() {
        AnalyticsManager.SECTION = Constants.SectionType.DONE;
        // With preferences saved, a logged-in user goes to home and anyone else to login; without
        // saved preferences the user goes to home directly.
        if (PreferenceHelper.getInstance(this).isUserPreferenceSet()) {
            ActivityHelper.startActivity(this, new Intent(this, Utility.isLoggedIn(this) ? HomeActivity.class : LoginActivity.class));
        }else {
            Intent intent=new Intent(this,HomeActivity.class);
            ActivityHelper.startActivity(this, intent);
        }
    }

    @Override
    public void setTappable(boolean value) {
        // ChooseStarFragment keeps Next disabled through this until its first response arrives.
        mNextBtn.setEnabled(value);

    }

    @Override
    public void onBackStackChanged() {
        // Runs after each back stack change, so going back from the star step brings back the next
        // label and shows the Done button again.
        Fragment fragment = FragmentHelper.getCurrentFragment(this, R.id.container);
        if(fragment instanceof ChooseStarFragment){
            mNextBtn.setText(getString(R.string.done));
        }else {
            mNextBtn.setText(getString(R.string.next));
            mDoneBtn.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
