/*
 * Collects an operator choice and a subscriber id in a dialog, then hands the filled UserOperator
 * to a listener. Tapping the logo field opens OperatorListFragment with the list given through
 * setOperators. Its callback copies the picked operator into the shared mOperator and shows the
 * title. Tapping add checks that a title and a non-empty id are present, stores the id, notifies
 * the listener and closes the dialog. setListener must be called before add is tapped, because the
 * listener is called without a null check.
 */
package com.velvino.epg.common.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvino.epg.R;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.profile.dto.Operator;
import com.velvino.epg.profile.dto.UserOperator;

import java.util.List;

public class AddOperatorFragment extends BaseDialogFragment implements View.OnClickListener, OperatorListFragment.OperatorListener {
    private TextView mDthLogo;
    private EditText mOperatorId;
    private List<Operator> mList;
    /**
     * One object filled in two stages: operator fields when one is picked and the subscriber id on
     * add. This same instance is what the listener receives.
     */
    private final UserOperator mOperator = new UserOperator();
    private UserOperatorListener mOperatorListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_operator, container, false);

        view.findViewById(R.id.add_operator).setOnClickListener(this);

        mDthLogo = (TextView) view.findViewById(R.id.dth_logo);
        mOperatorId = (EditText) view.findViewById(R.id.operator_id);

        // The logo TextView also acts as the button that opens the operator picker.
        mDthLogo.setOnClickListener(this);

        return view;
    }

    public interface UserOperatorListener {
        void onUserOperatorSelected(UserOperator userOperator);
    }

    public void setListener(UserOperatorListener operatorListener) {
        this.mOperatorListener = operatorListener;
    }

    /**
     * Stored only to be passed on to the picker when the logo is tapped.
     */
    public void setOperators(List<Operator> list) {
        this.mList = list;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dth_logo:
                OperatorListFragment fragment = new OperatorListFragment();
                fragment.setListener(this);
                // Passed on unchanged, so the picker gets null if setOperators was never called.
                fragment.setOperators(mList);
                FragmentHelper.showDialogFragment(fragment, getActivity(), fragment.getClass().getName());
                break;

            case R.id.add_operator:
                // The length of the shown title text stands for whether an operator was picked;
                // any non-empty text passes this check.
                if (isValidCredential(mDthLogo.getText().length(), mOperatorId.getText().toString())) {
                    if (mOperator != null) {
                        // The keyboard is hidden both through the dialog window's input mode and
                        // through the activity helper before the dialog closes.
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        Utility.hideSoftKeyboard(getActivity());
                        mOperator.subscriber_id = mOperatorId.getText().toString();
                        mOperatorListener.onUserOperatorSelected(mOperator);
                        dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public void onOperatorSelected(Operator operator) {
        // Only these three fields are copied; the subscriber id is set later, on add.
        mOperator.name = operator.title;
        mOperator.logo = operator.logo;
        mOperator.id = operator.id;

        mDthLogo.setText(operator.title);
    }

    /**
     * Returns true only when operator, a text length, is non-zero and operatorId is non-empty.
     * Otherwise it shows one toast for the first missing value, checking the operator first. For
     * example, length 0 with an empty id shows only the add-operator toast.
     */
    private boolean isValidCredential(int operator, String operatorId) {
        boolean isValid = false;

        if (operator == 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.add_dth_operator), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(operatorId)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.add_subscriber_id), Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the keyboard again when the dialog leaves the activity, which also covers closing
        // without tapping add.
        Utility.hideSoftKeyboard(getActivity());
    }
}
