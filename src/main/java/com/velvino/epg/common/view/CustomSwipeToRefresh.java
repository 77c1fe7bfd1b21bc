/*
 * Records where each gesture starts in onInterceptTouchEvent and stops SwipeRefreshLayout from
 * intercepting once the finger has moved sideways; all other events reach the normal pull
 * handling.
 */
package com.velvino.epg.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh layout that leaves sideways drags to its content: once a gesture has moved
 * further sideways than down, it is not taken for a pull, so horizontal lists and pagers inside
 * the list scroll normally.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    /**
     * Distance in pixels a finger must move before a drag counts, scaled for the screen's density.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Set once the current gesture is known to be sideways; cleared by the next down event.
     */
    private boolean mHorizontalDrag;

    public CustomSwipeToRefresh(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is sideways, later moves skip the superclass entirely until the
                // next ACTION_DOWN, so the gesture cannot turn into a pull halfway through.
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(event.getX() - mDownX);
                float dy = Math.abs(event.getY() - mDownY);
                // With a slop of 8 px, a move of dx 20 and dy 5 is sideways; dx 6 and dy 2 is
                // still within the slop and goes to the superclass.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
