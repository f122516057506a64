package com.jalbeza.lw.videowallpaper.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.view.Surface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Plays a video file with Android's MediaPlayer and draws it over the whole viewport: the player
 * decodes into a SurfaceTexture on an external (OES) GL texture, which render() latches and draws
 * on a full-screen quad. Create, play, render and dispose on the render thread.
 */
public class VideoPlayer {

    /**
     * Texture coordinates pass through the SurfaceTexture transform, which can flip or crop the
     * decoded frame.
     */
    private static final String VERTEX_SHADER = "attribute vec4 a_position;\n"
            + "attribute vec4 a_texCoord0;\n"
            + "uniform mat4 u_texMatrix;\n"
            + "varying vec2 v_texCoord;\n"
            + "void main() {\n"
            + "    v_texCoord = (u_texMatrix * a_texCoord0).xy;\n"
            + "    gl_Position = a_position;\n"
            + "}\n";
    /**
     * An external OES texture can be sampled only through samplerExternalOES with this extension
     * enabled. A sampler2D cannot read it.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES u_texture;\n"
            + "varying vec2 v_texCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(u_texture, v_texCoord);\n"
            + "}\n";

    private final int textureId;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private final ShaderProgram shader;
    private final Mesh mesh;
    private final float[] texMatrix = new float[16];

    private MediaPlayer player;
    /**
     * Set on the looper thread by the player's prepared callback, read on the render thread.
     */
    private volatile boolean prepared;

    public VideoPlayer() {
        textureId = Gdx.gl.glGenTexture();
        // The texture is bound and configured on the external target, not on GL_TEXTURE_2D.
        Gdx.gl.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        Gdx.gl.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
        Gdx.gl.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);

        shader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        // The mesh is static with 4 vertices and no indices. Each vertex holds 2 position floats
        // and 2 texture floats, so 16 floats in all.
        mesh = new Mesh(true, 4, 0,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
        // Corners in clip space, each followed by its texture coordinates, drawn as a triangle fan.
        mesh.setVertices(new float[] {-1, -1, 0, 0, 1, -1, 1, 0, 1, 1, 1, 1, -1, 1, 0, 1});
    }

    /**
     * Plays the file from its start, looping, after stopping any earlier playback. The player
     * prepares asynchronously: it starts, and isBuffered() turns true, once it is prepared.
     */
    public void play(FileHandle file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException("Could not find file: " + file.path());
        }
        // Any earlier player is released and prepared is cleared, so render() stops drawing until
        // the new file is ready.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(file.file().getAbsolutePath());
        } catch (IOException e) {
            // The half-built player is released. A file that cannot be opened is reported the same
            // way as a missing file.
            stop();
            throw new FileNotFoundException("Could not open file: " + file.path() + ": " + e.getMessage());
        }
        player.setSurface(surface);
        player.setLooping(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // This is set before start(), and render() begins latching frames from the next
                // call.
                prepared = true;
                mp.start();
            }
        });
        player.prepareAsync();
    }

    /**
     * Latches the newest decoded frame and draws it over the viewport; nothing before the player is
     * prepared. Call it outside a batch.
     */
    public void render() {
        if (!prepared) {
            return;
        }
        // This must run on the thread whose GL context owns the texture, which is the render
        // thread.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        Gdx.gl.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        shader.bind();
        shader.setUniformi("u_texture", 0);
        shader.setUniformMatrix4fv("u_texMatrix", texMatrix, 0, 16);
        mesh.render(shader, GL20.GL_TRIANGLE_FAN);
    }

    /**
     * Releases the MediaPlayer; play() makes a new one.
     */
    public void stop() {
        if (player != null) {
            // The player is released rather than stopped, so it cannot be reused.
            player.release();
            player = null;
        }
        prepared = false;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * True once the player is prepared, that is it has buffered enough to play.
     */
    public boolean isBuffered() {
        return prepared;
    }

    public void dispose() {
        stop();
        // The player is released before the surface it decodes into, and the surface before its
        // texture.
        surface.release();
        surfaceTexture.release();
        Gdx.gl.glDeleteTexture(textureId);
        shader.dispose();
        mesh.dispose();
    }
}
