/*
 * Single-method callback passed to loadInterstitialWithAction as the action to run.
 */
package com.jalbeza.lw.videowallpaper.listeners;

public interface InterstitialAdActionListener {
    void startAction();
}
