package com.jalbeza.lw.videowallpaper.events;

/**
 * Reports a caught exception, so it can be logged where the app keeps its error reports.
 */
public class EventException {
    /**
     * AndroidLauncher records it on a background thread, so it can be posted from any thread.
     */
    private Exception exception;

    public EventException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
