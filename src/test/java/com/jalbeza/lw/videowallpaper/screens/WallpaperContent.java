package com.jalbeza.lw.videowallpaper.screens;

import android.app.Activity;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.helpers.Preferences;
import com.jalbeza.lw.videowallpaper.ui.ListItem;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;
import com.jalbeza.lw.videowallpaper.ui.windows.AdRewardsWindow;
import com.tellato.android.common.tools.CMTools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.servers.FileServer;

/**
 * The sample content list (the start's cloud function answer), its files served from a folder by a
 * file server on a port of the test's own, and the app started on it as a user reaches the screens.
 */
final class WallpaperContent {

    private WallpaperContent() {
    }

    /** Serves the folder and returns the sample content pointing at it; media files that exist play. */
    static JsonObject serve(String folder) throws Exception {
        // Only a data source that is an existing file gets media info; any other fails to play.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new File((String) ReflectionHelpers.getField(source, "dataSource")).isFile() ? new ShadowMediaPlayer.MediaInfo() : null);
        int port;
        // Port 0 makes the system choose a free port; the socket is closed so the file server can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Port and folder are set before start(), which serves them.
        System.setProperty(FileServer.PORT_PROPERTY, String.valueOf(port));
        System.setProperty(FileServer.DIR_PROPERTY, folder);
        FileServer.start();
        // The sample answer points at localhost:8000; it is rewritten to the chosen port.
        return JsonParser.parseString(Files.readString(Path.of("stubs/data/functions/checkContentCall.json"))
                .replace("localhost:8000", "localhost:" + port)).getAsJsonObject();
    }

    /** What the splash screen does first (remote config, which the ads read, and the content list), then the launcher's menu. */
    static void start(JsonObject content) throws Exception {
        // A bare activity is enough for CMTools.init, as the splash screen calls it.
        CMTools.init(Robolectric.buildActivity(Activity.class).get());
        // Stored where Assets reads the content list, as the splash screen stores it.
        Preferences.putString(RuntimeEnvironment.getApplication(), Preferences.Keys.JSON_LIST_PREFERENCE, content.toString());
        AppHost.startLauncher();
    }

    /** Start on the menu, then "No thanks" to the app rater that asks on the first visit. */
    static void openList(JsonObject content) throws Exception {
        openList(content, "No thanks");
    }

    /** Start on the menu, then the given answer to the app rater that asks on the first visit. */
    static void openList(JsonObject content, String raterAnswer) throws Exception {
        start(content);
        // ActorButton 0 on the menu is Start.
        AppHost.tap(AppHost.actors(ActorButton.class).get(0));
        AppHost.waitFor(() -> ScreenManager.getLauncher().getScreen() instanceof WallpapersScreen);
        // The rater asks on the first visit to the list, so this must follow the screen change.
        AppHost.tap(label(raterAnswer));
    }

    /** Taps the locked wallpaper, then "yes" in the rewarded-unlock window it opens; returns the window. */
    static AdRewardsWindow unlock(ListItem item) throws Exception {
        AppHost.tap(item.getImageButton());
        // The window opens some time after the tap, not at once.
        until(() -> !AppHost.actors(AdRewardsWindow.class).isEmpty());
        AdRewardsWindow window = AppHost.actors(AdRewardsWindow.class).get(0);
        List<ImageButton> buttons = new ArrayList<>();
        for (ImageButton button : AppHost.actors(ImageButton.class)) {
            if (button.isDescendantOf(window)) {
                buttons.add(button);
            }
        }
        // Close, then yes and no.
        AppHost.tap(buttons.get(1));
        return window;
    }

    /** Runs the app until the condition, read through AppHost, holds (20 s at most). */
    static void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each 100 step, so one that already holds returns without
        // running the app.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); AppHost.idle(100)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
        }
    }

    /** The label showing the text, once it shows. */
    static Label label(String text) throws Exception {
        // A one-element array, since the lambda can only change a variable's contents, not
        // reassign it.
        Label[] found = new Label[1];
        until(() -> {
            for (Label label : AppHost.actors(Label.class)) {
                // A match stays found on later polls; if several labels match, the last is kept.
                found[0] = label.getText().toString().equals(text) ? label : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }
}
