/*
 * Gathers WallpaperData values through chained setters, each of which stores one value and returns
 * this builder. createWallpaperData then passes the current values to WallpaperData's long
 * constructor. Values never set stay at Java defaults, and the builder is never reset, so a second
 * createWallpaperData call gives a new object with the same values.
 */
package com.jalbeza.lw.videowallpaper;

public class WallpaperDataBuilder {
    private String key;
    private String wallpaperPath;
    private String savedDataPath;
    private String wallpaperThumbPath;
    private String wallpaperUrl;
    private String wallpaperThumbUrl;
    private boolean isLocked;
    private boolean isLockedByAdrewards;
    private boolean isNew;
    private int listIndex;
    private boolean isCMAd;
    private String adUrl;
    private String adPackage;
    private int rank;

    private int unlockValue;

    public WallpaperDataBuilder() {

    }


    /**
     * Arguments follow the constructor's parameter order, not this class's field order, and adUrl
     * goes into the constructor's url slot. Reordering either side without the other mixes values
     * of the same type with no compile error.
     */
    public WallpaperData createWallpaperData() {
        return new WallpaperData(key, wallpaperPath, wallpaperThumbPath, wallpaperUrl, wallpaperThumbUrl, savedDataPath, rank, isLocked, isLockedByAdrewards, isNew, listIndex, unlockValue, isCMAd, adUrl, adPackage);
    }

    public WallpaperDataBuilder setAdPackage(String adPackage) {
        this.adPackage = adPackage;
        return this;
    }

    public WallpaperDataBuilder setAdUrl(String adUrl) {
        this.adUrl = adUrl;
        return this;
    }

    /**
     * Setter names here carry the setIs prefix, while WallpaperData's own setters drop it, for
     * example setCMAd.
     */
    public WallpaperDataBuilder setIsCMAd(boolean CMAdBoolen) {
        this.isCMAd = CMAdBoolen;
        return this;
    }

    public WallpaperDataBuilder setIsLocked(boolean isLockedBool) {
        isLocked = isLockedBool;
        return this;
    }

    public WallpaperDataBuilder setIsLockedByAdrewards(boolean lockedByAdrewardsBool) {
        isLockedByAdrewards = lockedByAdrewardsBool;
        return this;
    }

    public WallpaperDataBuilder setIsNew(boolean isNewBool) {
        isNew = isNewBool;
        return this;
    }
    /**
     * No value is checked; null keys and negative indexes or ranks pass through unchanged into the
     * built object.
     */
    public WallpaperDataBuilder setKey(String keyData) {
        this.key = keyData;
        return this;
    }

    public WallpaperDataBuilder setListIndex(int listIndexData) {
        this.listIndex = listIndexData;
        return this;
    }
    public WallpaperDataBuilder setRank(int rankData) {
        this.rank = rankData;
        return this;
    }
    public WallpaperDataBuilder setSavedDataPath(String savedDataPath) {
        this.savedDataPath = savedDataPath;
        return this;
    }
    public WallpaperDataBuilder setUnlockValue(int unlockValue) {
        this.unlockValue = unlockValue;
        return this;
    }

    public WallpaperDataBuilder setWallpaperPath(String wallpaperPath) {
        this.wallpaperPath = wallpaperPath;
        return this;
    }

    public WallpaperDataBuilder setWallpaperThumbPath(String wallpaperThumbPath) {
        this.wallpaperThumbPath = wallpaperThumbPath;
        return this;
    }

    public WallpaperDataBuilder setWallpaperThumbUrl(String wallpaperThumbUrl) {
        this.wallpaperThumbUrl = wallpaperThumbUrl;
        return this;
    }

    public WallpaperDataBuilder setWallpaperUrl(String wallpaperUrl) {
        this.wallpaperUrl = wallpaperUrl;
        return this;
    }
}
