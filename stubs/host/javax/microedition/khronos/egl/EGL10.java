// Stands in for android-all's javax.microedition.khronos.egl.EGL10 on the test and start classpath: the
// real interface's static init builds com.google.android.gles_jni.EGLContextImpl and its siblings, whose
// static init calls natives that do not exist off a device. Holds only the constants and methods that
// libGDX's AndroidGraphics, GLSurfaceView20 and GdxEglConfigChooser, android.opengl.GLSurfaceView and
// the app's code use; EGLContext.getEGL() answers them.
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
    int EGL_SUCCESS = 0x3000;
    int EGL_ALPHA_SIZE = 0x3021;
    int EGL_BLUE_SIZE = 0x3022;
    int EGL_GREEN_SIZE = 0x3023;
    int EGL_RED_SIZE = 0x3024;
    int EGL_DEPTH_SIZE = 0x3025;
    int EGL_STENCIL_SIZE = 0x3026;
    int EGL_NONE = 0x3038;
    int EGL_RENDERABLE_TYPE = 0x3040;

    Object EGL_DEFAULT_DISPLAY = null;
    /**
     * Anonymous placeholders, unlike the real EGLDisplayImpl(0) and its siblings; each is one
     * shared instance.
     */
    EGLDisplay EGL_NO_DISPLAY = new EGLDisplay() {};
    EGLContext EGL_NO_CONTEXT = new EGLContext() {};
    EGLSurface EGL_NO_SURFACE = new EGLSurface() {};

    boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config);

    EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list);

    EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list);

    boolean eglDestroyContext(EGLDisplay display, EGLContext context);

    boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

    boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

    EGLContext eglGetCurrentContext();

    EGLDisplay eglGetDisplay(Object native_display);

    int eglGetError();

    boolean eglInitialize(EGLDisplay display, int[] major_minor);

    boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

    boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);

    boolean eglTerminate(EGLDisplay display);
}
