/*
 * Mutable record for one downloadable item. It holds thumbnail and video URLs, a key, ordering
 * numbers, lock and flag booleans, and optional ad link data. Values arrive either all at once
 * through the full constructor or one by one through setters. Nothing here validates or
 * cross-checks them.
 */
package com.jalbeza.lw.videowallpaper.data;

public class DownloadableContentData {
    private String templateThumbUrl;
    private String mp4Url;
    private String key;
    private boolean isNewTemplate;
    /**
     * Set independently of unlockValue; nothing here ties the lock flag to any unlock amount.
     */
    private boolean isTemplateLockedByAdrewards;
    private boolean testContent;
    private int listIndex;
    private int unlockValue;
    /**
     * isCMAd, adUrl and adPackage are stored independently, so a false flag does not clear the ad
     * strings.
     */
    private boolean isCMAd;
    private String adUrl;
    private String adPackage;
    /**
     * Ordering value kept apart from listIndex; neither is checked for uniqueness here.
     */
    private int rank;

    /**
     * Leaves every String null, every boolean false and every int zero until the setters run.
     */
    public DownloadableContentData() {
    }

    /**
     * rank is the third argument although it is the last field declared, so positional calls must
     * follow this parameter order, not the field order.
     */
    public DownloadableContentData(String templateThumbUrl, String mp4Url, int rank, String key,
                                   boolean isNewTemplate, boolean isTemplateLockedByAdrewards,
                                   boolean testContent, int listIndex, int unlockValue,
                                   boolean isCMAd, String adUrl, String adPackage) {
        this.templateThumbUrl = templateThumbUrl;
        this.mp4Url = mp4Url;
        this.key = key;
        this.isNewTemplate = isNewTemplate;
        this.isTemplateLockedByAdrewards = isTemplateLockedByAdrewards;
        this.testContent = testContent;
        this.listIndex = listIndex;
        this.unlockValue = unlockValue;
        this.isCMAd = isCMAd;
        this.adUrl = adUrl;
        this.adPackage = adPackage;
        this.rank = rank;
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

    public String getMp4Url() {
        return mp4Url;
    }

    public int getRank() {
        return rank;
    }

    public String getTemplateThumbUrl() {
        return templateThumbUrl;
    }

    public int getUnlockValue() {
        return unlockValue;
    }

    public boolean isCMAd() {
        return isCMAd;
    }

    public boolean isNewTemplate() {
        return isNewTemplate;
    }

    public boolean isTemplateLockedByAdrewards() {
        return isTemplateLockedByAdrewards;
    }

    public boolean isTestContent() {
        return testContent;
    }

    public void setAdPackage(String adPackage) {
        this.adPackage = adPackage;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    /**
     * Boolean fields named isX are written through setX and read through isX, following the
     * JavaBean accessor pattern.
     */
    public void setCMAd(boolean CMAd) {
        isCMAd = CMAd;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public void setNewTemplate(boolean newTemplate) {
        isNewTemplate = newTemplate;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTemplateLockedByAdrewards(boolean templateLockedByAdrewards) {
        isTemplateLockedByAdrewards = templateLockedByAdrewards;
    }

    public void setTemplateThumbUrl(String templateThumbUrl) {
        this.templateThumbUrl = templateThumbUrl;
    }

    public void setTestContent(boolean testContent) {
        this.testContent = testContent;
    }

    public void setUnlockValue(int unlockValue) {
        this.unlockValue = unlockValue;
    }

    /**
     * Prints every field except rank, so two items that differ only in rank log identically.
     */
    @Override
    public String toString() {
        return "DownloadableContentData{" +
                "templateThumbUrl='" + templateThumbUrl + '\'' +
                ", mp4Url='" + mp4Url + '\'' +
                ", key='" + key + '\'' +
                ", isNewTemplate=" + isNewTemplate +
                ", isTemplateLockedByAdrewards=" + isTemplateLockedByAdrewards +
                ", testContent=" + testContent +
                ", listIndex=" + listIndex +
                ", unlockValue=" + unlockValue +
                ", isCMAd=" + isCMAd +
                ", adUrl='" + adUrl + '\'' +
                ", adPackage='" + adPackage + '\'' +
                '}';
    }
}
