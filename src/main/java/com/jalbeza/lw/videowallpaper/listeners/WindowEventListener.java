/*
 * Callback that tells clicks on an enabled window button from clicks on a disabled one.
 */
package com.jalbeza.lw.videowallpaper.listeners;

public interface WindowEventListener {
    void windowButtonClicked();

    void windowDisabledButtonClicked();
}
