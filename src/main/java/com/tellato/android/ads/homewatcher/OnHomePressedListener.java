package com.tellato.android.ads.homewatcher;

/**
 * Told when the user presses Home (onHomePressed) or opens the recent apps (onHomeLongPressed).
 */
public interface OnHomePressedListener {
    void onHomePressed();

    /**
     * This is called for the "recentapps" reason, the recent apps key.
     */
    void onHomeLongPressed();
}
