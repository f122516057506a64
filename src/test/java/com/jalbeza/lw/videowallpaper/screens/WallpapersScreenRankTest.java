/*
 * Covers the rank tab's empty state and how it changes. Every served entry except one is removed,
 * and that entry is locked, so the rank tab first shows "You rated all wallpapers!". After the
 * entry is unlocked on the first tab, the rank tab must show it for rating and hide that label.
 */
package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.gson.JsonObject;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.ui.ListItem;
import com.jalbeza.lw.videowallpaper.ui.TabActor;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpapersScreenRankTest {

    @Test
    public void rankTabShowsAWallpaperUnlockedAfterNothingWasLeftToRate() throws Exception {
        JsonObject content = WallpaperContent.serve("stubs/data/files");
        // Removing four keys leaves wp4 as the only entry in the list.
        for (String key : new String[]{"wp1", "wp2", "wp3", "wp5"}) {
            content.remove(key);
        }
        WallpaperContent.openList(content);
        List<TabActor> tabs = AppHost.actors(TabActor.class);

        // The only wallpaper is locked: nothing to rate.
        AppHost.tap(tabs.get(2));
        // The label is kept so the same actor can be checked as hidden after the unlock.
        Label empty = WallpaperContent.label("You rated all wallpapers!");

        AppHost.tap(tabs.get(0));
        WallpaperContent.unlock(AppHost.actors(ListItem.class).get(0));
        WallpaperContent.until(() -> !AppHost.actors(ListItem.class).get(0).getWallpaperData().isLocked());

        // Unlocked, it is downloaded and shown for rating.
        AppHost.tap(tabs.get(2));
        // The rank tab counts as showing the wallpaper once two ActorButton actors exist.
        WallpaperContent.until(() -> AppHost.actors(ActorButton.class).size() == 2);
        assertFalse(empty.isVisible());
    }
}
