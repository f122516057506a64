package com.jalbeza.lw.videowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalbeza.lw.videowallpaper.screens.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherInterstitialTest {

    /** The loading screen asks on every frame after 3 s; one ad shows, and the menu comes after it. */
    @Test
    public void theLoadingScreenShowsOneInterstitialThenTheMenu() throws Exception {
        AppHost.startLauncher();
        // One more second after the menu is ready covers the loading screen's 3 s, the ad and its
        // dismissal.
        AppHost.idle(1000);

        assertTrue(AppHost.screen() instanceof MenuScreen);
        // One dismissal in the log means exactly one ad was shown.
        assertEquals(1, ShadowLog.getLogsForTag("AdsManager").stream()
                .filter(log -> log.msg.equals("Interstitial ad onAdDismissedFullScreenContent")).count());
    }
}
