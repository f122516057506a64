/*
 * Checks that DownloadAdsRx fills two kinds of containers with cross-promo ads: a ListView from
 * ads served by CrossPromoServer, and a PreferenceCategory from the bundled ads when the server
 * has none. Each test points the server at a fresh temporary folder through a system property
 * before starting it, and stops it afterwards. The folder holds the ad files the test writes and
 * the clicks.log the click test reads. Ads arrive asynchronously, so the tests idle the main
 * looper until the container is filled.
 */
package com.tellato.android.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.squareup.picasso.PicassoProvider;
import com.tellato.android.MainLooper;
import com.tellato.android.cm_libs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.CrossPromoServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadAdsRxTest {

    /** A caller's settings screen. */
    public static class SettingsActivity extends PreferenceActivity {
    }

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void startService() throws Exception {
        // The data folder is set before start() so the server is started against this test's
        // folder.
        System.setProperty(CrossPromoServer.DATA_PROPERTY, data.getRoot().getPath());
        CrossPromoServer.start();
    }

    @After
    public void stopService() {
        CrossPromoServer.stop();
    }

    @Test
    public void serverAdsAreListedSavedAndTheirClickRecorded() throws Exception {
        // The ads go in a folder named after the app package, in a file named after the launcher
        // location; key id 101 comes back later as the click's crossPromoKeyString.
        File app = data.newFolder("com.jalbeza.lw.waterfall");
        Files.writeString(new File(app, "launcher.json").toPath(), "{\"lastModificationDate\": \"2024-05-01T10:00:00Z\","
                + " \"ads\": [{\"id\": 7, \"imgResource\": \"android.resource://com.jalbeza.lw.waterfall/drawable/cross_promo_notes\","
                + " \"link\": \"https://play.google.com/store/apps/details?id=com.example.chess\", \"title\": \"Example Chess\","
                + " \"name\": \"com.example.chess\", \"key\": {\"id\": 101}, \"appName\": \"com.jalbeza.lw.waterfall\"}]}");
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(activity);
        new DownloadAdsRx(list, activity, AdLocations.launcher);
        // The adapter is only set once the ads have arrived, so the test waits on the main looper
        // for it.
        MainLooper.idleUntil(() -> list.getAdapter() != null);

        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("Example Chess", ((TextView) row.findViewById(R.id.textViewAdTitle)).getText().toString());

        // One click starts the ad's store link and also records the click; the record arrives
        // later, hence the wait for the log file.
        list.performItemClick(row, 0, adapter.getItemId(0));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.chess", store.getDataString());
        File clicks = new File(data.getRoot(), "clicks.log");
        MainLooper.idleUntil(clicks::exists);
        // The whole log is parsed as one JSON object, so exactly one recorded click is expected.
        JsonObject click = JsonParser.parseString(Files.readString(clicks.toPath())).getAsJsonObject();
        assertEquals("com.jalbeza.lw.waterfall", click.get("appName").getAsString());
        assertEquals("com.example.chess", click.get("clickedAppName").getAsString());
        assertEquals("101", click.get("crossPromoKeyString").getAsString());

        // Within two hours the saved ads are shown without asking the service
        CrossPromoServer.stop();
        // With the server stopped, this adapter is read without any idling, so it must have been
        // set during construction from the ads saved by the first load.
        ListView again = new ListView(activity);
        new DownloadAdsRx(again, activity, AdLocations.launcher);
        assertEquals("Example Chess", ((LinkedAd) again.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void withoutServiceAdsTheBundledOnesFillAPreferenceCategory() throws Exception {
        PreferenceActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
        PreferenceCategory category = new PreferenceCategory(activity);
        screen.addPreference(category);
        List<String> viewed = new ArrayList<>();
        List<String> clicked = new ArrayList<>();
        // Nothing was written to the data folder, so the bundled ads are used; the listeners set
        // right after construction still see the view and the click because the preferences are
        // filled later on the main looper.
        DownloadAdsRx downloadAds = new DownloadAdsRx(category, activity, AdLocations.launcher);
        downloadAds.setOnCrossViewListener(ad -> viewed.add(ad.getTitle()));
        downloadAds.setOnCrossClickListener(ad -> clicked.add(ad.getTitle()));
        MainLooper.idleUntil(() -> category.getPreferenceCount() > 0);
        assertEquals(3, category.getPreferenceCount());

        ListView list = new ListView(activity);
        // Position 0 of the bound list is the category header, so row 1 is the first bundled ad,
        // which matches loadLocalAds().get(0) below.
        screen.bind(list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Example Sudoku", ((TextView) row.findViewById(R.id.textViewAdTitle)).getText().toString());
        // Only the row built through getView reports a view, so exactly one title is recorded.
        assertEquals(List.of("Example Sudoku"), viewed);

        list.performItemClick(row, 1, 1);
        assertEquals(List.of("Example Sudoku"), clicked);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sudoku",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(downloadAds.loadLocalAds().get(0).getImgResource().endsWith("/drawable/cross_promo_sudoku"));
    }
}
