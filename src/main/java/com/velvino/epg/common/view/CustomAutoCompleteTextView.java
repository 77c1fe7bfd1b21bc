/*
 * Keeps the typed query in the field when a suggestion row is chosen, by making replaceText do
 * nothing.
 */
package com.velvino.epg.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * Search field with a suggestion drop-down whose rows are not text to complete but targets to
 * open (a show, a movie, a star, "view all"). Choosing a row therefore leaves the typed text as
 * it is: it stays the query (e.g. for "view all") and no new suggestion download starts.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * AutoCompleteTextView calls replaceText with the chosen item's text when a row is clicked;
     * with an empty body the field's text stays unchanged, and so does any filtering that a new
     * text would start.
     */
    @Override
    protected void replaceText(CharSequence text) {
        // The chosen row is handled by the item click listener; the query text is kept.
    }
}
