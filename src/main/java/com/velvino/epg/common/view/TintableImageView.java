/*
 * Recolours the image on every drawable state change. The constructor reads android:tint and the
 * theme's accent colour once. updateTint, called from the constructor and from
 * drawableStateChanged, picks a colour for the current state and applies it as a colour filter.
 */
package com.velvino.epg.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.velvino.epg.R;

/**
 * Image whose colour follows its state, so that one icon shows e.g. a favourite switched on
 * ({@code setSelected(true)}) or a pressed play button. The colour state list given as
 * {@code android:tint} is applied for the current state; without one, the image keeps its own
 * colours and takes the theme's accent colour while selected or activated.
 */
public class TintableImageView extends AppCompatImageView {

    private static final int[] TINT_ATTRS = {android.R.attr.tint};
    /**
     * Selected colour when the theme has no accent colour.
     */
    private static final int DEFAULT_SELECTED_COLOR = 0xFFFF6F00;

    /**
     * Colours per state from the layout, or null.
     */
    private ColorStateList mTint;
    /**
     * Colour of the selected image when the layout gives no tint.
     */
    private int mSelectedColor;

    public TintableImageView(Context context) {
        this(context, null);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, TINT_ATTRS, defStyle, 0);
        // Index 0 is the only attribute in TINT_ATTRS; the value is null when the layout gives no
        // tint.
        mTint = array.getColorStateList(0);
        array.recycle();
        TypedValue value = new TypedValue();
        // Only an accent that resolves to a plain colour value is used; any other type, or an
        // attribute that does not resolve, falls back to the default.
        if (context.getTheme().resolveAttribute(R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            mSelectedColor = value.data;
        } else {
            mSelectedColor = DEFAULT_SELECTED_COLOR;
        }
        updateTint();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTint();
    }

    private void updateTint() {
        if (mTint != null) {
            // SRC_IN keeps the image's alpha and replaces its colour, so a one-colour icon takes
            // the tint exactly; a state not in the list gets the list's default colour.
            setColorFilter(mTint.getColorForState(getDrawableState(), mTint.getDefaultColor()), PorterDuff.Mode.SRC_IN);
        } else if (isSelected() || isActivated()) {
            setColorFilter(mSelectedColor, PorterDuff.Mode.SRC_IN);
        } else {
            // Clearing the filter restores the image's own colours once it is neither selected nor
            // activated.
            clearColorFilter();
        }
    }
}
