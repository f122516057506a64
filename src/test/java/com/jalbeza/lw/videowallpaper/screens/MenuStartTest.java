package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.assets.Paths;
import com.jalbeza.lw.videowallpaper.ui.ListItem;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuStartTest {

    @Test
    public void startCopiesTheBundledClipsAndOpensTheWallpaperList() throws Exception {
        AppHost.startLauncher();
        assertTrue(AppHost.screen() instanceof MenuScreen);

        // A quick drag across the button is no tap: the menu stays.
        AppHost.drag(AppHost.actors(ActorButton.class).get(0), 60);
        // Long enough for any screen change the drag might have started.
        AppHost.idle(2000);
        assertTrue(AppHost.screen() instanceof MenuScreen);

        AppHost.tap(AppHost.actors(ActorButton.class).get(0));
        // The clips are copied before the list opens, so the screen change may take a while.
        AppHost.waitFor(() -> ScreenManager.getLauncher().getScreen() instanceof WallpapersScreen);

        // The four bundled clips are written as 1.mp4 to 4.mp4.
        for (int i = 1; i <= 4; i++) {
            assertTrue(Gdx.files.external(Paths.DownloadedWallpaperPath + i + ".mp4").exists());
        }
        // The bundled list (no online content was stored): four wallpapers on the first tab.
        assertEquals(4, AppHost.actors(ListItem.class).size());
    }
}
