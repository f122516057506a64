/*
 * Two-outcome callback: one method for success, one for failure.
 */
package com.jalbeza.lw.videowallpaper.interfaces;

public interface AdRewardsInterface {
    public void startActionSuccess();

    public void startActionFailed();
}
