package com.jalbeza.lw.videowallpaper.events.logs;

/**
 * Logs a click on one of the menu's buttons, named by one of the Keys.
 */
public class EventLogLauncher {

    /**
     * Each key is itself logged as an analytics event name, with no parameters.
     */
    public interface Keys {
        String LauncherClickStart = "launcher_click_start";
        String LauncherClickRating = "launcher_click_rating";
        String LauncherClickNoAds = "launcher_click_no_ads";
        String LauncherClickShareApp = "launcher_click_share_app";
    }

    private String key;

    public EventLogLauncher(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
