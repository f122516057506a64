/*
 * Drives the download-and-preview flow against a served folder that holds only wallpaper 5's video
 * and thumbnail. A tap on an entry whose files are missing must leave the list with a failure
 * label. A tap on wp5 must download its files and open the preview. The preview's two buttons are
 * then checked: set stores the path and starts the live-wallpaper picker, and share starts a
 * chooser. Finally, with the server stopped, the same wallpaper reopens from the list.
 */
package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.google.gson.JsonObject;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.assets.Paths;
import com.jalbeza.lw.videowallpaper.helpers.Preferences;
import com.jalbeza.lw.videowallpaper.ui.CustomTemplateButton;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;
import com.jalbeza.lw.videowallpaper.wallpaper.VideoWallpaperService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubs.servers.FileServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPreviewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tapDownloadsAndPreviewsThenSetsAndShares() throws Exception {
        // The server holds wallpaper 5 only, listed first.
        for (String name : new String[]{"5.mp4", "5_thumb.png"}) {
            // The temporary folder gets copies so the stub data folder itself is never changed.
            Files.copy(Path.of("stubs/data/files", name), folder.getRoot().toPath().resolve(name));
        }
        // serve returns the content JSON whose entries are keyed "wp" plus the wallpaper number;
        // that JSON is edited here before the list is opened.
        JsonObject content = WallpaperContent.serve(folder.getRoot().getPath());
        content.getAsJsonObject("wp5").addProperty("listIndex", 10);
        WallpaperContent.openList(content);
        List<CustomTemplateButton> wallpapers = AppHost.actors(CustomTemplateButton.class);

        // The second button's wallpaper has no files in the served folder, so its download fails
        // and the app must stay on WallpapersScreen.
        AppHost.tap(wallpapers.get(1));
        WallpaperContent.label("Wallpaper download failed. Try later");
        assertTrue(AppHost.screen() instanceof WallpapersScreen);

        AppHost.tap(wallpapers.get(0));
        AppHost.waitFor(() -> ScreenManager.getLauncher().getScreen() instanceof ScreenWallpaperPreview);
        // 5_frame1.png was not among the copied files, yet it must exist in the download folder
        // next to the two served ones.
        for (String name : new String[]{"5.mp4", "5_thumb.png", "5_frame1.png"}) {
            assertTrue(name, Gdx.files.external(Paths.DownloadedWallpaperPath + name).exists());
        }

        Application app = RuntimeEnvironment.getApplication();
        List<ImageButton> buttons = AppHost.actors(ImageButton.class);
        // buttons.get(1) is the set button: it must store the downloaded video's path and ask the
        // system picker for this app's wallpaper service.
        AppHost.tap(buttons.get(1));
        assertEquals(Paths.DownloadedWallpaperPath + "5.mp4", Preferences.getString(app, "current-wallpaper-prefs", null));
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(app, VideoWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // buttons.get(0) is the share button: the chooser wraps an intent whose stream is the
        // downloaded video's file URI, not a server URL.
        AppHost.tap(buttons.get(0));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(Gdx.files.external(Paths.DownloadedWallpaperPath + "5.mp4").file()),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // Downloaded once: back on the list it opens with no server.
        FileServer.stop();
        // The first ActorButton leads back to the list; with FileServer stopped, the preview that
        // follows can only come from the local files.
        AppHost.tap(AppHost.actors(ActorButton.class).get(0));
        AppHost.waitFor(() -> ScreenManager.getLauncher().getScreen() instanceof WallpapersScreen);
        AppHost.tap(AppHost.actors(CustomTemplateButton.class).get(0));
        AppHost.waitFor(() -> ScreenManager.getLauncher().getScreen() instanceof ScreenWallpaperPreview);
    }
}
