/*
 * Sign-up screen that validates the email and both password fields, then posts the form to the
 * sign-up URL taken from the configuration and reports the outcome to the host activity. The host
 * must implement SignUpListener. It gets onLogin from the login link, and onSignUPSuccess after
 * the user dismisses a success alert. Two paths reach doSignUp: the sign-up button and the Done
 * action on the phone field. Validation checks fields in order and stops at the first failure. The
 * request carries the tag SIGN_UP so onDestroyView can cancel it.
 */
package com.velvino.epg.profile.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.Configuration;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.profile.LoginConnectionManager;

import java.util.HashMap;
import java.util.Map;

public  class SignUpFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {

    /**
     * Used both as the configuration key for the sign-up URL and as the Volley request tag, so the
     * request sent in doSignUp is the one cancelled in onDestroyView.
     */
    private static final String SIGN_UP                              = "sign_up";
    /**
     * Fields are held as TextInputLayout wrappers so errors can be shown on the wrapper; the text
     * itself is always read through getEditText().
     */
    private TextInputLayout mName;
    private TextInputLayout mEmail;
    private TextInputLayout mPassword;
    private TextInputLayout mConfirmPassword;
    private TextInputLayout mPhoneNumber;

    /**
     * The host activity, cast in onAttach; every navigation out of this screen goes through it.
     */
    private SignUpListener  mSignUpListener;

    public interface SignUpListener {
        public void onLogin();
        public void onSignUPSuccess();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time with a
            // RuntimeException naming its class, not later on the first click.
            mSignUpListener = (SignUpListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName() + " must implement " + SignUpFragment.SignUpListener.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the entry time as an ISO 8601 string in a static field shared through
        // AnalyticsManager.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        view.findViewById(R.id.sign_up_btn).setOnClickListener(this);
        TextView mLogin = (TextView) view.findViewById(R.id.login);
        // The login prompt is an HTML string resource, so it is parsed with Html.fromHtml before
        // display; the whole TextView acts as the login link.
        mLogin.setText(Html.fromHtml(getString(R.string.already_have_an_account)));
        mLogin.setOnClickListener(this);
        mName = (TextInputLayout) view.findViewById(R.id.name_wrapper);
        mEmail  = (TextInputLayout) view.findViewById(R.id.email_wrapper);
        mPassword = (TextInputLayout) view.findViewById(R.id.password_wrapper);
        mConfirmPassword = (TextInputLayout) view.findViewById(R.id.confirm_password_wrapper);
        mPhoneNumber = (TextInputLayout) view.findViewById(R.id.phone_number_wrapper);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard opens on the name field, the first field of the form.
        Utility.showSoftKeyBoard(mName.getEditText(), getActivity());
        // Only the phone field gets the editor listener, so Done there submits the form.
        mPhoneNumber.getEditText().setOnEditorActionListener(this);
        // Email and both password fields share the focus handler in onFocusChange.
        mEmail.getEditText().setOnFocusChangeListener(this);
        mPassword.getEditText().setOnFocusChangeListener(this);
        mConfirmPassword.getEditText().setOnFocusChangeListener(this);
        mEmail.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so only typing or pasting calls
                // handleLoginError; pure deletions (count 0) leave the field as it is.
                if(count > 0) {
                    Utility.handleLoginError(mEmail, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPassword.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count > 0) {
                    Utility.handleLoginError(mPassword, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mConfirmPassword.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count > 0) {
                    Utility.handleLoginError(mConfirmPassword, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The login link is the TextView wired in onCreateView. Any other id falls to the default
        // branch and is ignored.
        switch (v.getId()) {
            case R.id.sign_up_btn:
                doSignUp();
                break;
            case R.id.login:
                mSignUpListener.onLogin();
                break;

            default:
                break;
        }
    }

    private String getString(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void doSignUp() {
        String email = getString(mEmail.getEditText());
        String password = getString(mPassword.getEditText());
        String confirmPass = getString(mConfirmPassword.getEditText());
        // Nothing further happens on invalid input; isValidCredential has already marked the
        // failing field.
        if(isValidCredential(email, password, confirmPass)) {
            Utility.hideSoftKeyboard(getActivity());
            // The keyboard is hidden before the network check, so the no-network alert is not
            // covered by it.
            if(!Network.isAvailable(getActivity())) {
                Utility.showNoNetworkAlert(getActivity());
            } else {
                Map<String, String> postParams = new HashMap<>();
                postParams.put("email", email);
                postParams.put("password", password);
                postParams.put("confirm_password", confirmPass);
                // Name and mobile number are not validated; they are sent trimmed, and may be
                // empty strings.
                postParams.put("name", getString(mName.getEditText()));
                postParams.put("mobile_number", getString(mPhoneNumber.getEditText()));

                // The dialog is final so both callbacks can dismiss it.
                final ProgressDialog dialog = Utility.getProgressDialog(getActivity(), getString(R.string.signing_in));
                dialog.show();
                Configuration config = ConfigManager.getInstance().getConfiguration();
                // The URL comes from the configuration's account item keyed "sign_up".
                MenuItem menuItem = config.getAccountItem(SIGN_UP);
                LoginConnectionManager.doSignup(getActivity(), menuItem.url, new Response.Listener<PostResponse>() {
                    @Override
                    public void onResponse(PostResponse response) {
                        // The fragment may have been detached while the request ran; with no
                        // activity the response is dropped.
                        if(getActivity() != null) {
                            if (response != null) {
                                // The response is handled before the dialog is dismissed.
                                processSignUpResponse(response);
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(getActivity() != null) {
                            dialog.dismiss();
                        }
                    }
                }, postParams, SIGN_UP);
            }
        }

    }

    private void handleEditTextError(TextInputLayout editText, String errorMsg) {
        // Tints the field's underline red, shows the message on the wrapper, then moves focus
        // there so the user lands on the field to correct.
        editText.getEditText().getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        editText.setError(errorMsg);
        editText.getEditText().requestFocus();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: email empty, email format,
     * password empty, confirmation empty. Fields that pass are reset to gray with their error
     * hidden. Example: a valid email and an empty password turn email gray and password red with
     * field_mandatory, and the confirmation is left untouched.
     */
    private boolean isValidCredential(String email, String password, String confirmPass) {
        boolean isValid = false;

        if (TextUtils.isEmpty(email)) {
            handleEditTextError(mEmail, getString(R.string.field_mandatory));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            handleEditTextError(mEmail, getString(R.string.email_id_error));
        } else {
            mEmail.getEditText().getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            mEmail.setErrorEnabled(false);
            if (TextUtils.isEmpty(password)) {
                handleEditTextError(mPassword, getString(R.string.field_mandatory));
            } else {
                mPassword.getEditText().getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                mPassword.setErrorEnabled(false);
                if (TextUtils.isEmpty(confirmPass)) {
                    handleEditTextError(mConfirmPassword, getString(R.string.field_mandatory));
                } else {
                    mConfirmPassword.getEditText().getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                    mConfirmPassword.setErrorEnabled(false);
                    // The only path that sets true, reached after all three fields are non-empty
                    // and the email matches.
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    private void processSignUpResponse(PostResponse response) {
        // Only status 200 counts as success. Any other status shows the server's message in a
        // plain alert and keeps the user on this screen.
        switch (response.getStatus()) {
            case 200:
                Utility.showAlertDialog(getActivity(), response.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Navigation waits until the user taps the alert button, so the success
                        // message is seen first.
                        mSignUpListener.onSignUPSuccess();
                    }
                });
                break;
            default:
                Utility.showAlertDialog(getActivity(), response.getMessage());
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits; Next or other IME actions are left alone.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            doSignUp();
        }
        // Returning false does not consume the action, so the default editor handling still runs
        // after the submit.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs when one of the three watched fields loses focus; gaining focus does nothing.
        if(!hasFocus) {
            switch (v.getId()) {
                case R.id.email_id:
                    Utility.handleLoginError(mEmail, "");
                    break;
                case R.id.password:
                    Utility.handleLoginError(mPassword, "");
                    break;
                case R.id.confirm_password :
                    Utility.handleLoginError(mConfirmPassword, "");
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a click-stream event for the sign-up screen each time it pauses.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.PROFILE_SIGN_UP, Constants.ActivityType.CLICK,
                TimeUtils.getDateISO8601(), "", "", "", "", "",
                false, "", "", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utility.hideSoftKeyboard(getActivity());
        // Cancels any sign-up request still in flight by its tag, so its callbacks do not fire for
        // a destroyed view.
        VolleyHelper.getInstance(getActivity()).cancelRequest(SIGN_UP);
    }
}
