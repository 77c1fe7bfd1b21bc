/*
 * Makes every dialog fragment that extends it show without a title bar, while keeping the default
 * theme.
 */
package com.velvino.epg.common.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = 0;
        setStyle(style,theme);
    }
}
