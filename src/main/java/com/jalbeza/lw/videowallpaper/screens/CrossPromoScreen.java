/*
 * Shows a screen that lists linked ads as tappable rows in a vertical scroll pane. A header with a
 * close button sits above the list and a trademark notice sits below it. show() runs the base
 * setup, builds the stage contents, and then routes input through a multiplexer that holds the
 * stage. Row taps and visibility changes are posted on the greenrobot EventBus rather than handled
 * here. A row tap posts that row's index, and leaving through the close button or the back key
 * posts that the screen is no longer visible before switching to the menu screen.
 */
package com.jalbeza.lw.videowallpaper.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.data.LinkedAd;
import com.jalbeza.lw.videowallpaper.events.EventClickCrossPromo;
import com.jalbeza.lw.videowallpaper.events.EventCrosspromoScreenVisible;
import com.jalbeza.lw.videowallpaper.events.EventShowHideBanner;
import com.jalbeza.lw.videowallpaper.events.logs.EventLogScreenName;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorText;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.CrossPromoRow;

import org.greenrobot.eventbus.EventBus;

public class CrossPromoScreen extends AbstractScreen implements Const {
    /**
     * Created anew on each show() and released only in dispose(), and only when it is non-null.
     */
    private SpriteBatch spriteBatch = null;

    public CrossPromoScreen() {
        assets = ScreenManager.getInstance().getAssetManager();
    }

    /**
     * Posts the hidden state before changing screens, so listeners learn of it before the menu
     * takes over.
     */
    private void exit() {
        EventBus.getDefault().post(new EventCrosspromoScreenVisible(false));
        ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_MENU);
    }

    private void initStage() {
        container.setBackground(assets.getTextureDrawable("ui/menu/menu_01_tlo.jpg"));

        Image image_ad = new Image(assets.getTextureDrawable("ui/menu/trojkat_ad.png"));
        Image image_free_apps = new Image(assets.getTextureDrawable("ui/menu/free_apps.png"));

        Actor button_back = new ImageButton(assets.getTextureDrawable("ui/menu/button_close.png"));
        button_back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Like the back key, the close button reports the screen hidden.
                CrossPromoScreen.this.exit();
            }
        });

        // Builds the header row: ad marker, label image and close button, each padded by 5.
        Table tableCross = new Table();
        tableCross.add(image_ad).pad(5f);
        tableCross.add(image_free_apps).pad(5f);
        tableCross.add(button_back).pad(5f);

        // Builds a new font on every call to initStage, so each show() creates another one.
        ActorText infoAd = new ActorText(5f, 10f, Const.WIDTH, 20f, "Google Play and the Google Play logo are trademarks of Google Inc.", Assets.createFonts(20, Color.WHITE), Align.center);

        container.add(tableCross).padTop(20f).row();

        Table tableAd = new Table();
        ScrollPane scrollPane = new ScrollPane(tableAd);
        // Disables horizontal scrolling only, so the list scrolls vertically.
        scrollPane.setScrollingDisabled(true, false);
        // Keeps the scroll bars always visible instead of fading them out.
        scrollPane.setFadeScrollBars(false);

        // index among the ads that have a texture, i.e. among the rows shown
        int i = 0;

        for (final LinkedAd ad : assets.getLinkedAds()) {
            // Ads without a loaded texture get no row at all.
            if (ad.getTexture() != null) {
                Actor rowAd = new CrossPromoRow(ad, assets);
                // Takes a final copy for the listener to capture. With ads A (has a texture), B
                // (none) and C (has a texture), tapping C's row posts index 1, not 2.
                final int atIndex = i;
                rowAd.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        EventBus.getDefault().post(new EventClickCrossPromo(atIndex));
                    }
                });
                tableAd.add(rowAd).pad(10f).expandX().fillX().row();
                i++;
            }
        }

        scrollPane.invalidate();
        container.add(scrollPane).expandX().fillX().row();

        container.add(infoAd).padBottom(10f);

        // Posts EventShowHideBanner with both flags set to false.
        EventBus.getDefault().post(new EventShowHideBanner(false, false));
        EventBus.getDefault().post(new EventCrosspromoScreenVisible(true));

        EventBus.getDefault().post(new EventLogScreenName("CrossPromoScreen"));
    }

    @Override
    public void dispose() {
        super.dispose();
        if (spriteBatch != null)
            spriteBatch.dispose();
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

        // The base render already cleared to opaque black, and this clears again with alpha 0.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();

        // The tween manager is shared through Assets, so it advances here only while this screen
        // renders.
        Assets.getTweenManager().update(delta);

        // isKeyJustPressed is true only on the frame the key goes down, so one press triggers one
        // exit.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK))
            exit();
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
        // The base show() must run first, because it adds the container that initStage fills.
        super.show();
        spriteBatch = new SpriteBatch();
        initStage();
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        // This replaces the processor set in the base setup with a multiplexer whose only
        // processor is the stage.
        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }
}
