/*
 * Single-method callback that ActorButton and ActorActiveBackground run on a tap.
 */
package com.jalbeza.lw.videowallpaper.rate;

public interface ActionInterface {
    public void startAction();
}
