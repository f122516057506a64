package com.tellato.android.ads;

/**
 * The caller's action that follows an interstitial: run once the ad is dismissed or at once when
 * no ad is shown.
 */
public interface ActionAdListener {
    /**
     * Put the follow-up here rather than after the call that shows the ad.
     */
    void startAction();
}
