/*
 * Shows a background image with a RatingView on top, animated by the shared TweenManager from
 * Assets, and hides the banner on entry. Back returns to the menu, behind an interstitial when an
 * Android listener exists.
 */
package com.jalbeza.lw.videowallpaper.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.data.ScreenLocation;
import com.jalbeza.lw.videowallpaper.listeners.InterstitialAdActionListener;
import com.jalbeza.lw.videowallpaper.ui.RatingView;

import aurelienribon.tweenengine.TweenManager;

public class RatingScreen extends AbstractScreen implements Const {
    // Own UI elements
    private Image backgroundImage;
    /**
     * Assigned only in show(); render uses tweenManager, so both need show() to have run first.
     */
    private RatingView ratingView;

    private TweenManager tweenManager;

    /**
     * When a listener exists, the switch to the menu waits for the interstitial's startAction;
     * without one it happens at once. Either way showScreen then disposes this screen.
     */
    private void exit() {
        if (ScreenManager.getInstance().getAndroidEventListener() != null) {
            // Check if Android Event Listener is active, if yes open interstitial event
            // listener
            ScreenManager.getInstance().getAndroidEventListener().loadInterstitialWithAction(new InterstitialAdActionListener() {
                @Override
                public void startAction() {
                    ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_MENU);
                }
            });
        } else {
            ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_MENU);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Clears to transparent black each frame, so nothing from the previous frame stays under
        // the background.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Update and draw stage
        tweenManager.update(delta);
        // Tweens advance before the stage acts and draws, so their changes appear in this same
        // frame.
        stage.act(delta);
        stage.draw();

        // Back button
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            exit();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        stage.getViewport().setScreenSize(width, height);
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void show() {
        super.show();

        // Replaces the inherited assets field with the Assets instance ScreenManager holds.
        assets = ScreenManager.getInstance().getAssetManager();
        tweenManager = Assets.getTweenManager();

        backgroundImage = new Image(assets.getTextureDrawable("ui/background.jpg"));
        // Added before the rating view, so the stage draws it underneath.
        stage.addActor(backgroundImage);

        ratingView = new RatingView(stage, assets, skin, tweenManager, ScreenLocation.SCREEN_RATING);
        stage.addActor(ratingView);

        // Add all processors
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Catches back key
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // The Android listener is null after the light initialize, as exit also allows for.
        if (ScreenManager.getInstance().getAndroidEventListener() != null) {
            ScreenManager.getInstance().getAndroidEventListener().hideBanner();
        }
    }
}
