/*
 * Holds one wallpaper entry as plain mutable state: local file paths, remote URLs, lock and unlock
 * values, list position and rank, and ad fields for entries flagged by isCMAd. It has no logic.
 * WallpaperDataBuilder fills it through the long constructor, while the empty constructor leaves
 * every field at its Java default (null, false or 0) for the setters to fill. The text from
 * toString covers each field except rank, and prints isLockedByAdrewards and isNew as
 * isTemplateLockedByAdrewards and isNewTemplate, which matters when reading logs.
 */
package com.jalbeza.lw.videowallpaper;

public class WallpaperData {
    private String key;
    private String wallpaperPath;
    private String wallpaperThumbPath;
    private String wallpaperUrl;
    private String wallpaperThumbUrl;
    private String savedDataPath;
    /**
     * isLocked, unlockValue and isLockedByAdrewards are stored independently; nothing here keeps
     * them consistent with each other.
     */
    private boolean isLocked;
    private int unlockValue;
    private boolean isLockedByAdrewards;
    private boolean isNew;
    private int listIndex;
    private boolean isCMAd;
    private int rank;
    private String adUrl;
    private String adPackage;

    /**
     * Parameter order differs from field order: rank follows savedDataPath, unlockValue comes
     * after listIndex, and the ad link arrives as url and is stored in adUrl. With this many
     * String, boolean and int parameters, two swapped arguments of one type still compile, so
     * callers must match positions exactly.
     */
    public WallpaperData(String key, String wallpaperPath, String wallpaperThumbPath, String wallpaperUrl, String wallpaperThumbUrl, String savedDataPath, int rank, boolean isLocked, boolean isLockedByAdrewards, boolean isNew, int listIndex, int unlockValue, boolean isCMAd, String url, String adPackage) {
        this.key = key;
        this.wallpaperPath = wallpaperPath;
        this.wallpaperThumbPath = wallpaperThumbPath;
        this.wallpaperUrl = wallpaperUrl;
        this.wallpaperThumbUrl = wallpaperThumbUrl;
        this.savedDataPath = savedDataPath;
        this.rank = rank;
        this.isLocked = isLocked;
        this.isLockedByAdrewards = isLockedByAdrewards;
        this.isNew = isNew;
        this.listIndex = listIndex;
        this.adUrl = url;
        this.isCMAd = isCMAd;
        this.adPackage = adPackage;
        this.unlockValue = unlockValue;
    }

    /**
     * Needed wherever an empty instance is filled field by field; nothing is checked, so getters
     * return null, false or 0 until set.
     */
    public WallpaperData() {

    }

    public String getAdPackage() {
        return adPackage;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getKey() {
        return key;
    }

    public int getListIndex() {
        return listIndex;
    }

    public int getRank() {
        return rank;
    }

    public String getSavedDataPath() {
        return savedDataPath;
    }

    public int getUnlockValue() {
        return unlockValue;
    }

    public String getWallpaperPath() {
        return wallpaperPath;
    }

    public String getWallpaperThumbPath() {
        return wallpaperThumbPath;
    }

    public String getWallpaperThumbUrl() {
        return wallpaperThumbUrl;
    }

    public String getWallpaperUrl() {
        return wallpaperUrl;
    }

    /**
     * Follows the boolean getter form, so the matching setter is setCMAd, while the builder calls
     * it setIsCMAd.
     */
    public boolean isCMAd() {
        return isCMAd;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isLockedByAdrewards() {
        return isLockedByAdrewards;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAdPackage(String adPackage) {
        this.adPackage = adPackage;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setCMAd(boolean CMAd) {
        isCMAd = CMAd;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setLockedByAdrewards(boolean lockedByAdrewards) {
        isLockedByAdrewards = lockedByAdrewards;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSavedDataPath(String savedDataPath) {
        this.savedDataPath = savedDataPath;
    }

    public void setUnlockValue(int unlockValue) {
        this.unlockValue = unlockValue;
    }

    public void setWallpaperPath(String wallpaperPath) {
        this.wallpaperPath = wallpaperPath;
    }

    public void setWallpaperThumbPath(String wallpaperThumbPath) {
        this.wallpaperThumbPath = wallpaperThumbPath;
    }

    public void setWallpaperThumbUrl(String wallpaperThumbUrl) {
        this.wallpaperThumbUrl = wallpaperThumbUrl;
    }

    public void setWallpaperUrl(String wallpaperUrl) {
        this.wallpaperUrl = wallpaperUrl;
    }

    @Override
    public String toString() {
        return "VideoData{" +
                "key='" + key + '\'' +
                ", wallpaperPath='" + wallpaperPath + '\'' +
                ", wallpaperThumbPath='" + wallpaperThumbPath + '\'' +
                ", wallpaperUrl='" + wallpaperUrl + '\'' +
                ", wallpaperThumbUrl='" + wallpaperThumbUrl + '\'' +
                ", savedDataPath='" + savedDataPath + '\'' +
                ", isLocked=" + isLocked +
                ", isTemplateLockedByAdrewards=" + isLockedByAdrewards +
                ", isNewTemplate=" + isNew +
                ", listIndex=" + listIndex +
                ", isCMAd=" + isCMAd +
                ", adUrl='" + adUrl + '\'' +
                ", adPackage='" + adPackage + '\'' +
                ", unlockValue=" + unlockValue +
                '}';
    }
}
