/*
 * Runs the rating screen on sample content served from a local folder, keeping only three
 * wallpapers, the third of which yields no video frame. A like on the first and a dislike on each
 * of the next two must store a rated flag for each. The screen must then end on the all-rated
 * message with no buttons left. Exactly one liked event must be logged, and it must be for the
 * first wallpaper.
 */
package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.google.gson.JsonObject;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.assets.Paths;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatingScreenTest {

    @Test
    public void likeAndDislikeRateThreeWallpapersThenNoneIsLeft() throws Exception {
        JsonObject content = WallpaperContent.serve("stubs/data/files");
        // Removing wp4 and wp5 leaves three unrated wallpapers, so the screen runs out after three
        // ratings.
        for (String key : new String[]{"wp4", "wp5"}) {
            content.remove(key);
        }
        WallpaperContent.start(content);
        // The third video downloads, but no frame can be taken from it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(
                Gdx.files.external(Paths.DownloadedWallpaperPath + "3.mp4").file().getAbsolutePath()), new IllegalArgumentException("no frame"));
        AppHost.tap(AppHost.actors(ActorButton.class).get(1));
        AppHost.waitFor(() -> ScreenManager.getLauncher().getScreen() instanceof RatingScreen);

        // The first unrated wallpaper is downloaded and shown with dislike and like.
        WallpaperContent.until(() -> AppHost.actors(ActorButton.class).size() == 2);
        AppHost.idle(1000); // its slide-in ends
        List<ActorButton> dislikeLike = AppHost.actors(ActorButton.class);
        AppHost.tap(dislikeLike.get(1));
        WallpaperContent.until(() -> Const.prefs.getBoolean("1_thumb.png_rate", false));
        // Taps are ignored until the next one is downloaded and shown.
        WallpaperContent.until(() -> {
            // The tap repeats on every pass, because taps made before the next wallpaper shows are
            // ignored.
            AppHost.tap(dislikeLike.get(0));
            return Const.prefs.getBoolean("2_thumb.png_rate", false);
        });
        // Its video is rated all the same.
        WallpaperContent.until(() -> {
            AppHost.tap(dislikeLike.get(0));
            return Const.prefs.getBoolean("3_thumb.png_rate", false);
        });

        WallpaperContent.label("You rated all wallpapers!");
        assertEquals(0, AppHost.actors(ActorButton.class).size());
        List<String> likes = new ArrayList<>();
        // Only liked events are collected; the two dislikes must not add to this list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("event wallpaper_liked")) {
                likes.add(item.msg);
            }
        }
        assertEquals(1, likes.size());
        // The logged line doubles as the failure message.
        assertTrue(likes.get(0), likes.get(0).contains("wp1"));
    }
}
