/*
 * Checks when AppRater shows its rate dialog and what its buttons do, using the AppRater
 * preferences file where the rater keeps its state. Setup goes through AppRater.getInstance() and
 * build(), while new AppRater(activity) reads the same stored state back. Either init() returning
 * null or canShowDialog returning false means the dialog is no longer due.
 */
package com.tellato.apprater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Test
    public void dueDialogAsksToRateAndItsButtonsAct() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With one minimum day and one minimum launch, the test expects this first build to show
        // the dialog right away.
        AppRater.getInstance().setMinDays(1).setMinLaunches(1).setIconResource("ic_launcher")
                .setAppTitle("Waterfall").setShowRateDialog(true).build(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title and the message both include the app title passed to setAppTitle.
        assertEquals("Rate Waterfall", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("If you enjoy using Waterfall"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the work queued by the click runs before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the market details page for the app's own package.
        assertEquals("market://details?id=com.jalbeza.lw.waterfall",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Rated: init asks no more
        assertNull(new AppRater(activity).init());
    }

    @Test
    public void withNoFirstLaunchStoredTheDaysAreNotYetPassed() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // As before the first build stores anything
        activity.getSharedPreferences("AppRater", Context.MODE_PRIVATE).edit().clear().commit();
        // Seven minimum launches are also unmet here, and canShowDialog must answer false.
        assertFalse(new AppRater(activity).setMinDays(1).setMinLaunches(7).canShowDialog(activity));
    }

    @Test
    public void dontAskStopsTheDialogForGood() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppRater.getInstance().setMinLaunches(1).setShowRateDialog(true).build(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is the don't-ask choice.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(new AppRater(activity).canShowDialog(activity));

        // The next start asks no more
        AppRater.getInstance().build(activity);
        // No newer dialog was created, so the latest one is still the dismissed dialog from above.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
