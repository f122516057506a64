/*
 * Exercises AdsManager's interstitial, rewarded and banner paths inside Robolectric, recording
 * each callback's text in the shared happened list so that both order and timing can be asserted.
 * Each test first starts the cross-promotion server on an empty temporary folder, sets up an
 * activity and initializes CMTools, and the server is stopped afterwards. Ad loads and dismissals
 * arrive on the main looper, so tests idle it between calls to tell whether an action ran at once
 * or only after an ad. The system properties ads.nofill and ads.showfail make loading or showing
 * fail for one test and are cleared in finally.
 */
package com.tellato.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.tellato.android.MainLooper;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.CrossPromoServer;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @Rule
    public TemporaryFolder crossPromoData = new TemporaryFolder();

    private Activity activity;
    /**
     * Filled by the listeners built in the helpers at the end; JUnit makes a new test instance for
     * each method, so every test starts with an empty list.
     */
    private final List<String> happened = new ArrayList<>();

    @Before
    public void startAsTheSplashDoes() throws Exception {
        // The manager also starts the cross promotion: its service answers from an empty folder
        System.setProperty(CrossPromoServer.DATA_PROPERTY, crossPromoData.getRoot().getPath());
        CrossPromoServer.start();
        activity = Robolectric.setupActivity(Activity.class);
        CMLog.setLoggerEnabled(false);
        CMTools.init(activity);
    }

    @After
    public void stopService() {
        // Stopped after each test because the next @Before starts it again.
        CrossPromoServer.stop();
    }

    @Test
    public void interstitialRunsTheActionAtOnceWhenNoneIsLoadedElseAfterDismissal() {
        AdsManager adsManager = new AdsManager(activity, false);
        // No ad has loaded yet, so the action runs before showInterstitial returns.
        adsManager.showInterstitial(activity, () -> happened.add("first"));
        assertEquals(List.of("first"), happened);

        // Idling lets the requested interstitial finish loading, so the next call shows it and
        // holds back its action.
        shadowOf(Looper.getMainLooper()).idle();
        adsManager.showInterstitial(activity, () -> happened.add("second"));
        assertEquals(List.of("first"), happened);
        // The shown ad is dismissed on the looper, and only then does the held action run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first", "second"), happened);

        // Every third call shows one (the counter is kept across calls)
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i <= 3; i++) {
            String call = "call " + i;
            // With an interval of 3, calls 1 and 2 run their actions at once and call 3 shows the
            // ad, so happened has four entries right after the loop and gains call 3 at index 4
            // only after the looper runs.
            adsManager.showInterstitial(activity, () -> happened.add(call), 3);
        }
        assertEquals(List.of("first", "second", "call 1", "call 2"), happened);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("call 3", happened.get(4));
    }

    @Test
    public void rewardedAdIsReportedWhenItLoadsAndGivesItsReward() {
        AdsManager adsManager = new AdsManager(activity, false);
        // The callback learns within 1000 ms whether a rewarded ad loaded; idling the clock for
        // that long lets either the load or the timeout fire.
        adsManager.checkAdrewardsAvailableCallback(activity, callback("loaded", "not loaded"), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("loaded"), happened);

        assertTrue(adsManager.checkAdRewardAvailability(activity));
        // The listener receives the reward's type and amount, recorded as "1 reward" at index 1,
        // after the load entry.
        adsManager.showAdReward(activity, reward());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 reward", happened.get(1));
    }

    @Test
    public void withoutRewardedAdsTheCheckFailsAfterItsTimeout() {
        // With fills turned off the load never succeeds, so only the timeout can answer the
        // callback.
        System.setProperty("ads.nofill", "true");
        try {
            AdsManager adsManager = new AdsManager(activity, false);
            adsManager.checkAdrewardsAvailableCallback(activity, callback("loaded", "not loaded"), 1000);
            // At 999 ms nothing has answered yet; one more millisecond reaches the 1000 ms
            // timeout, and the failure is reported exactly then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
            assertEquals(List.of(), happened);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(List.of("not loaded"), happened);
        } finally {
            // Cleared in finally because system properties outlive the test and would make later
            // tests fail to load ads.
            System.clearProperty("ads.nofill");
        }
    }

    @Test
    public void interstitialByIdShowsTheAdLoadedForThatIdThenRunsTheAction() {
        // Each id in the array gets its own interstitial; idling lets those loads complete before
        // the show.
        AdsManager adsManager = new AdsManager(activity, new String[]{"menu", "settings"}, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The ad loaded for "menu" is shown, so the action waits until the looper delivers the
        // dismissal.
        adsManager.showInterstitial(activity, () -> happened.add("menu"), "menu");
        assertEquals(List.of(), happened);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("menu"), happened);
    }

    @Test
    public void showsWithoutAnAdToShowStillAnswerTheirListener() {
        // An interstitial id shown before its ad loaded runs the action at once
        AdsManager adsManager = new AdsManager(activity, new String[]{"menu"}, false);
        // No idle yet, so the "menu" ad has not loaded and the action is not held back.
        adsManager.showInterstitial(activity, () -> happened.add("menu"), "menu");
        assertEquals(List.of("menu"), happened);

        // A loaded rewarded ad that fails to show reports the failure
        shadowOf(Looper.getMainLooper()).idle();
        // The same idle that loads the interstitial also loads a rewarded ad, which the
        // availability check confirms.
        assertTrue(adsManager.checkAdRewardAvailability(activity));
        System.setProperty("ads.showfail", "true");
        try {
            adsManager.showAdReward(activity, reward());
            shadowOf(Looper.getMainLooper()).idle();
            // When showing fails, the listener answers with startActionFailed instead of a reward.
            assertEquals(List.of("menu", "failed"), happened);
        } finally {
            System.clearProperty("ads.showfail");
        }
    }

    @Test
    public void bannersLoadIntoTheirLayoutsUnlessPremiumWhichIsSavedAndResumed() throws Exception {
        AdsManager adsManager = new AdsManager(activity, false);
        RelativeLayout layout = new RelativeLayout(activity);
        RelativeLayout collapsible = new RelativeLayout(activity);
        RelativeLayout placed = new RelativeLayout(activity);
        adsManager.loadAdmobBanner(activity, layout, banner("banner"));
        adsManager.loadCollapsibleAdmobBanner(activity, collapsible, banner("collapsible"));
        // This overload also takes an id string; the test only checks that this banner loads and
        // is placed like the others.
        adsManager.loadAdmobBanner(activity, placed, banner("placed"), "ca-app-pub-0000000000000000/1");
        // Banner answers come over the network, so MainLooper keeps idling in real time until all
        // three listeners have fired.
        MainLooper.idleUntil(() -> happened.size() == 3);
        assertEquals(List.of("banner", "collapsible", "placed"), happened);
        for (RelativeLayout bannerLayout : List.of(layout, collapsible, placed)) {
            assertTrue(bannerLayout.getChildAt(0) instanceof AdView);
        }

        // Once premium is saved, banners add nothing to their layout and interstitials run their
        // action at once, without any idle.
        adsManager.savePremium(activity, true);
        RelativeLayout premiumLayout = new RelativeLayout(activity);
        adsManager.loadAdmobBanner(activity, premiumLayout, banner("premium banner"));
        adsManager.showInterstitial(activity, () -> happened.add("no ad"));
        assertEquals(0, premiumLayout.getChildCount());
        assertEquals("no ad", happened.get(3));

        // A later start keeps it; resuming reads what was saved meanwhile
        AdsManager later = new AdsManager(activity, false);
        assertTrue(later.isPremium());
        adsManager.savePremium(activity, false);
        later.onResume(activity);
        assertFalse(later.isPremium());
    }

    /**
     * Records the banner's name when its ad loads, which is how the banner test counts loads.
     */
    private AdListener banner(String name) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                happened.add(name);
            }
        };
    }

    private ActionAdRewardListener reward() {
        return new ActionAdRewardListener() {
            @Override
            public void startActionSuccess(String rewardType, int rewardAmount) {
                // Records the amount, then the type: an amount of 1 with type "reward" gives "1
                // reward".
                happened.add(rewardAmount + " " + rewardType);
            }

            @Override
            public void startActionFailed() {
                happened.add("failed");
            }
        };
    }

    /**
     * Reports the load result under the two given texts, so a test can tell a load from a timeout.
     */
    private AdsManager.AdRewardCallback callback(String loaded, String failed) {
        return new AdsManager.AdRewardCallback() {
            @Override
            public void onLoaded() {
                happened.add(loaded);
            }

            @Override
            public void onFailed() {
                happened.add(failed);
            }
        };
    }
}
