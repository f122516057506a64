/*
 * Holds the AdMob app, banner, collapsible banner, interstitial and rewarded ad unit ids. Gson
 * fills the private fields by name, so each field name must match its key in the JSON.
 */
package com.tellato.android.ads;

/**
 * Ad unit ids of the app, read by Gson from the remote-config "ads" JSON (or "ads_base64").
 */
public class AdsManagerConfig {
    /**
     * Only ever written: this class has a setter for the app id but no getter.
     */
    private String admobAppId;
    private String admobBannerId;
    private String admobBannerCollapsibleId;
    private String admobInterstitialId;
    private String admobAdRewardId;

    public String getAdmobBannerId() {
        return admobBannerId;
    }

    public void setAdmobBannerId(String admobBannerId) {
        this.admobBannerId = admobBannerId;
    }

    public String getAdmobBannerCollapsibleId() {
        return admobBannerCollapsibleId;
    }

    public void setAdmobBannerCollapsibleId(String admobBannerCollapsibleId) {
        this.admobBannerCollapsibleId = admobBannerCollapsibleId;
    }

    public String getAdmobInterstitialId() {
        return admobInterstitialId;
    }

    public void setAdmobInterstitialId(String admobInterstitialId) {
        this.admobInterstitialId = admobInterstitialId;
    }

    public String getAdmobAdRewardId() {
        return admobAdRewardId;
    }

    public void setAdmobAdRewardId(String admobAdRewardId) {
        this.admobAdRewardId = admobAdRewardId;
    }

    public void setAdmobAppId(String admobAppId) {
        this.admobAppId = admobAppId;
    }
}
