package com.velvino.epg;

import com.velvino.epg.common.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): runs LauncherActivity as a phone would, then the steps given in
 * -Dsteps ("tap:TEXT;type:ID=TEXT;back;relaunch;wait"), printing each screen and writing its PNG to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRun {

    @Test
    public void run() {
        Phone phone = new Phone(System.out, new File(System.getProperty("screens.dir", "target/screens")));
        phone.launch(LauncherActivity.class);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println(">> " + step);
            if (step.startsWith("tap:")) {
                phone.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                phone.type(kv[0], kv[1]);
            } else if (step.equals("back")) {
                phone.back();
            } else if (step.equals("relaunch")) {
                phone.launch(LauncherActivity.class);
            } else {
                phone.settle();
            }
        }
    }
}
