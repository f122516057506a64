/*
 * Checks the video player made by VideoPlayerCreator against Robolectric's MediaPlayer. A path
 * with no file behind it is refused with FileNotFoundException. An existing clip starts
 * unbuffered, then becomes buffered and playing once the main looper delivers the prepared
 * callback, and is finally rendered, stopped and disposed. Player calls run inside
 * GdxTestHost.onGlThread blocks, while the looper idle and the buffered and playing checks run on
 * the test thread between those blocks, so their order matters.
 */
package com.jalbeza.lw.videowallpaper.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.files.FileHandle;
import com.jalbeza.lw.videowallpaper.GdxTestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Held in a field rather than a local because the lambdas passed to onGlThread assign it, and
     * Java lambdas cannot assign captured locals; the test thread reads it after the first block
     * returns.
     */
    private VideoPlayer player;

    @Test
    public void playsAnExistingFileThroughMediaPlayer() throws Exception {
        // Only a path: nothing creates this file, so playing it is expected to throw.
        File missing = new File(folder.getRoot(), "missing.mp4");
        // Robolectric's MediaPlayer plays what it is told the file holds: 5 s of video.
        File clip = folder.newFile("1.mp4");
        // Registered under the clip's absolute path, the key Robolectric's MediaPlayer looks up
        // when its data source is set to that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));

        GdxTestHost.start();
        GdxTestHost.onGlThread(() -> {
            player = VideoPlayerCreator.createVideoPlayer();
            assertThrows(FileNotFoundException.class, () -> player.play(new FileHandle(missing)));
            // play declares the checked FileNotFoundException, which this block may not throw, so
            // an unexpected failure is rethrown unchecked to fail the test.
            try {
                player.play(new FileHandle(clip));
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
            // Not buffered yet, because preparation completes only when the main looper runs, and
            // the test idles it only after this block.
            assertFalse(player.isBuffered());
        });
        // The prepared callback comes on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isBuffered());
        assertTrue(player.isPlaying());

        // Rendering, stopping and disposing go back to the GL thread; dispose comes last since the
        // player is not used afterwards.
        GdxTestHost.onGlThread(() -> {
            player.render();
            player.stop();
            assertFalse(player.isPlaying());
            player.dispose();
        });
    }
}
