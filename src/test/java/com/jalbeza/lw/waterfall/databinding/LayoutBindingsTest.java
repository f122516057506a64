package com.jalbeza.lw.waterfall.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutBindingsTest {

    @Test
    public void activityLayoutsBindTheirViews() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

        // SplashActivity starts the background as an animation.
        ActivitySplashscreenBinding splash = ActivitySplashscreenBinding.inflate(inflater);
        assertTrue(splash.splashScreen.getBackground() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) splash.splashScreen.getBackground()).getNumberOfFrames() > 1);

        // The launcher's binding throws when a view it binds is missing.
        AndroidLauncherLayoutBinding launcher = AndroidLauncherLayoutBinding.inflate(inflater);
        assertNotNull(launcher.layoutGdxHelper);
    }
}
