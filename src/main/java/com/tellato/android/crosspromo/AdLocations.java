package com.tellato.android.crosspromo;

/**
 * Places in an app that show cross-promotion ads; the value names the location to the service and
 * keys the saved state.
 */
public enum AdLocations {
    /**
     * The value, not the constant's name, is what reaches the service and the saved keys.
     */
    launcher("launcher");

    private final String value;

    AdLocations(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
