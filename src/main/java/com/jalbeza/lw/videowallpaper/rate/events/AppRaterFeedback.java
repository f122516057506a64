/*
 * Holds a star count and a message text, both set once in the constructor and then only read
 * through getters.
 */
package com.jalbeza.lw.videowallpaper.rate.events;

public class AppRaterFeedback {
    private int stars;
    private String message;

    public AppRaterFeedback(int stars, String message) {
        this.stars = stars;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getStars() {
        return stars;
    }
}
