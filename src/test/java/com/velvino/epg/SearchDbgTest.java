package com.velvino.epg;

import android.widget.AutoCompleteTextView;
import com.velvino.epg.common.ui.LauncherActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchDbgTest {
    private void st(Phone p, String w) {
        android.app.Activity a = p.current();
        System.out.println("DBG " + w + " " + a.getClass().getSimpleName() + " finishing=" + a.isFinishing() + " root=" + a.isTaskRoot() + " dialog=" + p.dialog());
    }
    @Test
    public void direct() {
        Phone p = new Phone(System.out, null).launch(LauncherActivity.class);
        p.tap("recycler_view/0").tap("English").tap("Next").tap("Skip").tap("Skip").tap("menu_btn").scrollTo("Search").tap("Search");
        p.type("search", "night");
        android.widget.TextView f = (android.widget.TextView) p.find("search");
        android.app.Activity a = p.current();
        f.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        org.robolectric.shadows.ShadowActivity sa = org.robolectric.Shadows.shadowOf(a);
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult(); r != null; r = sa.getNextStartedActivityForResult())
            System.out.println("DBG forResult " + r.intent + " code=" + r.requestCode);
        for (android.content.Intent r = sa.getNextStartedActivity(); r != null; r = sa.getNextStartedActivity())
            System.out.println("DBG started " + r);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult(); r != null; r = sa.getNextStartedActivityForResult())
            System.out.println("DBG forResult2 " + r.intent + " code=" + r.requestCode);
    }
}
