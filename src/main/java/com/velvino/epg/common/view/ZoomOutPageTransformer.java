/*
 * Scales, shifts and fades each page of a ViewPager according to its position relative to the
 * centre.
 */
package com.velvino.epg.common.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition for a {@link ViewPager}: a page leaving the centre shrinks and fades out, and
 * the page coming in grows and fades in, as if the pages moved away from the viewer while sliding.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    /**
     * Scale and opacity of a page a whole page width away from the centre.
     */
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
            return;
        }

        // position is 0 for the centred page and -1 / 1 for its neighbours.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
        float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
        // Shrinking moves the page's edges inwards; the shift keeps it next to its neighbour.
        if (position < 0) {
            // A 1000 x 1600 page at scale 0.9 has margins of 50 and 80, so it moves 50 - 40 = 10
            // px to the right.
            page.setTranslationX(horizontalMargin - verticalMargin / 2);
        } else {
            page.setTranslationX(-horizontalMargin + verticalMargin / 2);
        }
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        // Opacity runs linearly from MIN_ALPHA at MIN_SCALE to 1 at full size: scale 0.9 gives 0.5
        // + 0.05 / 0.15 * 0.5, about 0.67.
        page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
