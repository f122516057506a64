/*
 * Callback with three outcomes for an action: success, stopped or failed.
 */
package com.jalbeza.lw.videowallpaper.listeners;

public interface AdRewardActionListener {
    void actionSuccess();

    void actionStopped();

    void actionFailed();
}
