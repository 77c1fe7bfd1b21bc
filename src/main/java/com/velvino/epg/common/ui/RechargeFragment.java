/*
 * Shows a recharge form for one subscriber and turns it into a payment page. The arguments carry a
 * subscriber id, an operator logo URL and an operator name. onCreateView shows the id and logo,
 * and onActivityCreated wires the button only while a network is present. A click validates the
 * amount, then getPaytmLink posts the form as JSON and opens the returned URL in WebViewActivity.
 * The host activity must implement ActionBar, because onAttach casts to it and onCreateView hands
 * it the toolbar.
 */
package com.velvino.epg.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.velvino.epg.R;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.dto.RechargeResponse;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

public class RechargeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity seen through the ActionBar interface; it is set in onAttach, so it is ready by
     * the time onCreateView uses it.
     */
    private ActionBar mActionBar;

    /**
     * Subscriber id from the "subscriber_id" argument; it is shown on screen and sent as
     * "subscriberid" in the request.
     */
    private String mSubId;
    /**
     * Created in onActivityCreated only when a network was available; it is shown before the
     * request and dismissed by the callbacks.
     */
    private ProgressDialog mDialog;
    private Toolbar mToolBar;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here, at attach time, with a
            // RuntimeException naming the host class.
            mActionBar = (ActionBar) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getName()
                    + " must implement a " + ActionBar.class.getName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        // The toolbar comes from this fragment's own layout and is handed to the host, which is
        // why mActionBar must already be set by onAttach.
        mActionBar.setActionBar((Toolbar) view.findViewById(R.id.tool_bar));
        mActionBar.setDisplayHomeAsUpEnabled();
        NetworkImageView dthLogo = (NetworkImageView) view.findViewById(R.id.dth_logo);
        TextView subscriberId = (TextView)view.findViewById(R.id.subscriber_id);
        mSubId = getArguments().getString("subscriber_id");
        String operatorImageUrl = getArguments().getString("dth_logo");
        subscriberId.setText(mSubId);
        // The logo is fetched through the shared Volley image loader.
        dthLogo.setImageUrl(operatorImageUrl, VolleyHelper.getInstance(getActivity()).getImageLoader());
        return view;

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a network the button gets no listener, so the form cannot be sent from the
        // screen. The check is repeated on click because the connection can drop later.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        }
        else {
            getView().findViewById(R.id.txt_recharge_paytm).setOnClickListener(this);
            mDialog = Utility.getProgressDialog(getActivity(), "Loading");
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.txt_recharge_paytm:
                if (validateFields()){
                    if (!Network.isAvailable(getActivity())) {
                        Utility.showNoNetworkAlert(getActivity());
                    }
                    else {
                        getPaytmLink();
                    }
                }
                break;
        }
    }

    private boolean validateFields(){
        EditText amount = (EditText) getView().findViewById(R.id.txt_recharge_amount);

        boolean isValidate = true;

        // Only emptiness is checked: any non-empty text, such as "0", passes and is sent exactly
        // as typed.
        if (amount.getText().toString().length() <= 0) {
            Toast.makeText(getContext(),getString(R.string.recharge_amount_empty),Toast.LENGTH_SHORT).show();
            isValidate = false;
        }

        return isValidate;
    }

    public void getPaytmLink(){
        mDialog.show();

        // Every value is a string, and Gson turns the map into a flat JSON object. Key order
        // follows HashMap iteration.
        Map<String, String> postParams = new HashMap<>();
        postParams.put("subscriberid", mSubId);
        postParams.put("amount", ((EditText) getView().findViewById(R.id.txt_recharge_amount)).getText().toString());
        postParams.put("promocode", ((EditText)getView().findViewById(R.id.txt_recharge_promocode)).getText().toString());
        // Timestamp in ISO 8601 form, taken when the button is clicked.
        postParams.put("time",TimeUtils.getDateISO8601());
        postParams.put("opname", getArguments().getString("dth_name"));

        BaseConnectionManager.getPayTmUrl(
                getContext(),
                getString(R.string.recharge_base_url) + "/recharge/paytm",
                new Response.Listener<RechargeResponse>() {
                    @Override
                    public void onResponse(final RechargeResponse response) {
                        // getActivity() is null once the fragment is detached. Returning then
                        // keeps a detached fragment from starting an activity.
                        if (RechargeFragment.this.getActivity() == null || response == null) {
                            return;
                        }
                        Intent intent = new Intent(RechargeFragment.this.getActivity(), WebViewActivity.class);
                        // The title is passed as a string resource id, which WebViewActivity reads
                        // back with getIntExtra.
                        intent.putExtra("actionbar_title", R.string.recharge);
                        intent.putExtra("url",response.url);
                        startActivity(intent);
                        mDialog.dismiss();
                    }},
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // The dialog is dismissed only while the fragment is still attached.
                        if (RechargeFragment.this.getActivity() == null) {
                            return;
                        }
                        mDialog.dismiss();
                    }
                },
                new Gson().toJson(postParams),
                getClass().getSimpleName());

        // Serializes the same map a second time, only for the debug log.
        Log.d("Debug",new Gson().toJson(postParams));
    }
}
