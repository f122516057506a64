/*
 * Runs the app under Robolectric from a main method and prints what it shows, stores and logs.
 * main picks one test method and runs it through JUnitCore. Every test method first calls host,
 * which starts the stub servers, turns notifications off and can plant a chosen wallpaper. app
 * then hands the launcher intent to launch, which pumps the main looper step by step and keeps its
 * own activity stack, answering dialogs, permission requests and scripted taps. The libGDX scene
 * is read on the GL thread into the static numbered and screenName fields, which the loop then
 * reads for taps. threadFailure, set by the uncaught-exception handler, ends the loop.
 */
package com.jalbeza.lw.videowallpaper.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.GdxTestHost;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.assets.Paths;
import com.jalbeza.lw.videowallpaper.helpers.Preferences;
import com.jalbeza.lw.waterfall.BuildConfig;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.messaging.CMMessaging;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.servers.CrossPromoServer;
import stubs.servers.FileServer;

/**
 * Starts the app under Robolectric, the Android host here: "app" (the default) as a launcher would, "wallpaper"
 * as the wallpaper host would, "push" as the push host would, chosen by the first argument or the start property (-Dstart=wallpaper; exec:java's
 * exec.args would also reach the pom's exec steps). Robolectric runs only inside a JUnit runner, so main runs one
 * of the two methods through JUnitCore. The app's main looper runs in real time for start.seconds (default 20).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Length of each pump step, both in looper time and in real sleep.
     */
    private static final long STEP_MS = 50;
    /**
     * Caps one screen dump at about 60 lines so a large stage does not flood the output.
     */
    private static final int MAX_LINES = 60;
    /** Log tags of Robolectric's and the framework's own chatter. */
    private static final Set<String> QUIET_TAGS = Set.of("LifecycleMonitor", "OverlayConfig", "WindowOnBackDispatcher");
    /**
     * Button texts in press order, for example "18 or older" before "Agree" by default.
     */
    private static final List<String> PRESS = List.of(System.getProperty("start.press", "18 or older,Agree").split(","));
    /** The user's answer to a runtime permission request: start.permission=allow (the default) or deny. */
    private static final boolean ALLOW = !"deny".equals(System.getProperty("start.permission"));
    /** Taps on libGDX screens, in order: "Screen:n,..." taps the actor printed as #n while that Screen shows. */
    private static final List<String> TAP = List.of(System.getProperty("start.tap", "").split(","));
    /**
     * Actors of the last screen dump in printed order, so index n is the actor shown as #n;
     * replaced whole on the GL thread, hence volatile.
     */
    private static volatile List<Actor> numbered = new ArrayList<>();
    /**
     * Simple class name of the libGDX Screen last seen, compared with the first part of each
     * start.tap entry.
     */
    private static volatile String screenName;
    /**
     * First uncaught exception from any thread; launch stops and rethrows it as an AssertionError.
     */
    private static volatile Throwable threadFailure;

    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        // The exit code is 0 only if the chosen method passes; an unknown method name makes the
        // request fail.
        System.exit(core.run(Request.method(Start.class, args.length > 0 ? args[0] : System.getProperty("start", "app"))).wasSuccessful() ? 0 : 1);
    }

    /** The manifest's Application, then its MAIN/LAUNCHER activity and the activities that follow. */
    @Test
    public void app() throws Exception {
        // host must run before anything starts, since it sets up the servers and device state the
        // app reads at startup.
        host();
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName());
        launch(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
    }

    /** The manifest's wallpaper service: its engine gets a surface, is shown, then hidden. */
    @Test
    public void wallpaper() throws Exception {
        host();
        Application application = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(application.getPackageName());
        List<ResolveInfo> services = application.getPackageManager().queryIntentServices(bind, 0);
        showWallpaper(Class.forName(services.get(0).serviceInfo.name).asSubclass(WallpaperService.class));
    }

    /**
     * The push host's part: the manifest's messaging service is created, gets a token (start.push.token) and a
     * message whose data is the JSON object in the file start.push names; then what the app posted and stored.
     */
    @Test
    public void push() throws Exception {
        host();
        Application application = RuntimeEnvironment.getApplication();
        // The user allowed notifications at the app's first start.
        shadowOf(application.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        // The service is found by the Firebase messaging action, and the first match in the
        // manifest is used.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(application.getPackageName());
        String name = application.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        FirebaseMessagingService service = Robolectric
                .buildService(Class.forName(name).asSubclass(FirebaseMessagingService.class)).create().get();
        System.out.println("Service: " + name);
        String token = System.getProperty("start.push.token", "start-token");
        System.out.println("  new token " + token);
        service.onNewToken(token);
        String file = System.getProperty("start.push", "stubs/data/push/message.json");
        Bundle data = new Bundle();
        // Each JSON value becomes a Bundle string through getAsString, so the file should hold a
        // flat object of primitive values.
        JsonParser.parseString(Files.readString(new File(file).toPath())).getAsJsonObject().entrySet()
                .forEach(entry -> data.putString(entry.getKey(), entry.getValue().getAsString()));
        System.out.println("  message " + data);
        service.onMessageReceived(new RemoteMessage(data));
        // Idling the main looper runs the work the service posted, such as building the
        // notification, before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications();
        if (posted.isEmpty()) {
            System.out.println("No notification posted");
        }
        for (Notification notification : posted) {
            System.out.println("Notification \"" + shadowOf(notification).getContentTitle() + "\": \"" + shadowOf(notification).getContentText()
                    + "\", its tap opens " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        System.out.println("Stored token: " + CMMessaging.getGCMToken(application));
        // A bare Activity serves only as the context for the support mail, whose started intent's
        // data gives the address printed below.
        Activity activity = Robolectric.setupActivity(Activity.class);
        CMTools.contactSupport(activity, BuildConfig.VERSION_NAME);
        System.out.println("Support mail: " + shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart().trim());
        // Every log line from the start at WARN or above is printed, since push keeps no running
        // log index.
        printLogs(0, Log.WARN);
    }

    /**
     * What the device and the network give the app here: media files that exist play (Robolectric's MediaPlayer
     * with a default clip length), and the servers the app calls are the stand-ins in stubs/, each answering
     * from the folder its setting names (the sample data unless given).
     */
    static void host() throws Exception {
        // Only a data source naming an existing file gets media info, so playback of missing
        // videos behaves differently from real clips.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new File((String) ReflectionHelpers.getField(source, "dataSource")).isFile() ? new ShadowMediaPlayer.MediaInfo() : null);
        // Each default is applied only when the property is unset, so -D values win.
        for (String[] setting : new String[][]{{"functions.dir", "stubs/data/functions"},
                {FileServer.DIR_PROPERTY, "stubs/data/files"}, {CrossPromoServer.DATA_PROPERTY, "stubs/data/crosspromo"}}) {
            if (System.getProperty(setting[0]) == null) {
                System.setProperty(setting[0], setting[1]);
            }
        }
        FileServer.start();
        CrossPromoServer.start();
        // As on a device with API 33+: the app's notifications are off until POST_NOTIFICATIONS is granted.
        Application application = RuntimeEnvironment.getApplication();
        // This starting state is what the permission branch in launch changes once
        // POST_NOTIFICATIONS is allowed.
        shadowOf(application.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // A wallpaper chosen as the preview screen chooses one: the file start.wallpaper names, downloaded.
        String wallpaper = System.getProperty("start.wallpaper");
        if (wallpaper != null) {
            // The copy goes under external storage at the download path, and that relative path is
            // stored as the current wallpaper, as the preview screen does.
            String path = Paths.DownloadedWallpaperPath + new File(wallpaper).getName();
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.getParentFile().mkdirs();
            Files.copy(new File(wallpaper).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Preferences.putString(application, Const.CURRENT_WALLPAPER_PREFS, path);
        }
    }

    /**
     * Runs the activity the intent names and each activity started after it, one on top of the other, handing a
     * finished activity's result to the one that asked for it. A libGDX activity gets its GL surface.
     */
    static void launch(Intent intent) throws Exception {
        // The handler replaces any earlier default handler, so a failure on any thread is kept and
        // ends the loop on its next check.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("Uncaught in " + thread.getName() + ": " + Log.getStackTraceString(e));
            threadFailure = e;
        });
        Application application = RuntimeEnvironment.getApplication();
        // The top of the stack is the resumed activity; those below it are stopped.
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        // Keyed by the started activity, this holds its caller and the request intent so the
        // result can go back when it finishes.
        Map<Activity, Map.Entry<Activity, Intent>> askers = new HashMap<>(); // started for a result: asker and request
        List<String> pressed = new ArrayList<>();
        stack.push(start(intent));
        String shown = null;
        int toasts = 0;
        ShadowActivity.PermissionsRequest answered = null;
        long shownAt = 0;
        int logs = 0, taps = 0;
        // The loop ends when time runs out, when no activity is left, or when a thread has failed.
        for (long end = System.currentTimeMillis() + Integer.getInteger("start.seconds", 20) * 1000L;
                System.currentTimeMillis() < end && !stack.isEmpty() && threadFailure == null; ) {
            // Looper time and real time both advance 50 ms, so posted work and background threads
            // such as downloads and the GL thread make progress together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(STEP_MS);
            // Every activity started during the step is handled before finishes are, so a
            // start-then-finish keeps the right caller.
            for (Intent next; (next = shadowOf(application).getNextStartedActivity()) != null; ) {
                Activity caller = stack.peek().get();
                // Robolectric records a plain startActivity with request code -1, so only a real
                // for-result start gives 0 or more.
                int requestCode = shadowOf(caller).getNextStartedActivityForResult().requestCode;
                ComponentName component = next.resolveActivity(application.getPackageManager());
                // Intents for other apps, such as a browser or a picker, are only printed; the
                // caller stays on top.
                if (component == null || !component.getPackageName().equals(application.getPackageName())) {
                    System.out.println("Started outside the app: " + next);
                    continue;
                }
                // The caller is paused before the new activity is set up, and stopped or closed
                // only afterwards, as Android orders it.
                stack.peek().pause();
                ActivityController<? extends Activity> started = start(next.setComponent(component));
                if (caller.isFinishing()) {
                    System.out.println("Finished: " + caller.getClass().getName());
                    stack.pop().close();
                } else {
                    stack.peek().stop();
                }
                if (requestCode >= 0) {
                    askers.put(started.get(), Map.entry(caller, next));
                }
                stack.push(started);
            }
            // An activity is popped only while no start is pending, so an activity that finishes
            // after starting another is handled by the loop above first.
            while (!stack.isEmpty() && stack.peek().get().isFinishing() && shadowOf(application).peekNextStartedActivity() == null) {
                ActivityController<? extends Activity> finished = stack.pop();
                System.out.println("Finished: " + finished.get().getClass().getName());
                finished.pause();
                Map.Entry<Activity, Intent> asker = askers.remove(finished.get());
                if (!stack.isEmpty()) {
                    // The one below is restarted, gets the result before resume as Android
                    // delivers it, then resumes; the finished one is destroyed last.
                    stack.peek().restart();
                    if (asker != null) {
                        shadowOf(asker.getKey()).receiveResult(asker.getValue(),
                                shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                    }
                    stack.peek().resume();
                }
                finished.close();
            }
            if (stack.isEmpty()) {
                break;
            }
            Activity top = stack.peek().get();
            // describe gives null when no frame was drawn within a second; a screen prints only
            // when its text changes.
            String now = describe(top);
            if (now != null && !now.equals(shown)) {
                System.out.print(now);
                shown = now;
                shownAt = System.currentTimeMillis();
            }
            // A screen that has not changed for a second is tapped as a finger would, through libGDX input.
            String[] tap = taps < TAP.size() ? TAP.get(taps).split(":") : new String[0];
            // The screen must match and must have been unchanged for over a second; resetting
            // shownAt after a tap gives the next tap the same wait.
            if (tap.length == 2 && tap[0].equals(screenName) && System.currentTimeMillis() - shownAt > 1000) {
                Actor actor = numbered.get(Integer.parseInt(tap[1]));
                System.out.println("  tapping #" + tap[1] + " " + actor.getClass().getSimpleName());
                taps++;
                shownAt = System.currentTimeMillis();
                ((AndroidApplication) top).postRunnable(() -> {
                    Vector2 point = actor.getStage().stageToScreenCoordinates(
                            actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
                    Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
                    Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
                });
            }
            // An activity started for a result is answered as a user would: the buttons named in start.press,
            // in order, each once.
            for (Button button : askers.containsKey(top) ? buttons(top.getWindow().getDecorView()) : List.<Button>of()) {
                String text = button.getText().toString();
                // A text is pressed once, and only after every text listed before it in PRESS; for
                // example, "Agree" waits for "18 or older". The break allows one press per step.
                if (button.isEnabled() && PRESS.contains(text) && !pressed.contains(text)
                        && pressed.containsAll(PRESS.subList(0, PRESS.indexOf(text)))) {
                    System.out.println("  pressing \"" + text + "\"");
                    pressed.add(text);
                    button.performClick();
                    break;
                }
            }
            // A runtime permission request is answered as the user answers the system's dialog (start.permission).
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            // The identity check answers each request once, since getLastRequestedPermission keeps
            // returning the same one.
            if (asked != null && asked != answered) {
                answered = asked;
                System.out.println("  permission " + String.join(", ", asked.requestedPermissions) + (ALLOW ? ": allowed" : ": denied"));
                if (ALLOW) {
                    shadowOf(application).grantPermissions(asked.requestedPermissions);
                    // Granting also enables notifications, undoing the off state that host set.
                    shadowOf(application.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
                }
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, ALLOW ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            }
            // Only the newest toast is printed, so several toasts in one step show as one line.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
            logs = printLogs(logs, Log.WARN);
        }
        if (threadFailure != null) {
            throw new AssertionError("a thread failed", threadFailure);
        }
        System.out.println("Stopped" + (stack.isEmpty() ? ": no activity left" : " after " + Integer.getInteger("start.seconds", 20) + " s"));
        // What the app stored: each preferences file, one line a value, long values cut.
        for (String file : new TreeSet<>(List.of(Objects.requireNonNullElse(new File(application.getDataDir(), "shared_prefs").list(), new String[0])))) {
            String name = file.replaceFirst("\\.xml$", "");
            System.out.println("Stored in " + name + ":");
            new TreeMap<>(application.getSharedPreferences(name, Context.MODE_PRIVATE).getAll()).forEach((key, value) -> {
                String text = String.valueOf(value).replaceAll("\\s+", " ");
                // For example, a 250-character value prints its first 100 characters followed by
                // "... (250 chars)".
                System.out.println("  " + key + " = " + (text.length() > 100 ? text.substring(0, 100) + "... (" + text.length() + " chars)" : text));
            });
        }
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // The intent must name its component; launch sets it from the resolved activity before
        // calling this method.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Activity: " + type.getName());
        // setup runs create, start, post-create, resume and post-resume, so the activity is on
        // screen on return.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Only a libGDX activity whose graphics exist gets a surface from GdxTestHost, which the
        // printed line reports as 720x1280.
        if (controller.get() instanceof AndroidApplication && ((AndroidApplication) controller.get()).getGraphics() != null) {
            GdxTestHost.giveSurface((AndroidApplication) controller.get());
            System.out.println("  GL surface created, 720x1280");
        }
        return controller;
    }

    /** What the activity shows: its buttons, or for libGDX the current Screen and its stage, read on the GL thread. */
    private static String describe(Activity activity) throws Exception {
        StringBuilder out = new StringBuilder("Screen of " + activity.getClass().getName() + ":\n");
        // A plain Android activity is described by its shown buttons only, read directly on this
        // thread.
        if (!(activity instanceof AndroidApplication)) {
            for (Button button : buttons(activity.getWindow().getDecorView())) {
                out.append("  button \"").append(button.getText()).append("\"\n");
            }
            return out.toString();
        }
        AndroidApplication gdx = (AndroidApplication) activity;
        CompletableFuture<String> read = new CompletableFuture<>();
        // The scene graph is read on the GL thread, where libGDX changes it. The result comes back
        // through the future.
        gdx.postRunnable(() -> {
            ApplicationListener listener = gdx.getApplicationListener();
            if (listener instanceof Game) {
                Object screen = ((Game) listener).getScreen();
                out.append("  screen ").append(screen == null ? "none" : screen.getClass().getName()).append('\n');
                screenName = screen == null ? null : screen.getClass().getSimpleName();
            }
            List<Actor> shownActors = new ArrayList<>();
            for (Stage stage : stages(gdx.getInput().getInputProcessor(), new ArrayList<>())) {
                for (Actor actor : stage.getActors()) {
                    describe(actor, "  ", out, shownActors);
                }
            }
            // The list is replaced in one step, so a tap posted later always sees the numbering of
            // a full dump.
            numbered = shownActors;
            read.complete(out.toString());
        });
        try {
            // A GL thread that has not run the runnable within a second counts as no frame yet.
            return read.get(1, TimeUnit.SECONDS);
        } catch (java.util.concurrent.TimeoutException e) {
            return null; // no frame drawn yet
        }
    }

    /**
     * Walks nested InputMultiplexers depth first and keeps the stages in processor order, which
     * sets the order of the dump.
     */
    private static List<Stage> stages(InputProcessor processor, List<Stage> found) {
        if (processor instanceof Stage) {
            found.add((Stage) processor);
        } else if (processor instanceof InputMultiplexer) {
            for (InputProcessor each : ((InputMultiplexer) processor).getProcessors()) {
                stages(each, found);
            }
        }
        return found;
    }

    /** One line per visible actor: number, class, name and text; children indented below their group. */
    private static void describe(Actor actor, String indent, StringBuilder out, List<Actor> shownActors) {
        // A hidden actor hides its children too. The line check counts the whole buffer, header
        // included, so one dump runs about MAX_LINES lines.
        if (!actor.isVisible() || out.chars().filter(c -> c == '\n').count() > MAX_LINES) {
            return;
        }
        String type = actor.getClass().getName();
        // The number is taken before the actor is added, so numbering starts at #0 and matches
        // numbered's index.
        out.append(indent).append('#').append(shownActors.size()).append(' ').append(type.substring(type.lastIndexOf('.') + 1));
        shownActors.add(actor);
        if (actor.getName() != null) {
            out.append(" '").append(actor.getName()).append('\'');
        }
        if (actor instanceof Label || actor instanceof TextButton) {
            out.append(" \"").append(actor instanceof Label ? ((Label) actor).getText() : ((TextButton) actor).getText()).append('"');
        }
        out.append('\n');
        // A TextButton's children are not walked, since its text is already on its own line.
        if (actor instanceof Group && !(actor instanceof TextButton)) {
            for (Actor child : ((Group) actor).getChildren()) {
                describe(child, indent + "  ", out, shownActors);
            }
        }
    }

    /**
     * Collects shown Buttons depth first in child order and does not look inside a Button.
     */
    private static List<Button> buttons(View view) {
        List<Button> found = new ArrayList<>();
        if (view instanceof Button && view.isShown()) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Prints the log lines from index on at the given level or above; returns the new index. */
    private static int printLogs(int from, int level) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(from, logs.size())) {
            if (item.type >= level && !QUIET_TAGS.contains(item.tag)) {
                // Log levels run from VERBOSE 2 to ASSERT 7, so type minus VERBOSE indexes the
                // letter; for example, WARN 5 gives index 3, 'W'.
                System.out.println("  log " + "VDIWEA".charAt(item.type - Log.VERBOSE) + "/" + item.tag + ": " + item.msg
                        + (item.throwable == null ? "" : " " + item.throwable));
            }
        }
        // Returning the list size lets the next call start after the lines already checked,
        // whatever their level.
        return logs.size();
    }

    /** The wallpaper host's part: creates the service and an engine with its surface (AppHost), shows it and hides it. */
    static void showWallpaper(Class<? extends WallpaperService> type) throws Exception {
        ServiceController<? extends WallpaperService> service = Robolectric.buildService(type).create();
        System.out.println("Service: " + type.getName());
        // AppHost builds the engine with its surface.
        WallpaperService.Engine engine = AppHost.wallpaperEngine(service.get());
        int logs = 0;
        // Two passes, shown and then hidden, each pumping 20 steps of 50 ms, about one second.
        for (boolean visible : new boolean[]{true, false}) {
            System.out.println("Engine visible: " + visible);
            engine.onVisibilityChanged(visible);
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                Thread.sleep(STEP_MS);
            }
            logs = printLogs(logs, Log.DEBUG);
            // getDeclaredFields sees only the engine class's own fields, so a MediaPlayer held in
            // a superclass is not printed.
            for (Field field : engine.getClass().getDeclaredFields()) {
                if (field.getType() == MediaPlayer.class && ReflectionHelpers.getField(engine, field.getName()) != null) {
                    MediaPlayer media = ReflectionHelpers.getField(engine, field.getName());
                    ShadowMediaPlayer player = shadowOf(media);
                    // The source path is read from the shadow's data source through reflection on
                    // its dataSource field, the same field host's media info provider reads.
                    String source = player.getDataSource() == null ? null : ReflectionHelpers.getField(player.getDataSource(), "dataSource");
                    System.out.println("  MediaPlayer " + field.getName() + ": " + player.getState()
                            + (player.getState() == ShadowMediaPlayer.State.STARTED && media.isLooping() ? ", looping" : "") + (source == null ? "" : ", source " + source));
                }
            }
        }
        // Teardown runs in Android's order: surface gone, engine destroyed, then the service; the
        // final log print covers what these calls logged.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
        service.destroy();
        printLogs(logs, Log.DEBUG);
    }
}
