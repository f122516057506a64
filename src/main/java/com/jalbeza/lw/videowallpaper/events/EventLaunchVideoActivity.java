/*
 * Message holding a video URL and an orientation flag. It has no constructor, so url is null and
 * isLandscape false until the setters run.
 */
package com.jalbeza.lw.videowallpaper.events;

public class EventLaunchVideoActivity {
    private String url;
    private boolean isLandscape;

    public String getUrl() {
        return url;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
