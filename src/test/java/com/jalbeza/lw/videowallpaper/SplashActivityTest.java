/*
 * Robolectric tests of SplashActivity's start path: it stores the online content list, waits, asks
 * for GDPR consent, asks for the notification permission, then opens AndroidLauncher. Each test
 * starts the splash through start, which brings up the local cross-promotion server first, and
 * then moves the main looper's clock with idle to get past the wait. The served content is the
 * file checkContentCall.json in the directory named by the system property functions.dir, so a
 * test that changes that property puts it back. Further cases cover a home press, recreation, a
 * device without a renderable OpenGL ES 2.0 config, and when content is fetched.
 */
package com.jalbeza.lw.videowallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonParser;
import com.jalbeza.lw.videowallpaper.helpers.Preferences;
import com.tellato.android.ads.gdpr.GdprActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.microedition.khronos.egl.EGLContext;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Holds the served file of the content test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void storesTheOnlineContentAsksConsentAndPermissionThenOpensTheLauncher() throws Exception {
        // As on API 33+: notifications are off until the permission is granted.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        SplashActivity splash = start().get();
        // The splash animation must already be running right after setup.
        assertTrue(((AnimationDrawable) splash.activitySplashscreenBinding.splashScreen.getBackground()).isRunning());
        String served = new String(Files.readAllBytes(new File(System.getProperty("functions.dir"), "checkContentCall.json").toPath()));
        // The two are compared as parsed JSON, so key order and spacing do not matter, only
        // content.
        assertEquals(JsonParser.parseString(served), JsonParser.parseString(stored()));

        // 3 s of looper time gets past the splash's wait, after which consent is asked for with a
        // result.
        idle(3000);
        ShadowActivity.IntentForResult consent = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(GdprActivity.class.getName(), consent.intent.getComponent().getClassName());
        // Consent granted: the splash goes on to ask for the notification permission.
        shadowOf(splash).receiveResult(consent.intent, Activity.RESULT_OK, null);

        // The user refuses notifications: the launcher opens all the same.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // Only a denial is fed back; the toast and the launcher start show that the refusal is
        // handled.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Without this permission, will do not show any notifications", ShadowToast.getTextOfLatestToast());
        assertEquals(AndroidLauncher.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homePressCancelsThePendingStepAndResumingStartsItAgain() throws Exception {
        ActivityController<SplashActivity> splash = start();
        idle(1000);
        // A home press, as the activity sees it: the close-system-dialogs broadcast with reason
        // "homekey", then pause and stop.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        splash.pause().stop();
        idle(3000);
        // 3 s pass while stopped and no consent request appears, so the pending step did not run
        // in the background.
        assertNull(shadowOf(splash.get()).getNextStartedActivityForResult());

        // Back in front, the step starts over, and another full wait brings the consent screen.
        splash.restart().resume();
        idle(3000);
        assertEquals(GdprActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedWithinTheDelayAsksForConsentOnce() throws Exception {
        ActivityController<SplashActivity> splash = start();
        idle(1000);
        // Recreated 1 s into the wait, then 3.5 s more: past the end of the first instance's wait
        // (1 + 3.5 > 3) and of the new one's (3.5 > 3), so a duplicate request would show.
        splash.recreate();
        idle(3500);
        int consents = 0;
        // Starts are drained from the application's shadow, so a start from either activity
        // instance counts.
        for (Intent started; (started = shadowOf(context).getNextStartedActivity()) != null; ) {
            consents += started.getComponent().getClassName().equals(GdprActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, consents);
    }

    @Test
    public void withoutGl20NothingStartsAndTheSplashCanBeLeft() throws Exception {
        // The static array is changed in place; the finally block restores its last entry, so
        // later tests get a renderable config again.
        int[] attributes = ReflectionHelpers.getStaticField(EGLContext.class, "ATTRIBUTES");
        int renderable = attributes[attributes.length - 1];
        attributes[attributes.length - 1] = 0; // the device's only config is not OpenGL ES 2.0 renderable
        try {
            ActivityController<SplashActivity> splash = start();
            idle(3500);
            // Nothing is started, not even consent, yet the activity still pauses, stops and is
            // destroyed without error.
            assertNull(shadowOf(context).getNextStartedActivity());
            splash.pause().stop().destroy();
        } finally {
            attributes[attributes.length - 1] = renderable;
        }
    }

    @Test
    public void contentIsFetchedWhenDueOrOnceAfterAPushAndAFailedCallChangesNothing() throws Exception {
        SplashActivity splash = start().get(); // the first start is due: the sample list is stored
        String sample = stored();
        String functions = System.getProperty("functions.dir");
        // From here on the content comes from the temporary folder.
        System.setProperty("functions.dir", temp.getRoot().getPath());
        try {
            File served = temp.newFile("checkContentCall.json");
            Files.write(served.toPath(), "{\"mine\": {\"key\": \"mine\", \"listIndex\": 1}}".getBytes());
            check(splash);
            assertEquals(sample, stored()); // checked a moment ago: not due

            // A LAST_UPDATE value marks a pushed update: the next check fetches even though it is
            // not due, stores the file's list and clears the marker.
            Preferences.putString(context, Preferences.Keys.LAST_UPDATE, "1");
            check(splash);
            assertEquals(JsonParser.parseString("{\"mine\": {\"key\": \"mine\", \"listIndex\": 1}}"), JsonParser.parseString(stored()));
            assertNull(Preferences.getString(context, Preferences.Keys.LAST_UPDATE, null));

            Preferences.putString(context, Preferences.Keys.LAST_UPDATE, "2");
            String mine = stored();
            // Marker set again but nothing served: the failed call must keep both the stored list
            // and the marker as they were, and log an error under mFunctions.
            served.delete();
            check(splash);
            assertEquals(mine, stored());
            assertEquals("2", Preferences.getString(context, Preferences.Keys.LAST_UPDATE, null));
            assertTrue(ShadowLog.getLogsForTag("mFunctions").stream().anyMatch(log -> log.type == Log.ERROR));
        } finally {
            System.setProperty("functions.dir", functions);
        }
    }

    /**
     * The cross-promotion server is started before the splash, so its calls find a server. One
     * idle then runs the posted work that is due now, without moving the clock.
     */
    private static ActivityController<SplashActivity> start() throws Exception {
        AppHost.startCrossPromoServer();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Runs a content check and the main-looper work it posts, with the clock left where it is.
     */
    private static void check(SplashActivity splash) {
        splash.checkOnlineContent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward, running every task that falls due; the test thread
     * does not sleep.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The stored content list as JSON text, or null when nothing has been stored.
     */
    private String stored() {
        return Preferences.getString(context, Preferences.Keys.JSON_LIST_PREFERENCE, null);
    }
}
