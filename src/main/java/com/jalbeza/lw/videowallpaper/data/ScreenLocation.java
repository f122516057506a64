/*
 * Names the four screens that permission events are tagged with; each constant stores its own name
 * as a string.
 */
package com.jalbeza.lw.videowallpaper.data;

public enum ScreenLocation {
    SCREEN_MENU("SCREEN_MENU"),
    SCREEN_TEMPLATES("SCREEN_TEMPLATES"),
    SCREEN_RATING("SCREEN_RATING"),
    SCREEN_WALLPAPERS_LIST("SCREEN_WALLPAPERS_LIST");



    private final String name;

    private ScreenLocation(String name) {
        this.name = name;
    }
}
