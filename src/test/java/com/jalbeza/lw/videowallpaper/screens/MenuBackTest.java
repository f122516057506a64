/*
 * Starts the launcher on its menu screen and checks that pressing back there finishes the
 * activity, so the app exits instead of moving to another screen.
 */
package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertTrue;

import com.jalbeza.lw.videowallpaper.AndroidLauncher;
import com.jalbeza.lw.videowallpaper.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuBackTest {

    @Test
    public void backOnTheMenuExits() throws Exception {
        AndroidLauncher launcher = AppHost.startLauncher().get();

        AppHost.pressBack();

        assertTrue(launcher.isFinishing());
    }
}
