package com.jalbeza.lw.videowallpaper.video;

/**
 * Creates the video player of the platform: on Android the MediaPlayer based one.
 */
public class VideoPlayerCreator {

    /**
     * The player allocates GL resources, so this must run on the render thread.
     */
    public static VideoPlayer createVideoPlayer() {
        // Each call makes a new player. The caller owns it and must dispose it.
        return new VideoPlayer();
    }
}
