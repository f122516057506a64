package com.jalbeza.lw.videowallpaper.events;

/**
 * A click on a cross-promotion row. The index counts only the rows shown, that is the linked ads
 * that have a texture.
 */
public class EventClickCrossPromo {
    /**
     * The position in AndroidLauncher's shownCrossPromo, not in the full loaded list.
     */
    private int index;

    public EventClickCrossPromo(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
