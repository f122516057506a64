/*
 * Checks the Android views shown over the libGDX menu. After the launcher has run for a while, the
 * banner container holds an ad view and the save-and-restart button is visible. Once the first
 * image button moves to another screen, both views are gone.
 */
package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.google.android.gms.ads.AdView;
import com.jalbeza.lw.videowallpaper.AndroidLauncher;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.waterfall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuBannerTest {

    @Test
    public void theMenuShowsTheBannerAndResetButtonWhichGoWhenItIsLeft() throws Exception {
        AndroidLauncher launcher = AppHost.startLauncher().get();
        ViewGroup banner = launcher.findViewById(R.id.bannerContainer);
        View reset = launcher.findViewById(R.id.buttonSaveRestart);
        // Idling gives the menu time to show the banner and the button before their visibility is
        // read.
        AppHost.idle(300);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(AdView.class, banner.getChildAt(0).getClass());
        assertEquals(View.VISIBLE, reset.getVisibility());

        // The cross-promotion screen hides the banner; the menu, disposed, hides its button.
        AppHost.tap(AppHost.actors(ImageButton.class).get(0));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, reset.getVisibility());
    }
}
