// Stands in for the EGL work of android.opengl.GLSurfaceView's EglHelper under Robolectric: there is no
// display, context or window surface to make, so GLSurfaceView's GL thread runs its renderer on a GL
// object that only tells its version; drawing goes through GLES20 (see ShadowGLES20Renderer).
package com.jalbeza.lw.videowallpaper.host;

import android.opengl.GLES20;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper {

    @Implementation
    protected void start() {
    }

    @Implementation
    protected boolean createSurface() {
        return true;
    }

    @Implementation
    protected GL createGL() {
        // Only glGetString is answered; every other call returns null instead of reaching GL.
        return (GL) Proxy.newProxyInstance(ShadowEglHelper.class.getClassLoader(), new Class<?>[]{GL.class, GL10.class},
                (gl, method, args) -> method.getName().equals("glGetString") ? GLES20.glGetString((Integer) args[0]) : null);
    }

    @Implementation
    protected int swap() {
        return EGL10.EGL_SUCCESS;
    }

    @Implementation
    protected void destroySurface() {
    }

    @Implementation
    protected void finish() {
    }
}
