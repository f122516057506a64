/*
 * Lists the served content and walks all four tabs. It serves a copy of the sample files in which
 * 5_thumb.png is padded with 400,000 zero bytes. The test then checks the list order and that
 * every thumbnail is loaded and saved. With the server stopped, the Best tab must reorder by rank
 * and still show every thumbnail. The Rank tab replaces the list with a rating view, and the last
 * tab opens MenuScreen.
 */
package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.google.gson.JsonObject;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.assets.Paths;
import com.jalbeza.lw.videowallpaper.ui.CustomTemplateButton;
import com.jalbeza.lw.videowallpaper.ui.ListItem;
import com.jalbeza.lw.videowallpaper.ui.RatingView;
import com.jalbeza.lw.videowallpaper.ui.TabActor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.FileServer;

@RunWith(RobolectricTestRunner.class)
public class WallpapersScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheContentWithServedThumbnailsAndSwitchesTabs() throws Exception {
        // The served files, the fifth thumbnail larger than the download buffer (a PNG with
        // trailing bytes).
        for (File file : new File("stubs/data/files").listFiles()) {
            Files.copy(file.toPath(), folder.getRoot().toPath().resolve(file.getName()));
        }
        // APPEND adds the 400,000 zero bytes after the PNG's own data, so the image stays the same
        // while the file grows.
        Files.write(folder.getRoot().toPath().resolve("5_thumb.png"), new byte[400000], StandardOpenOption.APPEND);
        JsonObject content = WallpaperContent.serve(folder.getRoot().getPath());
        // Rank 100 is what moves wp5 from last on the first tab to first on the Best tab.
        content.getAsJsonObject("wp5").addProperty("rank", 100);
        WallpaperContent.openList(content);

        assertEquals(List.of("wp1", "wp2", "wp3", "wp4", "wp5"), shownKeys());
        // Thumbnails arrive asynchronously, so the test waits until all five buttons hold one
        // before checking the files.
        WallpaperContent.until(() -> thumbsShown() == 5);
        for (int i = 1; i <= 5; i++) {
            assertTrue(Gdx.files.external(Paths.DownloadedWallpaperPath + i + "_thumb.png").exists());
        }

        // Best: ordered by rank, the thumbnails now from the download folder.
        FileServer.stop();
        List<TabActor> tabs = AppHost.actors(TabActor.class);
        AppHost.tap(tabs.get(1));
        assertTrue(tabs.get(1).isActive() && !tabs.get(0).isActive());
        // Only wp5 moves; the other four keep their first-tab order.
        assertEquals(List.of("wp5", "wp1", "wp2", "wp3", "wp4"), shownKeys());
        WallpaperContent.until(() -> thumbsShown() == 5);

        // Rank: the rating view in place of the list.
        AppHost.tap(tabs.get(2));
        // No ListItem may remain while the rating view shows, and the view must sit at x 0.
        assertEquals(0, AppHost.actors(ListItem.class).size());
        assertEquals(0f, AppHost.actors(RatingView.class).get(0).getX(), 0f);

        AppHost.tap(tabs.get(3));
        AppHost.waitFor(() -> ScreenManager.getLauncher().getScreen() instanceof MenuScreen);
    }

    /**
     * Returns the keys of the ListItem actors in the order AppHost.actors yields them.
     */
    private static List<String> shownKeys() throws Exception {
        List<String> keys = new ArrayList<>();
        for (ListItem item : AppHost.actors(ListItem.class)) {
            keys.add(item.getWallpaperData().getKey());
        }
        return keys;
    }

    /**
     * Counts the CustomTemplateButton actors whose thumbnail is already set, for example 5 once
     * every download has finished.
     */
    private static int thumbsShown() throws Exception {
        int shown = 0;
        for (CustomTemplateButton button : AppHost.actors(CustomTemplateButton.class)) {
            shown += button.getThumb() != null ? 1 : 0;
        }
        return shown;
    }
}
