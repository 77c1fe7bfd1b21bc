/*
 * Pages a ViewPager over the user's operator entries. Each page shows a logo, an editable
 * subscriber id, a primary checkbox, a recharge button and a tappable area that opens an operator
 * picker. Pages write edits straight into the shared UserOperator list and report changes through
 * OperatorListener: the page position when the checkbox is ticked or Done is pressed, -1 when the
 * checkbox is cleared, and -2 after an operator is picked. mSelectedOperatorIndex tracks the
 * primary entry, and mOperatorIndex remembers which page opened the picker. Changes call
 * notifyDataSetChanged, and because getItemPosition returns POSITION_NONE, every page is rebuilt
 * from the updated list.
 */
package com.velvino.epg.common.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.ui.RechargeFragment;
import com.velvino.epg.common.ui.dialogs.OperatorListFragment;
import com.velvino.epg.common.utils.FragmentHelper;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.profile.dto.Operator;
import com.velvino.epg.profile.dto.UserOperator;

import java.util.List;

/**
 * Pager with one page per user operator: editable subscriber id, primary checkbox, recharge button
 * and an operator picker fed from mOperatorList.
 */
public class UserOperatorListAdapter extends PagerAdapter implements OperatorListFragment.OperatorListener {
    private final LayoutInflater mLayoutInflater;
    private final List<Operator> mOperatorList;
    private final List<UserOperator> mUserOperatorList;
    private final OperatorListener mOperatorListener;
    /**
     * -1 means no entry. mSelectedOperatorIndex is filled in lazily, as pages are built, from an
     * entry whose primary flag is 1.
     */
    private int mSelectedOperatorIndex = -1, mOperatorIndex = -1;
    private final FragmentActivity mContext;

    public interface OperatorListener {
        void onOperatorSelectedData(int index);
    }

    public UserOperatorListAdapter(final FragmentActivity context, List<Operator> operatorList, List<UserOperator> userOperatorList, OperatorListener operatorListener) {
        mContext = context;
        mOperatorList = operatorList;
        mLayoutInflater = LayoutInflater.from(context);
        mOperatorListener = operatorListener;
        mUserOperatorList = userOperatorList;
    }

    @Override
    public int getCount() {
        return mUserOperatorList.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    // forces every page to be recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching; the page is added to the container further down and returned
        // as its own key.
        final View itemView = mLayoutInflater.inflate(R.layout.adapter_operator_list, container, false);
        NetworkImageView imageView = ((NetworkImageView) (itemView.findViewById(R.id.dth_logo)));
        imageView.setDefaultImageResId(R.drawable.img_place_holder_featured);
        final EditText operatorId;
        final CheckBox checkBox;
        // NetworkImageView loads the logo through Volley's shared ImageLoader and shows the
        // default image until the logo arrives.
        imageView.setImageUrl(mUserOperatorList.get(position).logo, VolleyHelper.getInstance(mLayoutInflater.
                getContext()).getImageLoader());
        operatorId = ((EditText) itemView.findViewById(R.id.operator_id));
        operatorId.setText(mUserOperatorList.get(position).subscriber_id);
        operatorId.setImeOptions(EditorInfo.IME_ACTION_DONE);
        checkBox = ((CheckBox) itemView.findViewById(R.id.checkbox));
        itemView.findViewById(R.id.recharge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RechargeFragment rechargeFragment = new RechargeFragment();
                Bundle bundle = new Bundle();
                // Reads the entry when the button is clicked, not when the page is built, so a
                // subscriber id typed since then is passed on.
                bundle.putString("subscriber_id", mUserOperatorList.get(position).subscriber_id);
                bundle.putString("dth_logo", mUserOperatorList.get(position).logo);
                bundle.putString("dth_name", mUserOperatorList.get(position).name);
                rechargeFragment.setArguments(bundle);
                FragmentHelper.replaceAndAddFragment(mContext, rechargeFragment, R.id.container);

            }
        });
        // The first page built with primary 1, while nothing is selected, claims the selection.
        // Pages built later with primary 1 show unchecked.
        if (mSelectedOperatorIndex == -1 && mUserOperatorList.get(position).primary == 1) {
            mSelectedOperatorIndex = position;
        }
        if (position == mSelectedOperatorIndex) {
            // The stored primary operator id is rewritten each time the selected page is built, so
            // it follows the selection after every rebuild.
            PreferenceHelper.getInstance(mContext).setPrimaryOperatorId(mUserOperatorList.get(mSelectedOperatorIndex).id);
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the initial state does not trigger
        // it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckBox cb = (CheckBox) buttonView;
                if (cb.isChecked()) {
                    // Keeps a single entry flagged. For example, if entry 0 is primary and page 2
                    // is ticked, entry 0 becomes 0, entry 2 becomes 1 and the listener receives 2.
                    if (mSelectedOperatorIndex != -1) {
                        mUserOperatorList.get(mSelectedOperatorIndex).primary = 0;
                    }
                    mSelectedOperatorIndex = position;
                    mUserOperatorList.get(mSelectedOperatorIndex).primary = 1;
                    mOperatorListener.onOperatorSelectedData(mSelectedOperatorIndex);

                } else {
                    // Unticking clears both the entry's flag and the selection, and -1 is
                    // reported.
                    mUserOperatorList.get(position).primary = 0;
                    mSelectedOperatorIndex = -1;
                    mOperatorListener.onOperatorSelectedData(mSelectedOperatorIndex);
                }
                // Rebuilds all pages so the other checkboxes reflect the new selection.
                notifyDataSetChanged();
            }
        });

        operatorId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke copies the text into the entry, so the list always holds what is
                // on screen.
                mUserOperatorList.get(position).subscriber_id = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        operatorId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only Done is consumed; other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mOperatorListener.onOperatorSelectedData(position);
                    Utility.hideSoftKeyboard(mContext);
                    handled = true;
                }
                return handled;
            }
        });

        itemView.findViewById(R.id.lyt_dth_operator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker callback carries no position, so the page is recorded before the
                // dialog opens.
                mOperatorIndex = position;
                OperatorListFragment fragment = new OperatorListFragment();
                fragment.setListener(UserOperatorListAdapter.this);
                fragment.setOperators(mOperatorList);
                FragmentHelper.showDialogFragment(fragment, mContext, fragment.getClass().getName());
            }
        });
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public float getPageWidth(int position) {
        int itemCount = mUserOperatorList.size();
        // With 4 entries, positions 1 and 3 take full width and positions 0 and 2 take 0.8 of it.
        return position == 1 || position == itemCount - 1 ? 1f : 0.8f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem; isViewFromObject matches because that view
        // is its own key.
        container.removeView((View) object);
    }

    @Override
    public void onOperatorSelected(Operator operator) {
        // Replaces the logo, name and id of the entry whose page opened the picker, and keeps its
        // subscriber id and primary flag. The -2 then tells the listener that an operator changed
        // rather than a selection.
        mUserOperatorList.get(mOperatorIndex).logo = operator.logo;
        mUserOperatorList.get(mOperatorIndex).name = operator.title;
        mUserOperatorList.get(mOperatorIndex).id = operator.id;
        mOperatorListener.onOperatorSelectedData(-2);
        notifyDataSetChanged();
    }
}
