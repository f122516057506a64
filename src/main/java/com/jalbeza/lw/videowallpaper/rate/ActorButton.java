/*
 * Scene2d button that draws a texture from MenuScreen.globalAssets and animates its scale with
 * tweens on the shared Assets tween manager. Pressing shrinks it to 0.8 and releasing springs it
 * back to 1. At the end of that release tween the action runs only if the press began less than
 * 500 ms earlier. A drag resets the press time and springs the button back, so the later release
 * runs nothing. The isTouched flag blocks new presses while a release tween is running, and both
 * texture and action can be replaced after construction.
 */
package com.jalbeza.lw.videowallpaper.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalbeza.lw.videowallpaper.accessors.ActorTweenAccessor;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.screens.MenuScreen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class ActorButton extends Actor {
    private String texturePath;
    private ActionInterface action;
    /**
     * True from an accepted release until its spring-back tween completes; while set, touchDown
     * and touchUp are ignored.
     */
    private boolean isTouched = false;


    /**
     * Size is the texture's pixel size, so the texture must already be loaded in globalAssets when
     * this constructor runs.
     */
    public ActorButton(String texturePath, float x, float y, ActionInterface action) {
        init(texturePath, x, y, MenuScreen.globalAssets.getTexture(texturePath).getWidth(),
                MenuScreen.globalAssets.getTexture(texturePath).getHeight(), action);
    }

    public ActorButton(String texturePath, float x, float y, float width, float height, ActionInterface action) {
        init(texturePath, x, y, width, height, action);
    }

    private void init(String texturePath, float x, float y, float width, float height, final ActionInterface action) {
        this.texturePath = texturePath;
        this.action = action;

        setBounds(x, y, width, height);
        setOrigin(getWidth() / 2, getHeight() / 2);

        addListener(new ActorGestureListener() {
            // Milliseconds at the last accepted touch-down; zero after a drag.
            long timeTouchDown;

            // A drag cancels the press: it no longer counts as a short tap.
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);
                // With zero here, the elapsed time in the release callback is the whole clock
                // value, far above 500, so the action is skipped.
                timeTouchDown = 0;
                // Pan fires for each drag movement, and each call starts a new spring-back
                // timeline from the current scale.
                Timeline.createSequence()
                        .push(Tween.set(ActorButton.this, ActorTweenAccessor.SCALE).target(getScaleX()))
                        .push(Tween.to(ActorButton.this, ActorTweenAccessor.SCALE, 0.25f).ease(TweenEquations.easeOutBack).target(1))
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween source) {
                                isTouched = false;
                            }
                        })
                        .start(Assets.getTweenManager());
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // Ignored while a release tween runs, so neither the press time nor the shrink is
                // updated until it ends.
                if (!isTouched) {
                    timeTouchDown = System.currentTimeMillis();

                    Timeline.createSequence()
                            .push(Tween.set(ActorButton.this, ActorTweenAccessor.SCALE).target(getScaleX()))
                            .push(Tween.to(ActorButton.this, ActorTweenAccessor.SCALE, 0.25f).ease(TweenEquations.easeOutBack).target(0.8f))
                            .start(Assets.getTweenManager());
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!isTouched) {
                    // Set before the tween starts, so further touch-ups during the 0.25 s
                    // spring-back start nothing new.
                    isTouched = true;
                    Timeline.createSequence()
                            .push(Tween.set(ActorButton.this, ActorTweenAccessor.SCALE).target(getScaleX()))
                            .push(Tween.to(ActorButton.this, ActorTweenAccessor.SCALE, 0.25f).ease(TweenEquations.easeOutBack).target(1))
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int type, BaseTween source) {
                                    // Time counts from touch-down to the end of the 0.25 s release
                                    // tween; e.g. a 200 ms press gives about 450 ms and the action
                                    // runs, while a 300 ms press gives about 550 ms and it does
                                    // not.
                                    if (System.currentTimeMillis() - timeTouchDown < 500)
                                        ActorButton.this.action.startAction();

                                    // Cleared only after the action has run, so a new press is
                                    // accepted once this callback finishes.
                                    isTouched = false;
                                }
                            })
                            .start(Assets.getTweenManager());
                }
            }
        });
    }


    @Override
    public void draw(Batch batch, float alpha) {
        Color color = getColor();

        // Same alpha rule as the other actors: the batch colour changes only below full actor
        // alpha.
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, color.a * alpha);
        }

        batch.draw(MenuScreen.globalAssets.getTexture(texturePath),
                getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
                0, 0, MenuScreen.globalAssets.getTexture(texturePath).getWidth(),
                MenuScreen.globalAssets.getTexture(texturePath).getHeight(), false, false);

        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1);
        }
    }

    /**
     * Package-private accessor for the other classes in this package.
     */
    String getTexturePath() {
        return texturePath;
    }

    /**
     * The release callback reads this field through ActorButton.this rather than the constructor
     * argument, so a new action applies to later taps.
     */
    public void setAction(ActionInterface action) {
        this.action = action;
    }

    /**
     * Takes effect on the next draw because the texture is looked up by path each frame; the
     * bounds keep their old size.
     */
    public void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }
}
