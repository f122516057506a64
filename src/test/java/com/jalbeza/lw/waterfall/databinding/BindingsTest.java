/*
 * Inflates each generated view binding with no parent and checks that its fields point at the
 * intended views. Bound views whose parent is the root are direct children of it, and the list and
 * title views carry the framework ids android.R.id.list and android.R.id.title. The splash
 * background must inflate as an AnimationDrawable with more than one frame, and the launcher
 * layout binding must produce its helper view.
 */
package com.jalbeza.lw.waterfall.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void layoutsInflateAndBindTheirViews() {
        // All bindings share one inflater from the Robolectric application; inflate(inflater)
        // builds each root without attaching it to any parent.
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

        ItemAdLightBinding ad = ItemAdLightBinding.inflate(inflater);
        // Parent identity shows that each view is a direct child of the root, so moving it into a
        // nested group makes this check fail.
        assertSame(ad.getRoot(), ad.textViewAdTitle.getParent());
        assertSame(ad.getRoot(), ad.imageAdIcon.getParent());

        ListPreferencesBinding preferences = ListPreferencesBinding.inflate(inflater);
        assertEquals(android.R.id.list, preferences.list.getId());
        assertSame(preferences.getRoot(), preferences.bannerContainer.getParent());
        assertSame(preferences.getRoot(), preferences.spaceLine.getParent());

        PreferenceCategoryBinding category = PreferenceCategoryBinding.inflate(inflater);
        assertEquals(android.R.id.title, category.title.getId());

        TrademarkBinding trademark = TrademarkBinding.inflate(inflater);
        assertSame(trademark.getRoot(), trademark.textView1.getParent());

        // SplashActivity starts the background as an animation.
        ActivitySplashscreenBinding splash = ActivitySplashscreenBinding.inflate(inflater);
        // The cast throws ClassCastException if the background is not an animation, and a single
        // frame would not animate.
        assertTrue(((AnimationDrawable) splash.splashScreen.getBackground()).getNumberOfFrames() > 1);

        // A binding throws when a view it binds is missing.
        assertNotNull(AndroidLauncherLayoutBinding.inflate(inflater).layoutGdxHelper);
    }
}
