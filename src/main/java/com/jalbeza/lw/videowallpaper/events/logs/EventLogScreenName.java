package com.jalbeza.lw.videowallpaper.events.logs;

/**
 * Logs the name of the screen that became visible.
 */
public class EventLogScreenName {
    private String screenName;

    /**
     * Logged as the screen_name parameter of a screen_view event.
     */
    public EventLogScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }
}
