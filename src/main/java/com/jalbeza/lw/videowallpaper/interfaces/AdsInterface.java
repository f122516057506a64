/*
 * Single-method callback that runs one action, with no arguments or result.
 */
package com.jalbeza.lw.videowallpaper.interfaces;

public interface AdsInterface {
    public void startAction();
}
