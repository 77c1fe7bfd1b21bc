/*
 * Shows a dialog whose ListView is backed by the operator list handed in before the view is built;
 * each row shows a logo loaded through Volley and the operator's title. Callers set the listener
 * and the operators first. onCreateView reads mOperatorList once, so a later setOperators call
 * does not reach an adapter already built. A tap looks the operator up through the ListView,
 * reports it if a listener is set, and always dismisses the dialog.
 */
package com.velvino.epg.common.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velvino.epg.R;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.profile.dto.Operator;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the DTH operators (logo and name) to pick one from. The picked operator goes to
 * the {@link OperatorListener} and the dialog closes.
 */
public class OperatorListFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Told which operator was picked.
     */
    public interface OperatorListener {
        void onOperatorSelected(Operator operator);
    }

    /**
     * Held only by this instance; if it is not set, a pick is not reported but the dialog still
     * closes.
     */
    private OperatorListener mOperatorListener;
    /**
     * Starts empty so onCreateView works even if setOperators is never called.
     */
    private List<Operator> mOperatorList = new ArrayList<>();

    public void setListener(OperatorListener operatorListener) {
        mOperatorListener = operatorListener;
    }

    /**
     * The operators to list; null lists none.
     */
    public void setOperators(List<Operator> operators) {
        mOperatorList = operators != null ? operators : new ArrayList<Operator>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operator_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // The empty view shows in place of the list while the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.empty_view));
        listView.setAdapter(new OperatorAdapter(inflater, mOperatorList));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOperatorListener != null) {
            // getItemAtPosition reads from the adapter, so the Operator of the tapped row comes
            // back.
            mOperatorListener.onOperatorSelected((Operator) parent.getItemAtPosition(position));
        }
        // dismissAllowingStateLoss dismisses even after the fragment's state has been saved, where
        // dismiss would throw.
        dismissAllowingStateLoss();
    }

    /**
     * One row per operator: its logo and its title.
     */
    private static class OperatorAdapter extends ArrayAdapter<Operator> {

        private final LayoutInflater mInflater;

        OperatorAdapter(LayoutInflater inflater, List<Operator> operators) {
            // Resource 0 is passed because getView always inflates its own row.
            super(inflater.getContext(), 0, operators);
            mInflater = inflater;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows reuse convertView, but the views are looked up again on each bind,
            // since no holder is kept.
            if (view == null) {
                view = mInflater.inflate(R.layout.adapter_operator_picker_item, parent, false);
            }
            Operator operator = getItem(position);
            NetworkImageView logo = (NetworkImageView) view.findViewById(R.id.image_view);
            logo.setDefaultImageResId(R.drawable.img_place_holder_featured);
            logo.setErrorImageResId(R.drawable.img_place_holder_featured);
            // Default and error images are the same placeholder, shown while the logo loads or if
            // loading fails.
            logo.setImageUrl(operator.logo, VolleyHelper.getInstance(getContext()).getImageLoader());
            ((TextView) view.findViewById(R.id.title)).setText(operator.title);
            return view;
        }
    }
}
