/*
 * Serves as the base for libGDX screens. The constructor builds the cameras first, then a
 * StretchViewport stage holding a full-screen container Table, and show() repeats that stage setup
 * each time the screen becomes current. Assets and both skins are borrowed from the ScreenManager
 * singleton rather than created, so dispose() releases only the container and the stage. render()
 * clears to opaque black and updates the camera, and subclasses call it before drawing their
 * stage. The back key is caught during setup and again on resume, so the platform does not handle
 * it.
 */
package com.jalbeza.lw.videowallpaper.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.WallpaperData;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.camera.OrthoCamera;
import com.jalbeza.lw.videowallpaper.ui.Actors;

public abstract class AbstractScreen implements Screen {
    protected Assets assets;
    public Skin skin;
    public Skin dialogSkin;
    protected OrthographicCamera camera;
    protected OrthoCamera orthoCamera;
    protected Stage stage;
    protected Table container;
    protected Dialog dialog;

    AbstractScreen() {
        createCamera();
        initAbstractScreen();
    }

    private void initAbstractScreen() {
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // The stage is created only once and then kept, so later calls from show() reuse the same
        // stage and viewport.
        if (stage == null) {
            // StretchViewport maps the fixed Const.WIDTH by Const.HEIGHT world onto any window
            // size without keeping the aspect ratio.
            stage = new Stage(new StretchViewport(Const.WIDTH, Const.HEIGHT, camera));
        }
        container = new Table();
        stage.addActor(container);
        container.setFillParent(true);
        stage.getViewport().apply();

        // These are shared references from the singleton, which is why dispose() leaves them
        // alone.
        assets = ScreenManager.getInstance().getAssetManager();
        dialogSkin = ScreenManager.getInstance().dialogSkin;
        skin = ScreenManager.getInstance().skin;
    }

    protected void createCamera() {
        if (camera == null)
            camera = new OrthographicCamera();
        // Passing false keeps y pointing up, with the origin at the bottom-left of the Const.WIDTH
        // by Const.HEIGHT area.
        camera.setToOrtho(false, Const.WIDTH, Const.HEIGHT);
        camera.update();

        if (orthoCamera == null)
            orthoCamera = new OrthoCamera();
        orthoCamera.update();
        orthoCamera.resize();
    }

    /**
     * Returns a new Skin that holds only a "default" ScrollPaneStyle; the caller owns the returned
     * skin.
     */
    protected Skin createScrollPaneStyle(boolean transparent) {
        Skin skin = new Skin();
        ScrollPane.ScrollPaneStyle paneStyle = new ScrollPane.ScrollPaneStyle();
        if (transparent) {
            // Builds a 100x100 texture filled with fully transparent white to serve as an
            // invisible background.
            Pixmap pixmap = new Pixmap(100, 100, Pixmap.Format.RGBA8888);
            pixmap.setColor(1f, 1f, 1f, 0f);
            pixmap.fill();

            paneStyle.background = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
            // The Texture keeps its own uploaded copy of the pixels, so the pixmap can be freed
            // right away.
            pixmap.dispose();
        } else {
            paneStyle.background = assets.getTextureDrawable("ui/menu/menu_01_tlo.jpg");
        }
        skin.add("default", paneStyle);

        return skin;
    }

    @Override
    public void dispose() {
        // Empties the container before disposing the stage that owns it.
        container.getCells().clear();
        container.clearChildren();
        container.clear();
        container.reset();
        stage.dispose();
    }

    public String getFileNameFromUrl(WallpaperData wallpaper) {
        // Takes everything after the last '/'. For "a/b/clip.mp4" that gives "clip.mp4"; with no
        // '/', lastIndexOf returns -1, so the index becomes 0 and the whole URL is returned.
        return wallpaper.getWallpaperUrl().substring(wallpaper.getWallpaperUrl().lastIndexOf("/") + 1, wallpaper.getWallpaperUrl().length());
    }

    public String getThumbNameFromUrl(WallpaperData wallpaper) {
        return wallpaper.getWallpaperThumbUrl().substring(wallpaper.getWallpaperThumbUrl().lastIndexOf("/") + 1, wallpaper.getWallpaperThumbUrl().length());
    }

    @Override
    public void hide() {

    }

    /**
     * This requires a subclass to have assigned dialog first, because the base class never creates
     * one.
     */
    public void hideDialog() {
        dialog.setVisible(false);
        dialog.remove();
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera on the virtual area after the window size changes.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void resume() {
        // Catches the back key again after resume.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void show() {
        // Re-runs the stage setup on every show, which adds a fresh container to the stage and
        // re-reads the shared skins.
        initAbstractScreen();
    }

    public void toast(String text) {
        stage.addActor(Actors.topToast(text, 3f, skin));
    }
}
