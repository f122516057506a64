// Stands in for android-all's javax.microedition.khronos.egl.EGLContext on the test and start classpath:
// the real getEGL() hands out com.google.android.gles_jni.EGLImpl, whose natives do not exist off a
// device. This EGL has one display and one config (red, green, blue 8, alpha 0, depth 16, stencil 0,
// OpenGL ES 2.0 renderable), hands out plain context and surface objects and never fails; nothing is
// drawn anywhere.
package javax.microedition.khronos.egl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class EGLContext {
    /** The config's attributes as name, value pairs; 4 is EGL_OPENGL_ES2_BIT. */
    private static final int[] ATTRIBUTES = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
            EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_RENDERABLE_TYPE, 4};
    private static final EGLDisplay DISPLAY = new EGLDisplay() {};
    private static final EGLConfig CONFIG = new EGLConfig() {};
    private static final EGLContext CONTEXT = new EGLContext() {};
    private static final EGLSurface SURFACE = new EGLSurface() {};
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, EGLContext::answer);

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    private static Object answer(Object egl, Method method, Object[] args) {
        switch (method.getName()) {
            case "eglGetDisplay":
                return DISPLAY;
            // Every create call returns this same context, and eglGetCurrentContext returns it
            // even before eglMakeCurrent; a real EGL makes a new context each time and reports
            // EGL_NO_CONTEXT when none is current.
            case "eglCreateContext":
            case "eglGetCurrentContext":
                return CONTEXT;
            case "eglCreateWindowSurface":
                return SURFACE;
            case "eglChooseConfig":
                return chooseConfig((int[]) args[1], (EGLConfig[]) args[2], (Integer) args[3], (int[]) args[4]);
            case "eglGetConfigAttrib":
                ((int[]) args[3])[0] = attribute((Integer) args[2]);
                return true;
            case "eglGetError":
                return EGL10.EGL_SUCCESS;
            case "hashCode":
                return System.identityHashCode(egl);
            case "equals":
                return egl == args[0];
            case "toString":
                return "EGL10 stand-in";
            default:
                // eglInitialize, eglMakeCurrent, eglSwapBuffers, eglDestroySurface, eglDestroyContext, eglTerminate
                return true;
        }
    }

    /** The one config matches when it has at least each size asked for and every renderable bit asked for. */
    private static boolean chooseConfig(int[] spec, EGLConfig[] configs, int size, int[] count) {
        boolean matches = true;
        for (int i = 0; spec[i] != EGL10.EGL_NONE; i += 2) {
            int have = attribute(spec[i]);
            matches &= spec[i] == EGL10.EGL_RENDERABLE_TYPE ? (have & spec[i + 1]) == spec[i + 1] : have >= spec[i + 1];
        }
        count[0] = matches ? 1 : 0;
        if (matches && configs != null && size > 0) {
            configs[0] = CONFIG;
        }
        return true;
    }

    private static int attribute(int name) {
        for (int i = 0; i < ATTRIBUTES.length; i += 2) {
            if (ATTRIBUTES[i] == name) {
                return ATTRIBUTES[i + 1];
            }
        }
        return 0;
    }
}
