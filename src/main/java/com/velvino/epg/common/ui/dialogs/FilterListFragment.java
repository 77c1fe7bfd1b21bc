/*
 * Shows a multi-choice list of language filter items supplied by the target fragment and reports
 * the chosen ones back. onCreate requires a target fragment that implements FilterListener.
 * onActivityCreated pulls the sections from getLanguageList, binds them to a GenreListAdapter and
 * checks the rows whose isSelected flag is set. Clear all only unchecks rows. Apply rewrites
 * isSelected on the items to match the checked rows, passes the checked items to onLanguageApply
 * and closes the dialog.
 */
package com.velvino.epg.common.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvino.epg.R;
import com.velvino.epg.common.ui.adapters.GenreListAdapter;
import com.velvino.epg.stars.dto.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterListFragment extends BaseDialogFragment implements View.OnClickListener {

    private ListView mListView;
    /**
     * The items from the listener's Filter; their isSelected flags are changed in place through
     * this list.
     */
    private List<Filter.FilterItem> mFilterList;

    public interface FilterListener {
        void onLanguageApply(List<Filter.FilterItem> filterList);

        Filter getLanguageList();
    }

    private FilterListener mFilterListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener comes only from the target fragment, so a missing target or a wrong type
        // fails here rather than later on apply.
        if (getTargetFragment() == null) {
            throw new RuntimeException("Fragment which launches or shows " + FilterListFragment.class.getName() + " must set a target fragment");
        }

        try {
            mFilterListener = (FilterListener) getTargetFragment();

        } catch (ClassCastException e) {
            throw new RuntimeException(getTargetFragment().getClass().getName() + " must implement a " + FilterListener.class.getName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_list, container, false);
        mListView = (ListView) view.findViewById(R.id.listView);

        view.findViewById(R.id.clear_all).setOnClickListener(this);
        view.findViewById(R.id.apply).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFilterList = mFilterListener.getLanguageList().sections;
        mListView.setAdapter(new GenreListAdapter(getActivity(), mFilterList));
        setCheckedItems();
    }

    private void setCheckedItems() {
        for (Filter.FilterItem section : mFilterList) {
            if (section.isSelected) {
                // indexOf returns the first equal item, so the row index is only right when the
                // items are distinct under equals.
                mListView.setItemChecked(mFilterList.indexOf(section), true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.clear_all:
                // Only the list's check state changes. The isSelected flags stay untouched until
                // apply, so closing without applying keeps the earlier selection.
                mListView.clearChoices();
                // Force a redraw to clean items
                ((GenreListAdapter) mListView.getAdapter()).notifyDataSetChanged();
                break;

            case R.id.apply:
                List<Filter.FilterItem> filterList = new ArrayList<>();
                SparseBooleanArray checked = mListView.getCheckedItemPositions();

                // "Clear all" drops positions from the array, so every flag is reset first and the
                // checked positions set it again.
                for (Filter.FilterItem item : mFilterList) {
                    item.isSelected = false;
                }
                // Keys are row positions, which match indexes in mFilterList because the adapter
                // was built from that list. Entries that are present but unchecked clear their
                // flag.
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)) {
                        Filter.FilterItem section = (Filter.FilterItem) mListView.getItemAtPosition(checked.keyAt(i));
                        mFilterList.get(checked.keyAt(i)).isSelected = true;
                        filterList.add(section);
                    }
                    else{
                        mFilterList.get(checked.keyAt(i)).isSelected = false;
                    }
                }

                // With nothing checked, every flag is cleared and an empty list is passed, for
                // example after clear all followed by apply.
                if (filterList.size() == 0) {
                    for(int i=0;i<mFilterList.size();i++)
                        mFilterList.get(i).isSelected = false;
                }

                // The listener gets only the checked items, in the array's ascending position
                // order.
                mFilterListener.onLanguageApply(filterList);
                dismissAllowingStateLoss();
                break;
        }
    }
}
