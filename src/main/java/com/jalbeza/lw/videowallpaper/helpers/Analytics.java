package com.jalbeza.lw.videowallpaper.helpers;

import com.jalbeza.lw.videowallpaper.events.logs.EventAnalytics;

import org.greenrobot.eventbus.EventBus;

/**
 * Analytics events raised where no analytics client is at hand; they go out on the event bus as
 * EventAnalytics, like the ones the libGDX screens post.
 */
public class Analytics {

    /**
     * action becomes the value of a "notification" event; nothing is logged unless a subscriber is
     * registered.
     */
    public static void logNotification(String action) {
        EventBus.getDefault().post(new EventAnalytics("notification", action));
    }
}
