/*
 * Message carrying the WallpaperData that an ad click refers to. The reference is held as given
 * and can be replaced through the setter.
 */
package com.jalbeza.lw.videowallpaper.events;

import com.jalbeza.lw.videowallpaper.WallpaperData;

public class EventCMAdClicked {
    private WallpaperData wallpaperData;

    public EventCMAdClicked(WallpaperData wallpaperData) {
        this.wallpaperData = wallpaperData;
    }

    public WallpaperData getWallpaperData() {
        return wallpaperData;
    }

    public void setWallpaperData(WallpaperData wallpaperData) {
        this.wallpaperData = wallpaperData;
    }
}
