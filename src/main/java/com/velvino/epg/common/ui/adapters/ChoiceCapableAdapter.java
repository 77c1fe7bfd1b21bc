/*
 * Adds checkable rows to a RecyclerView adapter by delegating the checked positions to a
 * ChoiceMode and redrawing only the rows that changed. onChecked is the entry point. In single
 * choice it first clears and redraws the previously checked row, then records and redraws the
 * given one. Both redraws go through refreshRow, which defers the notification while the
 * RecyclerView is in the middle of a layout.
 */
package com.velvino.epg.common.ui.adapters;

import android.support.v7.widget.RecyclerView;

import com.velvino.epg.common.utils.ChoiceMode;

/**
 * RecyclerView adapter whose rows can be checked. The checked positions are kept by a
 * {@link ChoiceMode}; a subclass shows a row as checked when {@link #isChecked(int)} says so in
 * onBindViewHolder. In single choice, checking a row unchecks the one checked before.
 *
 * @param <VH> the subclass's view holder
 */
public abstract class ChoiceCapableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Passed with the row changes so that the row's own holder is rebound in place rather than
     * cross-faded with a new one.
     */
    private static final Object PAYLOAD_CHECKED = new Object();

    /**
     * May be null; refreshRow then always notifies at once.
     */
    private final RecyclerView mRecyclerView;
    private final ChoiceMode mChoiceMode;

    /**
     * @param recyclerView the list showing this adapter
     * @param choiceMode   keeps which positions are checked
     */
    public ChoiceCapableAdapter(RecyclerView recyclerView, ChoiceMode choiceMode) {
        mRecyclerView = recyclerView;
        mChoiceMode = choiceMode;
    }

    /**
     * Records the checked state of a position and redraws the rows whose state changed.
     */
    public void onChecked(int position, boolean isChecked) {
        // Example: with row 2 checked, onChecked(5, true) unchecks and redraws row 2, then checks
        // and redraws row 5; unchecking, re-checking the same row, or having no earlier row
        // (previous below 0) skips this step.
        if (mChoiceMode.isSingleChoice()) {
            int previous = mChoiceMode.getCheckedPosition();
            if (isChecked && previous >= 0 && previous != position) {
                mChoiceMode.setChecked(previous, false);
                refreshRow(previous);
            }
        }
        mChoiceMode.setChecked(position, isChecked);
        refreshRow(position);
    }

    public boolean isChecked(int position) {
        return mChoiceMode.isChecked(position);
    }

    /**
     * Rebinds one row. While the list is laying itself out a change may not be announced, so it
     * is then announced right after.
     */
    private void refreshRow(final int position) {
        if (mRecyclerView != null && mRecyclerView.isComputingLayout()) {
            // The posted task runs after the current layout pass, so the notification happens
            // outside it.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position, PAYLOAD_CHECKED);
                }
            });
        } else {
            notifyItemChanged(position, PAYLOAD_CHECKED);
        }
    }
}
