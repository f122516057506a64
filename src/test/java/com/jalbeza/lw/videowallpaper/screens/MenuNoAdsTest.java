package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbeza.lw.videowallpaper.AndroidLauncher;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MenuNoAdsTest {

    @Test
    public void noAdsStartsThePurchaseFlowWhichEndsUnpaid() throws Exception {
        AndroidLauncher launcher = AppHost.startLauncher().get();

        AppHost.tap(AppHost.actors(ActorButton.class).get(2));
        AppHost.idle(500);

        // The flow for the no-ads product is launched, and the billing stand-in answers it cancelled (1).
        List<String> billing = ShadowLog.getLogsForTag("BillingManager").stream().map(log -> log.msg).collect(Collectors.toList());
        int launched = billing.indexOf("Launching in-app purchase flow. Sku: noads");
        assertTrue(launched >= 0 && billing.indexOf("onPurchasesUpdated result: 1") > launched);
        assertFalse(launcher.isPremium());
    }
}
