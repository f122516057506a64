package com.jalbeza.lw.videowallpaper.events.logs;

/**
 * An analytics event: its name and one value describing it.
 */
public class EventAnalytics {
    private String event;
    private String value;

    /**
     * event becomes the analytics event name, and value its single "value" parameter.
     */
    public EventAnalytics(String event, String value) {
        this.event = event;
        this.value = value;
    }

    public String getEvent() {
        return event;
    }

    public String getValue() {
        return value;
    }
}
