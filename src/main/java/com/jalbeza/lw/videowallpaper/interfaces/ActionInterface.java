/*
 * Callback with one general action plus separate touch-down and touch-up hooks.
 */
package com.jalbeza.lw.videowallpaper.interfaces;

public interface ActionInterface {
    public void startAction();
    public void startActionTouchDown();
    public void startActionTouchUp();
}
