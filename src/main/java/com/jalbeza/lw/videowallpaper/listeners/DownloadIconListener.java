/*
 * Download outcome callback; success hands over a TextureRegion, failure carries nothing.
 */
package com.jalbeza.lw.videowallpaper.listeners;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface DownloadIconListener {
    void downloadEndedSuccess(TextureRegion reg);

    void downloadEndedFalse();
}
