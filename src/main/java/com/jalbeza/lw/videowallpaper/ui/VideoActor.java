/*
 * Wraps a VideoPlayer from VideoPlayerCreator for one wallpaper's video file on external storage.
 * Callers start it with play, render it each frame with drawVideo and release it with dispose.
 */
package com.jalbeza.lw.videowallpaper.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.lw.videowallpaper.WallpaperData;
import com.jalbeza.lw.videowallpaper.video.VideoPlayer;
import com.jalbeza.lw.videowallpaper.video.VideoPlayerCreator;

import java.io.FileNotFoundException;

public class VideoActor extends Actor {

    private VideoPlayer videoPlayer;
    private WallpaperData wallpaperData;

    public VideoActor(WallpaperData wallpaperData) {
        this.wallpaperData = wallpaperData;
        videoPlayer = VideoPlayerCreator.createVideoPlayer();
    }

    public void dispose() {
        videoPlayer.dispose();
    }

    public void play() {
        // Posts the start to the render thread, because RatingView calls play from a background
        // thread; a missing file only prints a stack trace and nothing plays.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    videoPlayer.play(Gdx.files.external(wallpaperData.getWallpaperPath()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void drawVideo() {
        videoPlayer.render();
    }

    public void stop() {
        videoPlayer.stop();
    }

    /**
     * Any exception from the player reads as false, so a player that throws counts as not playing.
     */
    public boolean isPlaying() {
        boolean result = false;
        try {
            result = videoPlayer.isPlaying();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Handled the same way as isPlaying: a player that throws counts as not buffered.
     */
    public boolean isBuffered() {
        boolean result = false;
        try {
            result = videoPlayer.isBuffered();
        } catch (Exception e) {

        }
        return result;
    }

}
