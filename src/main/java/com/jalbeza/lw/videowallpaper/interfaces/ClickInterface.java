package com.jalbeza.lw.videowallpaper.interfaces;

/**
 * Single-method callback, no arguments or result, run as one action.
 */
public interface ClickInterface {
    public void startAction();
}
