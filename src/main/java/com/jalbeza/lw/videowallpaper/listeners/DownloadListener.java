/*
 * Download outcome callback with separate success and failure methods and no data.
 */
package com.jalbeza.lw.videowallpaper.listeners;

public interface DownloadListener {
    void downloadEndedSuccess();

    void downloadEndedFalse();
}
