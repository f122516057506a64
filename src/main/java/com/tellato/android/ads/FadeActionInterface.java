package com.tellato.android.ads;

/**
 * The action CMTools.showFade runs while the screen is black.
 */
public interface FadeActionInterface {
    void startAction();
}
