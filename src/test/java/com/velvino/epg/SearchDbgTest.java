package com.velvino.epg;

import android.widget.AutoCompleteTextView;
import com.velvino.epg.common.ui.LauncherActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchDbgTest {
    @Test
    public void dbg() {
        Phone p = new Phone(System.out, null).launch(LauncherActivity.class);
        p.tap("recycler_view/0").tap("English").tap("Next").tap("Skip").tap("Skip").tap("menu_btn").scrollTo("Search").tap("Search");
        AutoCompleteTextView f = (AutoCompleteTextView) p.find("search");
        p.type("search", "river");
        System.out.println("DBG focus=" + f.hasFocus() + " wfocus=" + f.hasWindowFocus() + " wv=" + f.getWindowVisibility() + " count=" + (f.getAdapter() == null ? -1 : f.getAdapter().getCount()) + " showing=" + f.isPopupShowing() + " enough=" + f.enoughToFilter());
        p.type("search", "rive");
        System.out.println("DBG focus=" + f.hasFocus() + " wfocus=" + f.hasWindowFocus() + " wv=" + f.getWindowVisibility() + " count=" + (f.getAdapter() == null ? -1 : f.getAdapter().getCount()) + " showing=" + f.isPopupShowing() + " enough=" + f.enoughToFilter());
    }
}
