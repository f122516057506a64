/*
 * Checks BitmapTools' asset path end to end under Robolectric: reading a bundled image's
 * dimensions without scaling it, loading it scaled down to a requested size, and writing the
 * result into the application's cache directory.
 */
package com.tellato.android.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapToolsTest {

    @Test
    public void scalesAnAssetDownAndSavesItAsJpeg() {
        Context context = RuntimeEnvironment.getApplication();
        // ui/placeholder.png is 720x1280: the largest power of two keeping 180x320 is 4
        Tools.Dimension size = BitmapTools.getBitmapSizeFromAsset(context, "ui/placeholder.png");
        assertEquals(720, size.width);
        assertEquals(1280, size.height);

        // Asks for a quarter of each side, and the test expects the returned bitmap to be exactly
        // 180x320.
        Bitmap bitmap = BitmapTools.getBitmapFromAsset(context, "ui/placeholder.png", 180, 320);
        assertEquals(180, bitmap.getWidth());
        assertEquals(320, bitmap.getHeight());

        File file = new File(context.getCacheDir(), "scaled.jpg");
        BitmapTools.bitmapToFile(bitmap, file.getPath());
        // Only a non-empty file is checked; the saved JPEG is not decoded back.
        assertTrue(file.length() > 0);
    }
}
