/*
 * Checks that the second menu button switches the launcher to the rating screen.
 */
package com.jalbeza.lw.videowallpaper.screens;

import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuHotOrNotTest {

    @Test
    public void hotOrNotOpensTheRatingScreen() throws Exception {
        AppHost.startLauncher();

        AppHost.tap(AppHost.actors(ActorButton.class).get(1));
        // The switch is not immediate, so the test waits for it instead of asserting at once.
        AppHost.waitFor(() -> ScreenManager.getLauncher().getScreen() instanceof RatingScreen);
    }
}
