/*
 * Declares per-position checked state with a single-choice flag and Bundle save and restore.
 */
package com.velvino.epg.common.utils;

import android.os.Bundle;

public interface ChoiceMode {

    void setChecked(int position, boolean checked);

    boolean isChecked(int position);

    boolean isSingleChoice();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedState);

    int getCheckedPosition();
}
