/*
 * Checks the cross-promotion rows on the menu and on the recommended-apps screen. Tapping a row
 * must start an activity whose data is the matching entry of the bundled link array. The screen's
 * close button and the back key must both return to the menu.
 */
package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.jalbeza.lw.videowallpaper.AndroidLauncher;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.CrossPromoRow;
import com.jalbeza.lw.waterfall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuCrossPromoTest {

    @Test
    public void crossPromoRowsOpenTheirLinksOnTheMenuAndOnTheRecommendedAppsScreen() throws Exception {
        AndroidLauncher launcher = AppHost.startLauncher().get();

        // The cross-promotion service has nothing, so the rows are the bundled apps.
        AppHost.tap(AppHost.actors(CrossPromoRow.class).get(1));
        // Row 1 must open link 1, so the rows follow the order of the link array.
        assertEquals(launcher.getResources().getStringArray(R.array.adsLinks)[1],
                shadowOf(launcher).getNextStartedActivity().getDataString());

        AppHost.tap(AppHost.actors(ImageButton.class).get(0));
        assertTrue(AppHost.screen() instanceof CrossPromoScreen);
        AppHost.tap(AppHost.actors(CrossPromoRow.class).get(2));
        assertEquals(launcher.getResources().getStringArray(R.array.adsLinks)[2],
                shadowOf(launcher).getNextStartedActivity().getDataString());

        AppHost.tap(AppHost.actors(ImageButton.class).get(0)); // close
        assertTrue(AppHost.screen() instanceof MenuScreen);

        // Opened again, the screen is left with the back key this time instead of its close
        // button.
        AppHost.tap(AppHost.actors(ImageButton.class).get(0));
        AppHost.pressBack();
        assertTrue(AppHost.screen() instanceof MenuScreen);
    }
}
