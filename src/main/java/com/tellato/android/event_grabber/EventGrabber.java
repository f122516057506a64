/*
 * A lazily created singleton that turns app events into Firebase Analytics "event_grabber" events.
 * init must be called first: it stores the application context and the test flag, then sends the
 * app version. Until init runs, send drops every event, and for a test user it drops them all.
 * Each public method wraps its value in an EventGrabberEvent, and send logs that event's type as
 * the content type and its value as the item name.
 */
package com.tellato.android.event_grabber;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalbeza.lw.diamond_wallpaper.rate.events.EventGrabberEvent;

/**
 * Collects the app's own events (version, resumes, premium state, rater stars, comments,
 * notification opens) and logs each as an "event_grabber" analytics event. Nothing is sent before
 * init, nor on test devices.
 */
public class EventGrabber {

    private static EventGrabber instance;

    private Context context;
    private boolean testUser;

    /**
     * Synchronized, so two threads calling it first still share one instance.
     */
    public static synchronized EventGrabber getInstance() {
        if (instance == null) {
            instance = new EventGrabber();
        }
        return instance;
    }

    public void init(Context context, String appVersion, boolean testUser) {
        // Only the application context is kept, so the singleton holds on to no activity.
        this.context = context.getApplicationContext();
        this.testUser = testUser;
        send(new EventGrabberEvent("app_version", appVersion));
    }

    public void resume(Context context) {
        // The value is the simple class name of the caller's context, e.g. "MainActivity" for an
        // activity of that class.
        send(new EventGrabberEvent("resume", context.getClass().getSimpleName()));
    }

    public void setPremiumUser(boolean premiumUser) {
        send(new EventGrabberEvent("premium_user", premiumUser));
    }

    public void setStars(int stars) {
        send(new EventGrabberEvent("stars", stars));
    }

    public void sendAppEvent(String appEventType, String value) {
        send(new EventGrabberEvent(appEventType, value));
    }

    public void sendAppEvent(String appEventType, Long value) {
        send(new EventGrabberEvent(appEventType, value));
    }

    private void send(EventGrabberEvent event) {
        if (context == null || testUser) {
            return;
        }
        // The value is the first non-null one in this order: string, long, integer, boolean. An
        // event set through one constructor therefore logs that value.
        Object value = event.getAppEventStringValue() != null ? event.getAppEventStringValue()
                : event.getAppEventLongValue() != null ? event.getAppEventLongValue()
                : event.getAppEventIntegerValue() != null ? event.getAppEventIntegerValue()
                : event.getAppEventBooleanValue();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, event.getAppEventType());
        // Numbers and booleans are sent as text, e.g. setStars(4) logs item name "4".
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, String.valueOf(value));
        FirebaseAnalytics.getInstance(context).logEvent("event_grabber", params);
    }
}
