/*
 * Callback told whether something loaded or failed; neither method carries data.
 */
package com.jalbeza.lw.videowallpaper.listeners;

public interface AdRewardAvailabiltyListener {

    void onFailed();

    void onLoaded();
}
