/*
 * Checks that a content check is due on a fresh application and stops being due once the current
 * check time has been stored.
 */
package com.jalbeza.lw.videowallpaper.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void contentCheckIsDueUntilACheckIsStored() {
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(Tools.checkTimeInterval(24, context));
        // Right after storing, less than 24 hours have passed, so the next check must report the
        // interval as not yet due.
        Tools.storeCheckTime(context);
        assertFalse(Tools.checkTimeInterval(24, context));
    }
}
