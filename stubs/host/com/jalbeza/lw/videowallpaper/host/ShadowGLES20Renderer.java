// Stands in for the GLES20 natives that libGDX reads answers from under Robolectric (which leaves the
// other natives as no-ops, and answers the int[] forms and the object counts in ShadowGLES20): an
// OpenGL ES 2.0 context with no extensions, in which every shader compiles and every program links
// with no active uniforms or attributes to report.
package com.jalbeza.lw.videowallpaper.host;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGLES20Renderer extends ShadowGLES20 {

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        // Any query but GL_LINK_STATUS, such as GL_INFO_LOG_LENGTH, reads 0.
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }
}
