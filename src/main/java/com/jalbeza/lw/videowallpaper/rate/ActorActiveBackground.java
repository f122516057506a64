/*
 * Scene2d actor that draws one texture, looked up by path in MenuScreen.globalAssets on every draw
 * and stretched to its bounds. Scale and rotation pivot around a centred origin. Only the
 * constructor that takes an ActionInterface does anything on a tap, running that action at once.
 * Transparency comes from the actor colour's alpha combined with the parent alpha.
 */
package com.jalbeza.lw.videowallpaper.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalbeza.lw.videowallpaper.screens.MenuScreen;

public class ActorActiveBackground extends Actor {

    private String texturePath;

    public ActorActiveBackground(String texturePath, float x, float y, float width, float height) {
        this.texturePath = texturePath;
        setBounds(x, y, width, height);
        // A centred origin makes scale and rotation pivot around the middle of the actor.
        setOrigin(getWidth() / 2, getHeight() / 2);

        // All handlers are empty, so touches on an actor built this way run nothing.
        addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
    }

    public ActorActiveBackground(String texturePath, float x, float y, float width, float height, final ActionInterface action) {
        this.texturePath = texturePath;
        setBounds(x, y, width, height);
        setOrigin(getWidth() / 2, getHeight() / 2);

        addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // Runs on each tap with no press animation or timing check, unlike ActorButton.
                action.startAction();
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
    }

    public void draw(Batch batch, float alpha) {
        Color color = getColor();

        // The batch colour changes only when the actor is translucent, to actor alpha times parent
        // alpha; e.g. actor alpha 0.5 under parent alpha 0.8 draws at 0.4. At actor alpha 1 the
        // batch colour is left untouched, so the parent alpha is not applied.
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, color.a * alpha);
        }

        // The source rectangle is the whole texture, from (0,0) to its pixel size, so the image is
        // stretched to the actor's width and height.
        batch.draw(MenuScreen.globalAssets.getTexture(texturePath),
                getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
                0, 0, MenuScreen.globalAssets.getTexture(texturePath).getWidth(),
                MenuScreen.globalAssets.getTexture(texturePath).getHeight(), false, false);

        // Alpha is set back to 1 while the rgb stays the actor's colour.
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1);
        }


    }

}
