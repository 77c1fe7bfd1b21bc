/*
 * Shows a multi-choice list of genre items supplied by the target fragment and reports the chosen
 * ones back. onCreate requires a target fragment that implements GenreListener. onActivityCreated
 * pulls the sections from getGenreList, binds them to a GenreListAdapter and checks the rows
 * already marked isSelected. Clear all only unchecks rows. Apply sets isSelected on each item to
 * match the checked rows, sends the checked items to onGenreApply and closes the dialog.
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

public class GenreListFragment extends BaseDialogFragment implements View.OnClickListener {

    private ListView mListView;
    /**
     * The items from the listener's Filter; their isSelected flags are changed in place through
     * this list.
     */
    private List<Filter.FilterItem> mGenreList;

    public interface GenreListener {
        void onGenreApply(List<Filter.FilterItem> selectedSections);

        Filter getGenreList();
    }

    private GenreListener mGenreListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener comes only from the target fragment, so a host that never set one, or one
        // of the wrong type, fails here at creation.
        if (getTargetFragment() == null) {
            throw new RuntimeException("Fragment which launches or shows " + GenreListFragment.class.getName() + " must set a target fragment");
        }

        try {
            mGenreListener = (GenreListener) getTargetFragment();

        } catch (ClassCastException e) {
            throw new RuntimeException(getTargetFragment().getClass().getName() + " must implement a " + GenreListener.class.getName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre_list, container, false);
        mListView = (ListView) view.findViewById(R.id.listView);

        view.findViewById(R.id.clear_all).setOnClickListener(this);
        view.findViewById(R.id.apply).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read on each activity creation, so the rows always reflect the listener's current flags.
        mGenreList = mGenreListener.getGenreList().sections;
        mListView.setAdapter(new GenreListAdapter(getActivity(), mGenreList));
        ((GenreListAdapter) mListView.getAdapter()).notifyDataSetChanged();
        setCheckedItems();
    }

    private void setCheckedItems() {
        for (Filter.FilterItem section : mGenreList) {
            if (section.isSelected) {
                // indexOf returns the first equal item, so the row index is only right when the
                // genres are distinct under equals.
                mListView.setItemChecked(mGenreList.indexOf(section), true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.clear_all:
                // Only the list's check state changes. The flags stay as they were until apply, so
                // closing now keeps the earlier selection.
                mListView.clearChoices();
                // Force a redraw to clean items
                ((GenreListAdapter) mListView.getAdapter()).notifyDataSetChanged();
                break;

            case R.id.apply:
                List<Filter.FilterItem> sections = new ArrayList<>();
                SparseBooleanArray checked = mListView.getCheckedItemPositions();

                // "Clear all" drops positions from the array, so every flag is reset first and the
                // checked positions set it again.
                for (Filter.FilterItem item : mGenreList) {
                    item.isSelected = false;
                }
                // Keys are row positions, which match mGenreList indexes because the adapter was
                // built from that list. Positions present but unchecked clear their flag.
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)) {
                        Filter.FilterItem section = (Filter.FilterItem) mListView.getItemAtPosition(checked.keyAt(i));
                        mGenreList.get(checked.keyAt(i)).isSelected = true;
                        sections.add(section);
                    }
                    else{
                        mGenreList.get(checked.keyAt(i)).isSelected = false;
                    }
                }

                // With nothing checked, every flag is cleared and an empty list is sent, for
                // example after clear all followed by apply.
                if (sections.size() == 0) {
                    for(int i=0;i<mGenreList.size();i++)
                        mGenreList.get(i).isSelected = false;
                }

                // The listener receives only the checked items, ordered by row position.
                mGenreListener.onGenreApply(sections);
                dismissAllowingStateLoss();
                break;
        }
    }
}
