/*
 * Platform-side contract with two kinds of method: queries that return flags, free megabytes, the
 * locale, the banner height or a list directly, and requests whose outcome comes back later
 * through a listener. Downloads and saves report through DownloadListener, and ads through
 * InterstitialAdActionListener, AdRewardActionListener or AdRewardAvailabiltyListener.
 */
package com.jalbeza.lw.videowallpaper.listeners;

import com.jalbeza.lw.videowallpaper.WallpaperData;
import com.jalbeza.lw.videowallpaper.data.LinkedAd;

import java.util.List;

public interface AndroidEventListener {
    boolean noAdsActive();

    float megabytesAvailable();

    boolean isPremium();

    void loadInterstitialWithAction(InterstitialAdActionListener action);

    void loadAdRewards(AdRewardActionListener action);

    void saveVideoFrame(WallpaperData wallpaper, DownloadListener listener);

    /**
     * The result is not returned; callers must wait for downloadEndedSuccess or downloadEndedFalse
     * on the listener.
     */
    void saveDownloadedFile(byte[] fileBytes, String internalFileName, DownloadListener listener);

    void showBanner();

    void hideBanner();

    int getBannerHeight();

    void downloadWallpaper(String url, String internalFileName, DownloadListener listener);

    /**
     * Synchronous, unlike the listener-based download and ad methods.
     */
    List<LinkedAd> loadCrosspromo();

    void setWallpaper(WallpaperData wallpaper);

    boolean isNetAvailable();

    boolean canShowAppRater();

    String getDeviceLocale();

    void checkAdRewardAvailability(AdRewardAvailabiltyListener adRewardAvailabiltyListener);

    void logAdrewardUnlockEvents(String event);

    void rateWallpaper(String packageName);

    void showResetButton();

    void hideResetButton();

    void showDdprIcon();

    void hideDdprIcon();

    boolean isBillingManagerInitialized();
}
