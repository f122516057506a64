/*
 * Finds the Firebase messaging service that the merged manifest registers for the app package and
 * drives it directly. It passes the service a token and a data message, then checks the results:
 * the message becomes notification 1, which opens SplashActivity, and the token appears in the
 * support mail body that CMTools builds.
 */
package com.tellato.android.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalbeza.lw.videowallpaper.SplashActivity;
import com.tellato.android.common.tools.CMTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CMMessagingServiceTest {

    @Test
    public void theManifestsServiceStoresTheTokenAndHandsAMessageToTheAppsReceiver() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(application.getPackageName());
        // The service is found through its MESSAGING_EVENT intent filter instead of by class name,
        // so the test follows whichever subclass the manifest registers.
        String name = application.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        FirebaseMessagingService service = Robolectric
                .buildService(Class.forName(name).asSubclass(FirebaseMessagingService.class)).create().get();

        service.onNewToken("token-1");
        Bundle data = new Bundle();
        data.putString("last_update", "2026-12-01");
        data.putString("message", "New waterfalls");
        // A RemoteMessage built from a plain Bundle has only data fields: a last_update date and
        // the message text.
        service.onMessageReceived(new RemoteMessage(data));
        // The main looper is idled so any work the service posted there is finished before the
        // notification is read.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(application.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("New waterfalls", shadowOf(notification).getContentText());
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Activity activity = Robolectric.setupActivity(Activity.class);
        CMTools.contactSupport(activity, "3.0.0.67");
        // The token passed to onNewToken shows up on its own id line in the mail body.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart().contains("\nid: token-1\n"));
    }
}
