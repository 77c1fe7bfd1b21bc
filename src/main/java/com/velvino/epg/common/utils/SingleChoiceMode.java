/*
 * Tracks one checked list position for the ChoiceMode contract and keeps it across activity
 * recreation under one Bundle key.
 */
package com.velvino.epg.common.utils;

import android.os.Bundle;

/**
 * At most one checked position; checking another position unchecks the previous one. -1 means
 * nothing is checked.
 */
public class SingleChoiceMode implements ChoiceMode {

    private static final String STATE_CHECKED_POSITION = "single_choice_checked_position";
    private int mCheckedPosition = -1;

    @Override
    public void setChecked(int position, boolean checked) {
        // Unchecking clears only the position that is checked. With 3 checked, setChecked(5,
        // false) leaves 3 checked, while setChecked(3, false) gives -1.
        if (checked) {
            mCheckedPosition = position;
        } else if (mCheckedPosition == position) {
            mCheckedPosition = -1;
        }
    }

    @Override
    public boolean isChecked(int position) {
        return mCheckedPosition == position;
    }

    @Override
    public boolean isSingleChoice() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CHECKED_POSITION, mCheckedPosition);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        // A null bundle, as on a first creation, keeps the current value; a bundle without the key
        // gives -1.
        if (savedState != null) {
            mCheckedPosition = savedState.getInt(STATE_CHECKED_POSITION, -1);
        }
    }

    @Override
    public int getCheckedPosition() {
        return mCheckedPosition;
    }
}
