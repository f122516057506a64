/*
 * Lazily created single instance holding what screens share: launcher, Android listener, Assets,
 * current screen location, skins, last scroll position and tab index. An initialize call must come
 * before showScreen, which reads the launcher and Assets; showScreen unloads the outgoing
 * location's assets, sets the new screen, then disposes the old one.
 */
package com.jalbeza.lw.videowallpaper.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalbeza.lw.videowallpaper.FontFactory;
import com.jalbeza.lw.videowallpaper.Launcher;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.data.ScreenLocation;
import com.jalbeza.lw.videowallpaper.listeners.AndroidEventListener;

public class ScreenManager {

    private static ScreenManager instance = null;
    /**
     * Static, unlike the other fields, so getLauncher works through the class; both initialize
     * methods and setLauncher overwrite it.
     */
    private static Launcher launcher = null;
    public Skin skin;
    public Skin dialogSkin;
    private AndroidEventListener androidEventListener;
    private Assets assetManager;
    private ScreenLocation screenLocation;
    private float templatesScrollLastPosition = 0;
    private int lastTabIndex = 0;

    /**
     * Loads the dialog atlas synchronously if needed, since finishLoading blocks until done,
     * builds both skins, and adds each generated font only when the skin lacks it, so a second
     * call adds none twice.
     */
    public void initialize(Launcher launcher, Assets assetManager,
                           AndroidEventListener androidEventListener, ScreenLocation screenLocation) {
        ScreenManager.launcher = launcher;
        this.androidEventListener = androidEventListener;
        this.screenLocation = screenLocation;
        this.assetManager = assetManager;
        if (!assetManager.assetManager.isLoaded("ui/dialogs/dialog_skin.atlas")) {
            assetManager.assetManager.load("ui/dialogs/dialog_skin.atlas", TextureAtlas.class);
            assetManager.assetManager.finishLoading();
        }
        TextureAtlas dialogAtlas = assetManager.assetManager.get("ui/dialogs/dialog_skin.atlas", TextureAtlas.class);
        dialogSkin = new Skin(Gdx.files.internal("ui/dialogs/dialog_skin.json"), dialogAtlas);

        skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
        FontFactory.getInstance().initialize(skin);
        if (!skin.has("roboto", BitmapFont.class))
            FontFactory.getInstance().addFont("fonts/Roboto-Bold.ttf", "roboto", true, 40, false);
        if (!skin.has("default-generated-font", BitmapFont.class))
            FontFactory.getInstance().addFont("fonts/JUNEGULL.TTF", "default-generated-font", true, 40, false);
    }

    /**
     * Sets only the launcher and Assets, so androidEventListener and screenLocation keep earlier
     * values, null if the full version never ran; some screens check the listener for null for
     * this reason.
     */
    public void initialize(Launcher launcher, Assets assetManager) {
        ScreenManager.launcher = launcher;
        this.assetManager = assetManager;
    }

    private ScreenManager() {

    }

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public static Launcher getLauncher() {
        return launcher;
    }

    public static void setLauncher(Launcher launcher) {
        ScreenManager.launcher = launcher;
    }

    public AndroidEventListener getAndroidEventListener() {
        return androidEventListener;
    }

    public Assets getAssetManager() {
        return assetManager;
    }

    public int getLastTabIndex() {
        return lastTabIndex;
    }

    public ScreenLocation getScreenLocation() {
        return screenLocation;
    }

    public float getTemplatesScrollLastPosition() {
        return templatesScrollLastPosition;
    }

    public void setAssetManager(Assets assetManager) {
        this.assetManager = assetManager;
    }

    public void setLastTabIndex(int lastTabIndex) {
        this.lastTabIndex = lastTabIndex;
    }

    public void setScreenLocation(ScreenLocation screenLocation) {
        this.screenLocation = screenLocation;
    }

    public void setTemplatesScrollLastPosition(float templatesScrollLastPosition) {
        this.templatesScrollLastPosition = templatesScrollLastPosition;
    }

    /**
     * The old screen is read before setScreen and disposed after, so the new one is already
     * current; on the first switch nothing is disposed. Assets are unloaded for the location
     * stored at call time, before the new screen exists; System.gc runs only after a dispose.
     */
    public void showScreen(ScreenEnum screenEnum, Object... parameters) {
        Screen currentScreen = launcher.getScreen();

        // Unload assets
        assetManager.unloadScreen(screenLocation);
        AbstractScreen newScreen = screenEnum.getScreen(parameters);

        launcher.setScreen(newScreen);

        if (currentScreen != null) {
            currentScreen.dispose();
            System.gc();
        }
    }
}
