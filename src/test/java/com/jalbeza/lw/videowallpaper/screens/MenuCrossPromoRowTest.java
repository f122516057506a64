package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jalbeza.lw.videowallpaper.AndroidLauncher;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.CrossPromoRow;
import com.jalbeza.lw.waterfall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuCrossPromoRowTest {

    @Test
    public void aCrossPromoRowOpensItsAppsLink() throws Exception {
        AndroidLauncher launcher = AppHost.startLauncher().get();

        // The cross-promotion service has nothing, so the rows are the bundled apps.
        AppHost.tap(AppHost.actors(CrossPromoRow.class).get(1));

        assertEquals(launcher.getResources().getStringArray(R.array.adsLinks)[1],
                shadowOf(launcher).getNextStartedActivity().getDataString());
    }
}
