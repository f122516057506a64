/*
 * Message that tags a permission check with a ScreenLocation. EventPermissionAccess carries the
 * same type, so a reply can be tied back to that screen.
 */
package com.jalbeza.lw.videowallpaper.events;

import com.jalbeza.lw.videowallpaper.data.ScreenLocation;

public class EventCheckPermissions {
    private ScreenLocation screenLocation;

    public EventCheckPermissions(ScreenLocation screenLocation) {
        this.screenLocation = screenLocation;
    }

    public ScreenLocation getScreenLocation() {
        return screenLocation;
    }

    public void setScreenLocation(ScreenLocation screenLocation) {
        this.screenLocation = screenLocation;
    }
}
