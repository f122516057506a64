/*
 * Checks that the fourth menu button starts a chooser wrapping a send intent whose text is the
 * app's store link.
 */
package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalbeza.lw.videowallpaper.AndroidLauncher;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuShareAppTest {

    @Test
    public void shareAppOpensAChooserWithTheStoreLink() throws Exception {
        AndroidLauncher launcher = AppHost.startLauncher().get();

        AppHost.tap(AppHost.actors(ActorButton.class).get(3));

        // Takes the most recent activity intent the launcher started and removes it from the
        // shadow's queue.
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The typed getParcelableExtra overload unpacks the inner send intent from the chooser.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalbeza.lw.waterfall", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
