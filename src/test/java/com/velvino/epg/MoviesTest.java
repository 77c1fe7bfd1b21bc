package com.velvino.epg;

import com.velvino.epg.common.ui.LauncherActivity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    @Test
    public void debug() {
        Phone phone = new Phone(System.out, null).launch(LauncherActivity.class);
        phone.tap("recycler_view/0").tap("English").tap("Next").tap("Skip").tap("Skip");
        phone.tap("menu_btn").tap("Shows").tap("River Road (EN)");
        DrawerLayout dl = (DrawerLayout) phone.find("detail_drawer_layout");
        View d = phone.find("detail_drawer");
        System.out.println("LOCK " + dl.getDrawerLockMode(d) + " vis " + d.getVisibility() + " w " + d.getWidth()
            + " frag " + ((android.support.v4.app.FragmentActivity) phone.current()).getSupportFragmentManager().findFragmentById(com.velvino.epg.R.id.related_container));
        View rel = phone.find("action_related");
        System.out.println("REL " + rel);
        phone.tap("action_related");
        System.out.println("OPEN " + dl.isDrawerOpen(d) + " vis " + d.getVisibility() + " visible " + dl.isDrawerVisible(d) + " left " + d.getLeft());
        phone.current().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.velvino.epg.R.id.action_related));
        phone.settle();
        System.out.println("OPEN2 " + dl.isDrawerOpen(d) + " vis " + d.getVisibility() + " visible " + dl.isDrawerVisible(d) + " left " + d.getLeft());
        dl.openDrawer(d, false);
        phone.settle();
        System.out.println("OPEN3 " + dl.isDrawerOpen(d) + " vis " + d.getVisibility() + " visible " + dl.isDrawerVisible(d) + " left " + d.getLeft());
    }
}
