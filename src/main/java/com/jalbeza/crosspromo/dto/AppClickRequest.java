package com.jalbeza.crosspromo.dto;

/**
 * Body of the cross-promotion click call: the app showing the ad, the app clicked, and the key of
 * the cross-promotion entry.
 */
public class AppClickRequest {
    /**
     * This class has only setters and no getters; the fields are filled through them.
     */
    private String appName;
    private String clickedAppName;
    /**
     * Holds the entry's id as text, or null when the linked ad had no key.
     */
    private String crossPromoKeyString;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClickedAppName(String clickedAppName) {
        this.clickedAppName = clickedAppName;
    }

    public void setCrossPromoKeyString(String crossPromoKeyString) {
        this.crossPromoKeyString = crossPromoKeyString;
    }
}
