/*
 * Opens the wallpaper list on served sample content, where the fourth item is locked behind a
 * rewarded ad. It accepts the unlock offer and checks that the wallpaper unlocks, its Background 4
 * flag is stored and the window closes. It also checks that only one reward is earned.
 */
package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.WallpaperData;
import com.jalbeza.lw.videowallpaper.ui.ListItem;
import com.jalbeza.lw.videowallpaper.ui.windows.AdRewardsWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class RewardedUnlockTest {

    @Test
    public void lockedWallpaperOffersAndGivesARewardedUnlock() throws Exception {
        WallpaperContent.openList(WallpaperContent.serve("stubs/data/files"));
        ListItem item = AppHost.actors(ListItem.class).get(3);
        WallpaperData wallpaper = item.getWallpaperData();
        // The wallpaper key is the failure message, naming the item if it is not locked by
        // rewards.
        assertTrue(wallpaper.getKey(), wallpaper.isLocked() && wallpaper.isLockedByAdrewards());

        AdRewardsWindow window = WallpaperContent.unlock(item);

        WallpaperContent.until(() -> !wallpaper.isLocked());
        assertTrue(Const.prefs.getBoolean("Background 4", false));
        assertFalse(window.isVisible());

        // One tap, one ad: the ad loaded after it shows no second one.
        AppHost.idle(1000);
        // The earlier idle gives any second ad time to show before the reward lines are counted
        // across all logs.
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> log.msg.equals("The user earned the reward.")).count());
    }
}
