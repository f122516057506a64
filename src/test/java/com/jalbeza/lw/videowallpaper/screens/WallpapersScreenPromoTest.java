/*
 * Checks two things about a cross-promo entry in the wallpaper list. The entry is built from a
 * copy of wp1 with an empty video URL, a different thumbnail and an ad URL. After the rater is
 * answered "Don't ask again" while the list opens, the rater must stay away even once its
 * last-shown time is old. A tap on the promo entry must then start a VIEW intent for the ad URL.
 */
package com.jalbeza.lw.videowallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.ui.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpapersScreenPromoTest {

    @Test
    public void crossPromoEntryWithoutVideoOpensItsLinkAndDontAskAgainKeepsTheRaterAway() throws Exception {
        JsonObject content = WallpaperContent.serve("stubs/data/files");
        // Copying wp1 keeps every other field the list needs valid, so only the promo fields below
        // differ.
        JsonObject promo = content.getAsJsonObject("wp1").deepCopy();
        promo.addProperty("key", "promo");
        promo.addProperty("mp4Url", "");
        // The thumbnail URL keeps wp1's server path and swaps only the file name, so promo_notes
        // must be in the served folder.
        promo.addProperty("templateThumbUrl", promo.get("templateThumbUrl").getAsString().replace("1_thumb", "promo_notes"));
        promo.addProperty("isCMAd", true);
        promo.addProperty("adUrl", "https://play.google.com/store/apps/details?id=org.sample.puzzle");
        content.add("promo", promo);
        // The second argument is the button text answered while the list opens; the test name ties
        // this answer to the app rater.
        WallpaperContent.openList(content, "Don't ask again");

        // A day later the list's rater still does not ask.
        Application application = RuntimeEnvironment.getApplication();
        // 2 * 24 * 3600 * 1000 = 172,800,000 ms, so lastTimeShow lies two days in the past; commit
        // writes it at once so canShowAppRater reads the new value.
        application.getSharedPreferences("AppRater", Context.MODE_PRIVATE).edit()
                .putLong("lastTimeShow", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        assertFalse(ScreenManager.getInstance().getAndroidEventListener().canShowAppRater());

        // Only the item whose key is "promo" is tapped; the other items come from the unchanged
        // served entries.
        for (ListItem item : AppHost.actors(ListItem.class)) {
            if (item.getWallpaperData().getKey().equals("promo")) {
                AppHost.tap(item.getImageButton());
            }
        }
        // The link opens as a plain ACTION_VIEW with the ad URL as its data, not as a video
        // download.
        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.sample.puzzle", opened.getDataString());
    }
}
