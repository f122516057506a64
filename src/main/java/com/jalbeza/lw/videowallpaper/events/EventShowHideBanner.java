/*
 * Message that shows or hides a banner, with isBannerBottom marking whether it sits at the bottom.
 * Both flags are fixed in the constructor and can be changed through setters.
 */
package com.jalbeza.lw.videowallpaper.events;

public class EventShowHideBanner {
    private boolean show;
    private boolean isBannerBottom;

    public EventShowHideBanner(boolean show, boolean isBannerBottom) {
        this.show = show;
        this.isBannerBottom = isBannerBottom;
    }

    public boolean isBannerBottom() {
        return isBannerBottom;
    }

    public boolean isShow() {
        return show;
    }

    public void setBannerBottom(boolean bannerBottom) {
        isBannerBottom = bannerBottom;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
