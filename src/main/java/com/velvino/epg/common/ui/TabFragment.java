/*
 * Supplies the shared view shell for the tabbed home screens: onCreateView inflates the pager
 * layout and stores the tab strip, pager, progress bar and empty text in fields that subclasses
 * then drive. The expected order is onCreateView first, then the subclass fills the pager and
 * binds the tabs, then hideProgressBar once sections show, or setEmptyView or setEmptyViewText
 * when there are none. changeTabsFont walks the tab views that TabLayout has built, so it only has
 * an effect once the tabs exist.
 */
package com.velvino.epg.common.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvino.epg.R;

/**
 * Base for the home screens that show one tab per section (shows, movies, channels, news,
 * premieres, episodes, trailers): a TabLayout over a ViewPager, a progress bar shown until the
 * sections arrive and an empty text. Subclasses download the sections, set the pager adapter, bind
 * mTabLayout to mViewPager and make the tabs visible (they start hidden).
 */
public abstract class TabFragment extends BaseFragment {

    /**
     * Protected so subclasses can set the adapter and listen for page changes; both stay null
     * until onCreateView has run.
     */
    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;
    /**
     * Index of the tab shown before the current page change; subclasses use it to report the tab
     * being left.
     */
    protected int mPreviousPage = 0;

    /**
     * Private, so subclasses reach these only through hideProgressBar and the empty-view setters,
     * and showing the empty text always hides the progress bar as well.
     */
    private ProgressBar mProgressBar;
    private TextView mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tab_pager, container, false);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        return view;
    }

    protected void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the "data not available" text.
     */
    protected void setEmptyView() {
        setEmptyViewText(getString(R.string.data_not_available));
    }

    /**
     * Shows the given text in the empty view; loading is over by then, so the progress bar goes.
     */
    protected void setEmptyViewText(String text) {
        mProgressBar.setVisibility(View.GONE);
        mEmptyView.setText(text);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the app font on the tab titles. TabLayout creates its tab views in code, so they are
     * not styled at inflation; call this after setupWithViewPager, which rebuilds the tabs.
     */
    protected void changeTabsFont() {
        // The typeface is loaded from the app's assets on every call, and getActivity() must be
        // non-null, so the fragment has to be attached.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");

        // Child 0 of the TabLayout is the strip holding one ViewGroup per tab.
        ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();

        // Only direct TextView children of each tab view get the font; when there are no tabs yet,
        // tabsCount is 0 and nothing changes.
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();

            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeFace);
                }
            }
        }
    }
}
