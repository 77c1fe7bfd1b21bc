/*
 * Collects an email address, checks it locally and posts it as JSON to the forgot-password URL
 * from the account configuration, with a blocking progress dialog while the request runs. The host
 * activity must implement ForgotPasswordListener, and it is told only after the user acknowledges
 * the alert for a 200 reply. The send passes FORGOT_PASSWORD to the request call, and
 * onDestroyView cancels requests by that same tag when the view goes away. An analytics time is
 * stamped on resume, and a click-stream record is sent on detach.
 */
package com.velvino.epg.profile.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velvino.epg.R;
import com.velvino.epg.analytics.AnalyticsManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.ui.BaseFragment;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.profile.LoginConnectionManager;
import com.velvino.epg.profile.dto.Account;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment to recover the password
 *
 * TODO Need to localise the messages and string constants
 */
public class ForgotPasswordFragment extends BaseFragment implements TextView.OnEditorActionListener, View.OnClickListener
{
    /**
     * Listener interface for passing the action to the activity class
     */
    public interface ForgotPasswordListener
    {
        void onForgotPasswordSuccess();

    }

    /**
     * Set in onAttach from the host context and used only when a successful reset is acknowledged.
     */
    private ForgotPasswordListener mPasswordListener;
    /**
     * Wrapper around the email field; its error text is set through Utility.handleLoginError, and
     * an empty string clears it.
     */
    private TextInputLayout mEmail;

    /**
     * Serves both as the configuration key for the request URL and as the tag that onDestroyView
     * cancels.
     */
    private final static String FORGOT_PASSWORD = "forgot_password";

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // The cast fails at attach time, so a host that does not implement
            // ForgotPasswordListener stops here with a message naming its class rather than later
            // in handleResponse.
            mPasswordListener = (ForgotPasswordListener) context;
        }
        catch (ClassCastException exception)
        {
            throw new RuntimeException(context.getClass().getName() + " must implement " + ForgotPasswordListener.class.getName());
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Records when the screen became visible, as an ISO 8601 timestamp, for analytics.
        AnalyticsManager.TIME_IN = TimeUtils.getDateISO8601();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        // The fragment itself handles clicks, and onClick routes the send_email id to
        // forgotPassword.
        view.findViewById(R.id.send_email).setOnClickListener(this);
        mEmail = (TextInputLayout) view.findViewById(R.id.email_wrapper);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // This needs getActivity() and relies on mEmail, which onCreateView has already bound.
        Utility.showSoftKeyBoard(mEmail.getEditText(), getActivity());
        // Lets the keyboard's Done action submit the address the same way as the send button.
        mEmail.getEditText().setOnEditorActionListener(this);
        mEmail.getEditText().addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // count is the number of characters just inserted, so typing clears a shown error
                // while deleting text leaves it in place; for example, pasting "a@b" gives a count
                // of 3 and clears the error.
                if(count > 0)
                {
                    Utility.handleLoginError(mEmail, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // Keeps the soft keyboard open when the window gains focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.send_email:
                forgotPassword();
                break;
        }
    }

    private void forgotPassword()
    {
        String emailId = mEmail.getEditText().getText().toString().trim();
        if (isValidCredential(emailId))
        {
            Utility.hideSoftKeyboard(getActivity());
            // Validation runs before the network check, so a bad address shows its field error
            // even when the device is offline.
            if (!Network.isAvailable(getActivity()))
            {
                Utility.showNoNetworkAlert(getActivity());
            }
            else
            {
                Map<String, String> postParams = new HashMap<String, String>();
                postParams.put("email", emailId);

                // The dialog is final so that both the success callback and the error callback can
                // dismiss it.
                final ProgressDialog dialog = Utility.getProgressDialog(getActivity(), getString(R.string.loading));
                dialog.show();
                Account mAccount = new Account();
                mAccount.email = emailId;
                // Looked up on each send, so the URL comes from whatever configuration is current
                // at that moment.
                MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem(FORGOT_PASSWORD);

                LoginConnectionManager.forgotPassword(getActivity(), menuItem.url, new Response.Listener<PostResponse>()
                {
                    @Override
                    public void onResponse(PostResponse response)
                    {
                        // If the fragment is detached or the response is null, the dialog is left
                        // as it is and nothing is shown.
                        if (getActivity() != null && response != null)
                        {
                            handleResponse(response);
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // An error reply only closes the dialog; no message is shown to the user.
                        if (getActivity() != null)
                        {
                            dialog.dismiss();
                            //TODO How to handle this error ?.
                        }
                    }
                }, new Gson().toJson(mAccount), FORGOT_PASSWORD);
                // Logs the same JSON body that was sent.
                Log.d("Debug", "Forgot Password" + new Gson().toJson(mAccount));

            }
        }
    }

    /**
     * Returns true only for a non-empty string that matches Patterns.EMAIL_ADDRESS. Each outcome
     * also updates the field's error text, and success clears it.
     */
    private boolean isValidCredential(String emailId)
    {
        boolean isValid = false;
        if (TextUtils.isEmpty(emailId))
        {
            Utility.handleLoginError(mEmail, getString(R.string.field_mandatory));
        }
        else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailId).matches())
        {
            Utility.handleLoginError(mEmail, getString(R.string.email_id_error));
        }
        else
        {
            Utility.handleLoginError(mEmail, "");
            isValid = true;
        }

        return isValid;
    }

    private void handleResponse(PostResponse response)
    {
        // Only status 200 counts as success; any other status shows the server message without
        // notifying the host.
        switch (response.getStatus())
        {
            case 200:
                Utility.showAlertDialog(getActivity(), response.getMessage(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // The host is notified from the alert button rather than on the reply
                        // itself, so the screen stays up until the user reads the message.
                        mPasswordListener.onForgotPasswordSuccess();
                    }
                });
                break;

            default:
                Utility.showAlertDialog(getActivity(), response.getMessage());
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only IME_ACTION_DONE submits; other editor actions are ignored here.
        if (actionId == EditorInfo.IME_ACTION_DONE)
    {
        forgotPassword();
    }

        // Returning false leaves the event unconsumed, so the keyboard still runs its default
        // handling for Done.
        return false;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Utility.hideSoftKeyboard(getActivity());
        // Cancels any forgot-password request still in flight, using the FORGOT_PASSWORD tag.
        VolleyHelper.getInstance(getActivity()).cancelRequest(FORGOT_PASSWORD);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Sends a click-stream record for the forgot-password screen with the detach time; all the
        // other text fields are empty.
        AnalyticsManager.postClickStream(getActivity(), Constants.ScreenType.PROFILE_FORGOT_PASSWORD, Constants.ActivityType.CLICK, TimeUtils.getDateISO8601(), "","","","","",false,"","","");

    }
}
