package com.jalbeza.lw.videowallpaper.events;

/**
 * Tells whether the cross-promotion screen is being shown or left.
 */
public class EventCrosspromoScreenVisible {
    private boolean visible;

    /**
     * One event per transition; the value is fixed at construction.
     */
    public EventCrosspromoScreenVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
