package com.velvino.epg;

import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.language.ui.ChangeLanguageActivity;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Job 1: the app start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsTheLanguageList() {
        Phone phone = new Phone(System.out, null).launch(LauncherActivity.class);
        assertEquals(ChangeLanguageActivity.class, phone.current().getClass());
        RecyclerView languages = (RecyclerView) phone.find("recycler_view");
        assertEquals(6, languages.getAdapter().getItemCount());
    }
}
