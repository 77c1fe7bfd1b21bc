package com.velvino.epg.common.view;

import android.support.v4.view.ViewPager;

/**
 * Interface used to implement a  indicator
 */
interface PagerIndicator extends ViewPager.OnPageChangeListener {

  /**
   * Bind the indicator to a ViewPager.
   *
   * @param view The ViewPager to attach the page changes to
   */
  void setViewPager(ViewPager view);

  /**
   * Bind the indicator to a ViewPager and set the current Item
   *
   * @param view The ViewPager to attach the page changes to
   * @param initialPosition The initial position in the viewPager
   */
  void setViewPager(ViewPager view, int initialPosition);

  /**
   * Selects the page at this position, using the same indexing as the bound ViewPager's adapter.
   */
  void setCurrentItem(int item);

  /**
   * Set a page change listener which will receive forwarded events.
   *
   * @param listener listener who will receive forwarded events
   */
  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

  /**
   * Notify the indicator that the fragment list has changed.
   */
  void notifyDataSetChanged();
}
