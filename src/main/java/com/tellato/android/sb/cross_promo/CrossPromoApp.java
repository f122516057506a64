package com.tellato.android.sb.cross_promo;

/**
 * One app of the own-apps cross-promotion list, as stored by CrossPromoUtils (Gson): its package,
 * the address of its thumbnail, and its place in the list (higher first).
 */
public class CrossPromoApp {
    /**
     * There are no setters: Gson fills the fields. listIndex is 0 when the stored JSON lacks it.
     */
    private String packageName;
    private String url;
    private int listIndex;

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public int getListIndex() {
        return listIndex;
    }
}
