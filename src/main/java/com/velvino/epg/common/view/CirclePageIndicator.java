/*
 * Draws one dot per page of a bound ViewPager, plus a filled dot for the current page that slides
 * between dots while the pager is dragged. The indicator registers itself as the pager's
 * page-change listener. onPageScrolled stores the page and the fraction scrolled, onDraw places
 * the filled dot from them, and every event is also forwarded to the optional listener set with
 * setOnPageChangeListener. The dot count is read from the pager's adapter on each measure and
 * draw, so notifyDataSetChanged must be called when the count changes.
 */
package com.velvino.epg.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a {@link ViewPager}, one per page, the current page's dot filled. The filled
 * dot follows the pager while it is dragged. Dots are circles, or squares after
 * {@link #setSquareShaped(boolean)}.
 */
public class CirclePageIndicator extends View implements PagerIndicator {

    private static final int COLOR_PAGE = 0x80FFFFFF;
    private static final int COLOR_CURRENT_PAGE = 0xFFFFFFFF;
    private static final int COLOR_STROKE = 0x40000000;

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Half the size of a dot, and the distance between the centres of two neighbouring dots.
     */
    private final float mRadius;
    /**
     * With a density of 2 the radius is 6 px and the spacing 24 px, leaving a 12 px gap between
     * the edges of two dots.
     */
    private final float mSpacing;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mPageOffset;
    private boolean mSquareShaped;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 4 * mRadius;
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(COLOR_PAGE);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(density);
        mStrokePaint.setColor(COLOR_STROKE);
        mCurrentPagePaint.setStyle(Paint.Style.FILL);
        mCurrentPagePaint.setColor(COLOR_CURRENT_PAGE);
    }

    /**
     * Draws the dots as squares instead of circles.
     */
    public void setSquareShaped(boolean squareShaped) {
        mSquareShaped = squareShaped;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            // Same pager again (e.g. after its pages were reloaded): only the count may differ.
            notifyDataSetChanged();
            return;
        }
        // A pager without an adapter is refused before any listener is moved, so the indicator
        // stays bound to its previous pager.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have an adapter instance.");
        }
        if (mViewPager != null) {
            // The listener is taken off the old pager first, or that pager would keep moving the
            // dot.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        mPageOffset = 0;
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        mPageOffset = 0;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        int count = getCount();
        // Keeps the current page inside the new count: from page 7 with 5 pages left it moves to
        // page 4, and with no pages it moves to 0.
        if (mCurrentPage >= count) {
            mCurrentPage = Math.max(0, count - 1);
            mPageOffset = 0;
        }
        // requestLayout is needed because the measured width depends on the count.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a drag is in progress mPageOffset is not zero and onPageScrolled already moves the
        // dot, so only a selection that has settled is applied here.
        if (mViewPager != null && mViewPager.getCurrentItem() == position && mPageOffset == 0) {
            mCurrentPage = position;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private int getCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Width of the row: with 5 pages, spacing 24 and radius 6 it is 4 * 24 + 12 = 108 px, plus
        // padding and one pixel, rounded up; with no pages only the padding and the pixel remain.
        int desiredWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + (count > 0 ? (count - 1) * mSpacing + 2 * mRadius : 0) + 1);
        int desiredHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // The dots are centred in the space inside the padding.
        float rowWidth = (count - 1) * mSpacing;
        // left is the centre of the first dot: with 5 dots, spacing 24, no padding and a 200 px
        // wide view it is (200 - 96) / 2 = 52, so the dots sit at 52, 76, ..., 148.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        for (int i = 0; i < count; i++) {
            float centerX = left + i * mSpacing;
            drawDot(canvas, centerX, centerY, mPagePaint);
            // Every dot is filled and then outlined with the stroke paint.
            drawDot(canvas, centerX, centerY, mStrokePaint);
        }
        // The filled dot is drawn last, on top of the row: at page 1 with offset 0.5 and spacing
        // 24 it sits at left + 36, halfway between dots 1 and 2.
        float currentX = left + (mCurrentPage + mPageOffset) * mSpacing;
        drawDot(canvas, currentX, centerY, mCurrentPagePaint);
    }

    private void drawDot(Canvas canvas, float centerX, float centerY, Paint paint) {
        if (mSquareShaped) {
            canvas.drawRect(centerX - mRadius, centerY - mRadius, centerX + mRadius, centerY + mRadius, paint);
        } else {
            canvas.drawCircle(centerX, centerY, mRadius, paint);
        }
    }
}
