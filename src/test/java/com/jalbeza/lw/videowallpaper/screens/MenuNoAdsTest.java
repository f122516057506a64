/*
 * Checks the third menu button, no ads, against the billing log. The first tap launches the
 * purchase flow for the noads product, which comes back with result 1 and leaves the app without
 * premium. Once premium is saved and the activity is paused and resumed, the banner is gone. A
 * second tap then only shows a label saying the user already has it, with no new flow.
 */
package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalbeza.lw.videowallpaper.AndroidLauncher;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;
import com.jalbeza.lw.waterfall.R;
import com.tellato.android.ads.AdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MenuNoAdsTest {

    @Test
    public void noAdsStartsThePurchaseFlowWhichEndsUnpaidAndWhenPremiumOnlySaysSo() throws Exception {
        ActivityController<AndroidLauncher> controller = AppHost.startLauncher();
        AndroidLauncher launcher = controller.get();

        AppHost.tap(AppHost.actors(ActorButton.class).get(2));
        // Idling lets the purchase flow start and its result come back before the log is read.
        AppHost.idle(500);

        // The flow for the no-ads product is launched, and the billing stand-in answers it cancelled (1).
        int launched = billingLog().indexOf("Launching in-app purchase flow. Sku: noads");
        // The result line must appear after the launch line.
        assertTrue(launched >= 0 && billingLog().indexOf("onPurchasesUpdated result: 1") > launched);
        assertFalse(launcher.isPremium());

        // Premium saved while the app was away: on return the banner goes, and No ads only says so.
        ReflectionHelpers.<AdsManager>getField(launcher, "adsManager").savePremium(launcher, true);
        // Pausing and resuming is the return the test relies on for the saved premium to take
        // effect.
        controller.pause().resume();
        AppHost.idle(300);
        assertEquals(View.GONE, launcher.findViewById(R.id.bannerContainer).getVisibility());

        AppHost.tap(AppHost.actors(ActorButton.class).get(2));

        assertTrue(AppHost.actors(Label.class).stream().anyMatch(label -> label.getText().toString().equals("You already have it")));
        // Exactly one launch line in the whole log shows that the second tap started no flow.
        assertEquals(1, billingLog().stream().filter(line -> line.startsWith("Launching")).count());
    }

    /**
     * Messages logged under the billing manager's tag, in the order they were logged.
     */
    private static List<String> billingLog() {
        return ShadowLog.getLogsForTag("BillingManager").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
