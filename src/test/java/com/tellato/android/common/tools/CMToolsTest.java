/*
 * Exercises CMTools helpers against an activity built by Robolectric: network detection through
 * the shadowed ConnectivityManager, the support mail intent, the analytics events logged for a
 * cross-promo referral string, and a fade overlay that runs a callback. Each test builds its own
 * activity, and results are read back from Robolectric's shadows of started intents, the log and
 * the main looper.
 */
package com.tellato.android.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMToolsTest {

    @Test
    public void networkIsAvailableWhenWifiOrMobileIsConnected() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both transports start disconnected so the first check sees no network; then only mobile
        // is switched on, which shows mobile alone is enough.
        network(connectivity, ConnectivityManager.TYPE_WIFI, false);
        network(connectivity, ConnectivityManager.TYPE_MOBILE, false);
        assertFalse(CMTools.isNetAvailable(activity));
        network(connectivity, ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(CMTools.isNetAvailable(activity));
    }

    @Test
    public void contactSupportOpensAMailToSupportWithTheAppAndVersion() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CMTools.contactSupport(activity, "3.0.0.67");
        // contactSupport starts the mail activity instead of returning an intent, so the intent is
        // taken from the activity's shadow.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri uri = mail.getData();
        assertEquals("mailto", uri.getScheme());
        assertTrue(uri.getSchemeSpecificPart().startsWith("support@mail.example?subject=Feedback&body="));
        // The body has the package name and the passed version on consecutive lines.
        assertTrue(uri.getSchemeSpecificPart().contains("com.jalbeza.lw.waterfall\nversion: 3.0.0.67"));
    }

    @Test
    public void crossPromoReferralIsLoggedWithTheClickedApp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The source is in utm_source and the promoted app is in utm_campaign; two events are
        // expected from this string, campaign first.
        CMTools.testDownloadRefferal("utm_source=CM&utm_campaign=com.example.notes&utm_content=101", activity);
        List<String> events = new ArrayList<>();
        // Only log lines that mention referral are kept, so other analytics events don't shift the
        // indexes checked below.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains("referral")) {
                events.add(item.msg);
            }
        }
        assertTrue(events.toString(), events.get(0).startsWith("event cross_promo_referral")
                && events.get(0).contains("item_name=com.example.notes"));
        assertTrue(events.get(1).startsWith("event install_referral") && events.get(1).contains("item_name=CM"));
    }

    @Test
    public void fadeRunsTheActionWhileBlackAndThenRemovesItsOverlay() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        List<String> actions = new ArrayList<>();
        CMTools.showFade(activity, layout, () -> actions.add("action"));
        assertEquals(1, layout.getChildCount());
        // The overlay was added synchronously; three seconds of paused main-looper time let the
        // fade, the action and the removal all run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("action"), actions);
        assertEquals(0, layout.getChildCount());
    }

    /**
     * Puts in a fresh network info for one type whose detailed and coarse states both match the
     * connected flag.
     */
    private static void network(ConnectivityManager connectivity, int type, boolean connected) {
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
