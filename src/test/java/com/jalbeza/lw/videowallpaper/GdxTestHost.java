package com.jalbeza.lw.videowallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Hosts a libGDX AndroidApplication under Robolectric on the renderer stand-in and runs test code
 * on its GL thread, where the project's libGDX code runs.
 */
public class GdxTestHost {

    public static class HostActivity extends AndroidApplication {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // An empty app is enough. Only the backend, its view and its GL thread are needed.
            initialize(new ApplicationAdapter() { }, new AndroidApplicationConfiguration());
        }
    }

    /**
     * Starts the application and gives it its surface, as the window system would.
     */
    public static void start() {
        giveSurface(Robolectric.buildActivity(HostActivity.class).setup().get());
    }

    /**
     * The window system's part: it creates the libGDX view's surface and gives it a size; libGDX's
     * GL thread then creates and renders by itself.
     */
    public static void giveSurface(AndroidApplication app) {
        GLSurfaceView view = (GLSurfaceView) ((AndroidGraphics) app.getGraphics()).getView();
        // Created, then sized. The GL thread renders only once the surface has a size.
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 720, 1280);
    }

    /**
     * Runs the code on the GL thread and waits for it, rethrowing what it throws.
     */
    public static void onGlThread(Runnable code) throws Exception {
        onGl(() -> {
            code.run();
            return null;
        });
    }

    /**
     * Runs the code on the GL thread, running the main looper meanwhile, and returns its result.
     */
    public static <T> T onGl(Callable<T> code) throws Exception {
        CompletableFuture<T> done = new CompletableFuture<>();
        // postRunnable runs the code on the GL thread at its next frame.
        Gdx.app.postRunnable(() -> {
            try {
                done.complete(code.call());
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        // The main looper is idled meanwhile, because GL code may post to it and wait for the
        // result.
        long end = System.currentTimeMillis() + 10000;
        while (!done.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // No wait here. If the code is still running after 10 s, this throws TimeoutException. A
        // throw inside the code comes out wrapped in ExecutionException.
        return done.get(0, TimeUnit.MILLISECONDS);
    }
}
