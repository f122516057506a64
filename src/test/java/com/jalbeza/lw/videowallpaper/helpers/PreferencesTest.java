package com.jalbeza.lw.videowallpaper.helpers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.GdxTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void androidSideAndLibgdxSideShareOneStore() {
        // Const.prefs is opened through the libGDX application, as on the device.
        GdxTestHost.start();
        Context context = RuntimeEnvironment.getApplication();

        // The content list the splash screen stores is the one Assets reads.
        Preferences.putString(context, Preferences.Keys.JSON_LIST_PREFERENCE, "{\"1\":{\"listIndex\":1}}");
        // This reads the raw key the libGDX side uses, so it fails if Keys.JSON_LIST_PREFERENCE
        // stops naming "json_list_preference".
        assertEquals("{\"1\":{\"listIndex\":1}}", Const.prefs.getString("json_list_preference", null));

        // The wallpaper the preview screen chooses is the one the wallpaper service plays.
        String path = "/Android/data/com.jalbeza.lw.waterfall/files/.downloaded/2.mp4";
        Const.prefs.putString("current-wallpaper-prefs", path);
        // libGDX preferences are written out only on flush(); without it the Android side would
        // still see the default.
        Const.prefs.flush();
        // A different store would give back the default "Background 1" here.
        assertEquals(path, Preferences.getString(context, "current-wallpaper-prefs", "Background 1"));
    }
}
