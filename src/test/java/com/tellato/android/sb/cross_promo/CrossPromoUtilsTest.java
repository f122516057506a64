/*
 * Checks the own-apps cross-promo list end to end: CMTools.init loads the list from a
 * loadCrossPromo answer, showCrossPromoView shows it in a dialog ordered and marked by reward
 * state, a row click opens a dynamic link, and sendRewardNotification resolves from its own
 * answer. The answers are JSON files in a temporary folder named by the functions.dir system
 * property, which is cleared after each test. The second test drives CrossPromoSBAdapter directly
 * to check that a reused row is bound again.
 */
package com.tellato.android.sb.cross_promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.tellato.android.MainLooper;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoUtilsTest {

    /** One of the own apps listed in the remote config's cross_promo_apps. */
    public static class NotesAppActivity extends Activity {
        @Override
        public String getPackageName() {
            return "com.example.notes";
        }
    }

    @Rule
    public TemporaryFolder functions = new TemporaryFolder();

    @After
    public void clearFunctions() {
        System.clearProperty("functions.dir");
    }

    @Test
    public void ownAppsListIsLoadedShownAndOpensTheDynamicLink() throws Exception {
        String icon = "android.resource://com.jalbeza.lw.waterfall/drawable/cross_promo_notes";
        // Each key is the package name with dots replaced by underscores; both entries share one
        // icon, and their listIndex values set the dialog order.
        Files.writeString(new File(functions.getRoot(), "loadCrossPromo.json").toPath(), "{"
                + "\"com_example_notes\": {\"packageName\": \"com.example.notes\", \"url\": \"" + icon + "\", \"listIndex\": 1},"
                + "\"com_example_clock\": {\"packageName\": \"com.example.clock\", \"url\": \"" + icon + "\", \"listIndex\": 2}}");
        // The answer is the bare JSON true, which the returned task is expected to hold.
        Files.writeString(new File(functions.getRoot(), "sendRewardNotification.json").toPath(), "true");
        System.setProperty("functions.dir", functions.getRoot().getPath());
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.setupActivity(NotesAppActivity.class);

        CMLog.setLoggerEnabled(false);
        CMTools.init(activity);
        // The list is loaded asynchronously after init, so the test waits until both entries are
        // there instead of using a fixed delay.
        MainLooper.idleUntil(() -> CrossPromoUtils.getCrossPromoList(activity).size() == 2);
        CrossPromoUtils.setAppRewarded(activity, "com.example.clock");

        CrossPromoUtils.showCrossPromoView(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout rows = dialog.findViewById(R.id.crosspromoLayout);
        assertEquals(2, rows.getChildCount());
        // Highest list index first; the rewarded app is checked
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.checked).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.checked).getVisibility());

        // Row 0 is the clock app, the one with listIndex 2.
        rows.getChildAt(0).performClick();
        Uri link = shadowOf(activity).getNextStartedActivity().getData();
        // apn names the promoted package, amv carries its minimum version, and link holds its
        // store page; the second test shows amv falling back to 0 when no minimum version is
        // configured.
        assertEquals("com.example.clock", link.getQueryParameter("apn"));
        assertEquals("1", link.getQueryParameter("amv"));
        assertTrue(link.getQueryParameter("link").startsWith("https://play.google.com/store/apps/details?id=com.example.clock"));
        assertFalse(dialog.isShowing());

        // The task finishes asynchronously, so the test waits for it to complete before it reads
        // the result.
        Task<Boolean> sent = CrossPromoUtils.sendRewardNotification(activity, "com.example.notes", "token");
        MainLooper.idleUntil(sent::isComplete);
        assertTrue(sent.getResult());
    }

    @Test
    public void aRecycledRowShowsItsNewAppAndAnAppWithoutMinimumVersionStillLinks() {
        // No functions.dir is set here, because the adapter is given its apps directly.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.setupActivity(NotesAppActivity.class);
        CMTools.init(activity);
        CrossPromoUtils.setAppRewarded(activity, "com.example.clock");
        Gson gson = new Gson();
        // Only packageName is filled on each app; all other fields keep Gson's defaults.
        CrossPromoSBAdapter adapter = new CrossPromoSBAdapter(activity, List.of(
                gson.fromJson("{\"packageName\": \"com.example.clock\"}", CrossPromoApp.class),
                gson.fromJson("{\"packageName\": \"com.example.maps\"}", CrossPromoApp.class)));
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.checked).getVisibility());
        // Passing the first row back as convertView makes the adapter reuse it, so the checked
        // mark must be cleared for the unrewarded app.
        assertEquals(View.GONE, adapter.getView(1, row, null).findViewById(R.id.checked).getVisibility());

        // No com_example_maps_min_ver in the remote config
        assertEquals("0", Uri.parse(CrossPromoUtils.getPromoLink(activity, "com.example.maps")).getQueryParameter("amv"));
    }
}
