/*
 * Launches the launcher activity on a simulated phone with native graphics, then reads a
 * semicolon-separated script from the steps system property and hands each step to one Phone call
 * chosen by its prefix. The screens directory is emptied first, so it holds only the images from
 * this run. All steps share one Phone, which gets a UTF-8 autoflushing stdout and that directory.
 */
package com.velvino.epg;

import com.velvino.epg.common.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * The start command (see README): runs LauncherActivity as a phone would, then the steps given in
 * -Dsteps ("tap:TEXT;type:ID=TEXT;swipe:ID=N;scroll:TEXT;menu:ID;end:ID;key:ID;speak:WORDS;photo;back;relaunch;wait;push:JSON;notification"), printing each screen and writing its PNG to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRun {

    @Test
    public void run() throws UnsupportedEncodingException {
        File screens = new File(System.getProperty("screens.dir", "target/screens"));
        // listFiles gives null when the directory does not exist yet, and the loop guard covers
        // that case. Only the directory's direct entries are deleted.
        File[] old = screens.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // The PrintStream encoding constructor throws UnsupportedEncodingException, which is why
        // run declares it.
        Phone phone = new Phone(new PrintStream(System.out, true, "UTF-8"), screens);
        phone.launch(LauncherActivity.class);
        String steps = System.getProperty("steps", "");
        // An empty property splits to a single empty string, and ";;" gives empty pieces. Both are
        // skipped below. Trailing empty pieces are dropped by split.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println(">> " + step);
            if (step.startsWith("tap:")) {
                phone.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                // The limit of 2 keeps any further "=" in the text, so "title=a=b" gives ["title",
                // "a=b"]. A step with no "=" has no kv[1], and the test fails with an exception.
                String[] kv = step.substring(5).split("=", 2);
                phone.type(kv[0], kv[1]);
            } else if (step.startsWith("fling:")) {
                phone.fling(step.substring(6));
            } else if (step.startsWith("swipe:")) {
                phone.swipe(step.substring(6));
            } else if (step.startsWith("scroll:")) {
                phone.scrollTo(step.substring(7));
            } else if (step.startsWith("end:")) {
                phone.scrollToEnd(step.substring(4));
            } else if (step.startsWith("key:")) {
                phone.pressImeAction(step.substring(4));
            } else if (step.startsWith("speak:")) {
                phone.speak(step.substring(6));
            } else if (step.startsWith("menu:")) {
                phone.menu(step.substring(5));
            } else if (step.equals("back")) {
                phone.back();
            } else if (step.startsWith("push:")) {
                phone.receivePush(step.substring(5));
            } else if (step.equals("notification")) {
                phone.tapNotification();
            } else if (step.equals("photo")) {
                phone.photo();
            } else if (step.startsWith("gps:")) {
                // Only the ending is checked, so "gps:on" switches it on and any other gps step,
                // such as "gps:off", switches it off.
                phone.gps(step.endsWith("on"));
            } else if (step.equals("relaunch")) {
                phone.launch(LauncherActivity.class);
            } else {
                // Any step not matched above, "wait" included, only lets the phone settle.
                phone.settle();
            }
        }
    }
}
