/*
 * Checks that HomeWatcher turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into listener calls only
 * while it is watching. Reason homekey calls onHomePressed and recentapps calls onHomeLongPressed,
 * and after stopWatch a further homekey broadcast adds nothing.
 */
package com.tellato.android.ads.homewatcher;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class HomeWatcherTest {

    @Test
    public void homeAndRecentAppsKeysReachTheListenerWhileWatching() {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder heard = new StringBuilder();
        HomeWatcher homeWatcher = new HomeWatcher(context);
        homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override public void onHomePressed() { heard.append("home "); }
            @Override public void onHomeLongPressed() { heard.append("recent "); }
        });
        homeWatcher.startWatch();
        close(context, "homekey");
        close(context, "recentapps");
        homeWatcher.stopWatch();
        close(context, "homekey");

        // Each call appends a trailing space; a third "home " would mean stopWatch left the
        // receiver registered.
        assertEquals("home recent ", heard.toString());
    }

    /**
     * Sends the broadcast with the given reason extra, then idles the main looper, where
     * Robolectric delivers broadcasts to registered receivers, so the listener has run before
     * close returns.
     */
    private static void close(Context context, String reason) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
