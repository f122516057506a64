/*
 * Runs the libGDX game lifecycle: create loads a splash image, and render draws it every frame
 * until the menu screen takes over through Game's screen handling. Startup has two stages: after
 * more than ten frames initGame builds Assets and initializes ScreenManager once, and after more
 * than three seconds an interstitial is requested whose callback ends the splash and shows the
 * menu. The AndroidEventListener supplies cross-promo data, interstitials, premium status and
 * banner control.
 */
package com.jalbeza.lw.videowallpaper;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.data.ScreenLocation;
import com.jalbeza.lw.videowallpaper.listeners.AndroidEventListener;
import com.jalbeza.lw.videowallpaper.listeners.InterstitialAdActionListener;
import com.jalbeza.lw.videowallpaper.screens.ScreenEnum;
import com.jalbeza.lw.videowallpaper.screens.ScreenManager;

public class Launcher extends Game {

    private Assets assets;
    private SpriteBatch batch;
    private int counter;
    private long startTime;
    private Texture loadingTexture;
    private boolean loadingTextureShowed = false;
    private boolean gameInitLaunched = false;
    public AndroidEventListener androidEventListener;

    public Launcher() {

    }

    /**
     * Only this constructor sets androidEventListener, which initGame and render dereference
     * without a null check, so with the empty constructor rendering fails once the splash timers
     * are reached.
     */
    public Launcher(AndroidEventListener androidEventListener) {
        this.androidEventListener = androidEventListener;
    }

    private void initGame(){

        assets = new Assets();
        assets.setLinkedAds(androidEventListener.loadCrosspromo());
        ScreenManager.getInstance().initialize(this, assets, androidEventListener, ScreenLocation.SCREEN_MENU);

    }

    private void loadGame(){

        ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_MENU);

    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        loadingTexture = new Texture(Gdx.files.internal("ui/loading.jpg"));
        counter = 0;
        startTime = System.currentTimeMillis();
        // Catching BACK keeps the system from applying its default handling to that key, leaving
        // it to the game's input code.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void dispose() {
        // Assets stays null if dispose comes before initGame ran, hence the check.
        if (assets != null)
            assets.dispose();
        if (batch != null)
            batch.dispose();
        if (loadingTexture != null)
            loadingTexture.dispose();

        super.dispose();
        Gdx.app.exit();
    }

    @Override
    public void pause(){
        super.pause();
    }

    @Override
    public void render() {
        super.render();
        if (!loadingTextureShowed) {
            Matrix4 mat4 = new Matrix4();
            mat4.setToOrtho2D(0,0,Const.WIDTH,Const.HEIGHT);
            batch.setProjectionMatrix(mat4);

            batch.begin();
            batch.draw(loadingTexture,0,0,Const.WIDTH,Const.HEIGHT);
            batch.end();
            // counter starts at 0 and is incremented after this check, so initGame runs on the
            // twelfth splash frame, and gameInitLaunched keeps it from running again.
            if (counter > 10 && !gameInitLaunched) {
                gameInitLaunched = true;
                initGame();
            }

            // принудительный вход через 3 сек.
            long milliseconds = System.currentTimeMillis() - startTime;
            float seconds = milliseconds / 1000.0f;
            // The test is strict: 3000 ms gives exactly 3.0 and waits, while 3001 ms passes. Until
            // startAction sets loadingTextureShowed, each later frame creates a new listener and
            // calls loadInterstitialWithAction again.
            if (seconds > 3) {

                Gdx.gl.glClearColor(0, 0, 0, 0);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                InterstitialAdActionListener interstitialAdActionListener = new InterstitialAdActionListener() {
                    @Override
                    public void startAction() {
                        loadingTextureShowed = true;
                        loadGame();
                    }
                };
                this.androidEventListener.loadInterstitialWithAction(interstitialAdActionListener);
            }

            counter++;
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void resume() {
        super.resume();
        // Premium users get the banner hidden again on each resume; the null check covers a
        // Launcher built with the empty constructor.
        if (androidEventListener != null && androidEventListener.isPremium())
            this.androidEventListener.hideBanner();
    }

}
