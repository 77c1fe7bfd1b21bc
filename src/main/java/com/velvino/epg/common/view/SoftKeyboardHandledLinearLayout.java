/*
 * Reports soft keyboard changes to one listener by checking the window's visible frame on every
 * global layout while the view is attached. mKeyboardShown holds the last reported state, so
 * repeated layouts in the same state report nothing.
 */
package com.velvino.epg.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells when the soft keyboard comes up or goes away. After each layout of the
 * window it compares the part of the window left visible with the whole window: when more than a
 * quarter of it is covered from below, the keyboard is taken to be shown.
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {

    /**
     * Told once per change of the keyboard's visibility.
     */
    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }

    private SoftKeyboardVisibilityChangeListener mListener;
    private boolean mKeyboardShown;
    /**
     * Reused on each check so that no Rect is allocated per layout.
     */
    private final Rect mVisibleFrame = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboard();
        }
    };

    public SoftKeyboardHandledLinearLayout(Context context) {
        super(context);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is registered only while the view is attached and is removed on detach, so
        // a detached view makes no checks and sends no callbacks.
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    private void checkKeyboard() {
        View rootView = getRootView();
        int windowHeight = rootView.getHeight();
        // A root height of 0 means the window has not been laid out yet, so no state is taken from
        // it.
        if (windowHeight == 0) {
            return;
        }
        rootView.getWindowVisibleDisplayFrame(mVisibleFrame);
        int coveredHeight = windowHeight - mVisibleFrame.bottom;
        // With a 1920 px window and a visible frame ending at 1100, 820 px are covered, more than
        // 480, so the keyboard counts as shown; a 130 px navigation bar alone stays under the
        // quarter.
        boolean shown = coveredHeight > windowHeight / 4;
        if (shown == mKeyboardShown) {
            return;
        }
        mKeyboardShown = shown;
        if (mListener != null) {
            if (shown) {
                mListener.onSoftKeyboardShow();
            } else {
                mListener.onSoftKeyboardHide();
            }
        }
    }
}
