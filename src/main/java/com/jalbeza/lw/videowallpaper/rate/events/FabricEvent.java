/*
 * Holds a custom event name plus one key/value pair, along with a nested set of string label
 * constants. Unlike the rating classes, all three fields have setters, so an instance can be
 * retargeted after it is built. The constructor stores its arguments as given, with no null or
 * format checks.
 */
package com.jalbeza.lw.videowallpaper.rate.events;

public class FabricEvent {

    /**
     * The labels are literal display text, and several contain spaces, colons or a numeric range
     * such as "1-10". Callers must pass them verbatim and cannot treat them as identifiers.
     */
    public static class Groups {
        public static String DAILY_REWARD = "Daily_reward";
        public static String OFFLINE_CASH_DIALOG = "Offline_cash_dialog";
        public static String LOOT = "Loot";
        public static String MAX_BAKERY_1_10 = "Max_bakery: 1-10";
        public static String MAX_BAKERY_11_20 = "Max_bakery: 11-20";
        public static String MAX_STOREKEEPER_1_10 = "Max_storekeeper: 1-10";
        public static String MAX_STOREKEEPER_11_20 = "Max_storekeeper: 11-20";
        public static String MAX_STOREHOUSE_1_10 = "Max_storehouse: 1-10";
        public static String MAX_STOREHOUSE_11_20 = "Max_storehouse: 11-20";
        public static String DROPPED_BREAD = "Dropped_bread";
        public static String EXIT_DIALOG = "Exit_dialog";
        public static String BUILD_11_20 = "Build: 11-20";
        public static String BUILD_1_10 = "Build: 1-10";
        public static String VIPCASH_USE = "VipCash_use";
        public static String FINISH_GAME = "Finish_game";
        public static String SETTINGS = "Settings";
        /**
         * The constant's name and its text differ, and only the text "TutorialNew" is ever stored
         * or sent.
         */
        public static String TUTORIAL = "TutorialNew";
        public static String IAB_CLICK = "IAB click";
        public static String UI_ICONS = "UI_Icons";
    }

    private String customEvent;
    private String key;
    private String value;

    public FabricEvent(String customEvent, String key, String value) {
        this.customEvent = customEvent;
        this.key = key;
        this.value = value;
    }

    public String getCustomEvent() {
        return customEvent;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Together with the other two setters, this lets one instance be reused for another event by
     * overwriting its fields in place.
     */
    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
