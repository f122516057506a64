/*
 * Fieldless message; its type alone signals a set-wallpaper request.
 */
package com.jalbeza.lw.videowallpaper.events;

public class EventSetWallpaper {
    public EventSetWallpaper() {
    }
}
