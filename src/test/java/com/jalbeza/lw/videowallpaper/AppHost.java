package com.jalbeza.lw.videowallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.KeyEvent;
import android.view.View;

import com.android.internal.os.HandlerCaller;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbeza.lw.videowallpaper.screens.ScreenManager;
import com.jalbeza.lw.waterfall.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.servers.CrossPromoServer;

/**
 * Starts AndroidLauncher as the splash screen does, with the window system's part (its GL surface),
 * and drives it as a user would: the main looper runs in real time, and the libGDX screen is read
 * and tapped on its GL thread, through libGDX input.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * The launcher, once its menu is shown. As after the splash: remote config holds its defaults,
     * and the cross-promotion service is the local stand-in, here with no data (the bundled apps).
     */
    public static ActivityController<AndroidLauncher> startLauncher() throws Exception {
        // Defaults are set before the launcher starts, so the values it reads are the ones it
        // would see after the splash.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.rc_ads);
        // Started before the activity, so the ads manager's first call finds the service.
        startCrossPromoServer();
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // setup creates no GL surface. Without one the GL thread never runs, and waitFor would
        // time out.
        GdxTestHost.giveSurface(controller.get());
        // The launcher and its screen are read on the GL thread, where they are set.
        waitFor(() -> ScreenManager.getLauncher() != null && ScreenManager.getLauncher().getScreen() != null);
        return controller;
    }

    /** The cross-promotion service the ads manager calls: the local stand-in, with no data (the bundled apps). */
    public static void startCrossPromoServer() throws Exception {
        // An empty temporary directory as the server's data, so it serves nothing.
        System.setProperty(CrossPromoServer.DATA_PROPERTY, Files.createTempDirectory("crosspromo").toString());
        CrossPromoServer.start();
    }

    /** Runs the main looper in real time until the condition, read on the GL thread, holds (20 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Real time, not looper time, because the GL thread runs on its own clock.
        long end = System.currentTimeMillis() + 20000;
        while (!GdxTestHost.onGl(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            // The looper keeps running between checks, so posted work can make the condition true.
            idle(100);
        }
    }

    public static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // idleFor moves the looper's clock and sleep lets the GL thread run. Stepping both by
            // 10 ms keeps them within one step of each other.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    public static Screen screen() throws Exception {
        return GdxTestHost.onGl(() -> ScreenManager.getLauncher().getScreen());
    }

    /** The visible actors of the type on the stage that takes input, in drawing order. */
    public static <T extends Actor> List<T> actors(Class<T> type) throws Exception {
        return GdxTestHost.onGl(() -> {
            List<T> found = new ArrayList<>();
            collect(stage().getRoot(), type, found);
            return found;
        });
    }

    /** Taps the middle of the actor, as a finger would. */
    public static void tap(Actor actor) throws Exception {
        // A tap is a drag of zero: down and up at the same point.
        drag(actor, 0);
    }

    /** Presses the middle of the actor, moves the finger dx pixels sideways at once and lifts it. */
    public static void drag(Actor actor, int dx) throws Exception {
        GdxTestHost.onGl(() -> {
            // Takes the actor's middle to stage coordinates, then to screen coordinates, the form
            // libGDX input takes.
            Vector2 point = stage().stageToScreenCoordinates(
                    actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            // Events go to the processor libGDX is fed, so a multiplexer in front of the stage
            // sees them as it would a real touch.
            InputProcessor input = Gdx.input.getInputProcessor();
            input.touchDown((int) point.x, (int) point.y, 0, 0);
            if (dx != 0) {
                input.touchDragged((int) point.x + dx, (int) point.y, 0);
            }
            // Lifted at the moved point. With dx 0 that is the press point.
            input.touchUp((int) point.x + dx, (int) point.y, 0, 0);
            return null;
        });
        // Gives posted actions and screen changes time to run before the test reads the result.
        idle(300);
    }

    /**
     * The wallpaper host's part: the service's engine, created and given its surface. The engine is not attached
     * through the window manager (Robolectric cannot build the WallpaperManager that needs); it gets a blank
     * connection record instead, which says it is no preview.
     */
    public static WallpaperService.Engine wallpaperEngine(WallpaperService service) throws Exception {
        WallpaperService.Engine engine = service.onCreateEngine();
        // allocateInstance makes the wrapper without running any constructor, so none of its
        // fields are set.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", unsafe.getType().getMethod("allocateInstance", Class.class)
                .invoke(unsafe.get(null), Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper")));
        // Surface updates the engine asks of the window manager find no window here: they are dropped.
        ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(service, Looper.getMainLooper(), message -> { }, true));
        SurfaceHolder holder = engine.getSurfaceHolder();
        // Called in the host's order: created, then the surface created, then its size.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // 720 × 1280, the same size giveSurface gives the launcher's view.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280);
        return engine;
    }

    /** Presses the back key, as the system hands it to the focused libGDX view. */
    public static void pressBack() throws Exception {
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        // Down, then up, as a real key press arrives. The app's back handling may act on either.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(300);
    }

    private static Stage stage() {
        InputProcessor input = Gdx.input.getInputProcessor();
        // With a multiplexer, its first processor must be the stage. Otherwise the processor
        // itself is taken as the stage.
        return (Stage) (input instanceof InputMultiplexer ? ((InputMultiplexer) input).getProcessors().get(0) : input);
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        // A hidden actor hides its whole subtree, so its children are skipped too.
        if (!actor.isVisible()) {
            return;
        }
        if (type.isInstance(actor)) {
            // Each parent is added before its children, which gives drawing order.
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }
}
