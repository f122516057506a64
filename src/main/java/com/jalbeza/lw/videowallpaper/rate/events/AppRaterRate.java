/*
 * Carries a single star count, fixed at construction and exposed only through its getter.
 */
package com.jalbeza.lw.videowallpaper.rate.events;

public class AppRaterRate {
    private int stars;

    public AppRaterRate(int stars) {
        this.stars = stars;
    }

    public int getStars() {
        return stars;
    }
}
