/*
 * Drives the wallpaper engine of VideoWallpaperService through visibility changes. With no
 * wallpaper chosen, showing the engine logs an error and leaves its MediaPlayer idle. After a
 * downloaded video is stored under the preference key that the preview screen uses, showing the
 * engine again starts that video looping, and hiding it releases the player. The engine's private
 * player field is read by reflection, so the test depends on that field name.
 */
package com.jalbeza.lw.videowallpaper.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.GdxTestHost;
import com.jalbeza.lw.videowallpaper.assets.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperServiceTest {

    @Test
    public void playsTheWallpaperChosenInTheAppInALoopAndReleasesItWhenHidden() throws Exception {
        AppHost.startLauncher();
        // Each step below calls the engine's lifecycle methods directly, as the system would when
        // the wallpaper is shown and hidden.
        WallpaperService.Engine engine = AppHost.wallpaperEngine(Robolectric.setupService(VideoWallpaperService.class));

        // Nothing chosen yet: the default names no file; that is logged and nothing plays.
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf((MediaPlayer) ReflectionHelpers.getField(engine, "player")).getState());
        // The error is matched by log tag and level only, so any error logged under that tag
        // satisfies the check.
        assertTrue(ShadowLog.getLogsForTag("Ranked Wallpaper").stream().anyMatch(log -> log.type == Log.ERROR));
        // Hidden again so that the next show happens after the preference below is written.
        engine.onVisibilityChanged(false);

        // A downloaded wallpaper, chosen as the preview screen chooses it.
        String file = GdxTestHost.onGl(() -> {
            FileHandle video = Gdx.files.external(Paths.DownloadedWallpaperPath + "2.mp4");
            Gdx.files.internal("video/2.mp4").copyTo(video);
            // The preference holds the handle's path as libGDX keeps it, while the block returns
            // the File path, and it is the latter that is registered as the data source below.
            Const.prefs.putString("current-wallpaper-prefs", video.path());
            // Flushed so the value is persisted before the engine is shown again.
            Const.prefs.flush();
            return video.file().getPath();
        });
        // Robolectric's MediaPlayer needs media info registered for a data source; the default
        // MediaInfo is enough because only state and looping are checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo());
        engine.onVisibilityChanged(true);
        // Preparation and start are delivered through the main looper, so the state is checked
        // only after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.getField(engine, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());

        engine.onVisibilityChanged(false);
        // END is Robolectric's state after release, which shows that hiding frees the player
        // rather than just pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Destroyed last, once the player is already released.
        engine.onDestroy();
    }
}
