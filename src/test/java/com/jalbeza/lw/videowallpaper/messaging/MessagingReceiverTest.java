/*
 * Drives the messaging broadcast receiver through a broadcast to the app's own package, then runs
 * the main looper and checks what the receiver did. A message carrying both a last update and a
 * message text must post notification 1 and store the last update in preferences. That
 * notification opens the splash activity with a notification extra. A message missing either key,
 * or a broadcast with no data at all, must leave no notification and no stored value.
 */
package com.jalbeza.lw.videowallpaper.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.jalbeza.lw.videowallpaper.SplashActivity;
import com.jalbeza.lw.videowallpaper.helpers.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagingReceiverTest {

    /**
     * Robolectric gives each test a fresh application, so the notifications and preferences start
     * empty in both tests.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Test
    public void aMessageWithALastUpdateIsNotifiedAndMakesTheNextStartFetchContent() {
        receive(Map.of("last_update", "2024-05-01", "message", "New wallpapers"));

        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("New wallpapers", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("showNotification", opens.getStringExtra("notification"));
        assertEquals("2024-05-01", Preferences.getString(context, Preferences.Keys.LAST_UPDATE, null));
    }

    @Test
    public void withoutBothKeysNothingIsShownOrStored() {
        receive(Map.of("message", "New wallpapers"));
        receive(Map.of("last_update", "2024-05-01"));
        // A broadcast without the data extra must neither fail the receiver nor store anything.
        receive(null);

        assertEquals(0, shadowOf(notifications).size());
        assertNull(Preferences.getString(context, Preferences.Keys.LAST_UPDATE, null));
    }

    /** As CMMessaging hands a message on: a broadcast to the receiver the application registered. */
    private void receive(Map<String, String> data) {
        // setPackage restricts delivery to receivers inside this application.
        Intent intent = new Intent("cm_messaging_action").setPackage(context.getPackageName());
        if (data != null) {
            intent.putExtra("remote_message_data", new HashMap<>(data));
        }
        context.sendBroadcast(intent);
        // Registered receivers get the broadcast on the main looper, so it must be idled before
        // any effect can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
