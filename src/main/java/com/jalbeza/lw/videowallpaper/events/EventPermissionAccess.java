/*
 * Reply to a permission check. granted says whether access was given, and screenLocation names
 * which screen asked, using the same type as EventCheckPermissions. Both are set in the
 * constructor and can be changed later.
 */
package com.jalbeza.lw.videowallpaper.events;

import com.jalbeza.lw.videowallpaper.data.ScreenLocation;

public class EventPermissionAccess {
    private boolean granted;
    private ScreenLocation screenLocation;

    public EventPermissionAccess(boolean granted, ScreenLocation screenLocation) {
        this.granted = granted;
        this.screenLocation = screenLocation;
    }

    public ScreenLocation getScreenLocation() {
        return screenLocation;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public void setScreenLocation(ScreenLocation screenLocation) {
        this.screenLocation = screenLocation;
    }
}
