/*
 * Scene2d actor that draws a dialog panel from stacked textures: a bottom cap at the actor's y, a
 * middle piece stretched over the gap, and a top cap. An optional separator is drawn at a fixed y.
 * expandDown tweens the actor's y downward over one second. Meanwhile act keeps the top cap where
 * it is and grows the middle piece and the actor's height, so the panel appears to extend
 * downward.
 */
package com.jalbeza.lw.videowallpaper.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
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

public class ActorDialogBackground extends Actor {
    private static final String TOP = "rate_dialog/background/top.png";
    private static final String MIDDLE = "rate_dialog/background/middle.png";
    private static final String BOTTOM = "rate_dialog/background/bottom.png";
    private static final String SEPARATOR = "rate_dialog/background/separator.png";

    /**
     * Fetched once in the constructor, unlike the other actors here, which look up their textures
     * on every draw.
     */
    private Texture top, middle, bottom, separator;
    private boolean withSeparator;
    private float separatorY;
    /**
     * Computed in the constructor, then recomputed each frame while the expand tween runs.
     */
    private float middleY, middleHeight;
    /**
     * Set once; the top cap keeps this y even while the actor's y moves.
     */
    private float topY;

    private boolean isAnimationActive;

    public ActorDialogBackground(float x, float y, float width, float height, float separatorY, boolean withSeparator) {
        setBounds(x, y, width, height);
        this.withSeparator = withSeparator;
        this.separatorY = separatorY;
        top = MenuScreen.globalAssets.getTexture(TOP);
        middle = MenuScreen.globalAssets.getTexture(MIDDLE);
        bottom = MenuScreen.globalAssets.getTexture(BOTTOM);
        separator = MenuScreen.globalAssets.getTexture(SEPARATOR);

        middleY = getY() + bottom.getHeight();
        // The middle fills what the caps leave; e.g. height 400 with a 50 bottom cap and a 60 top
        // cap gives a middle 290 high at y+50 and the top cap at y+340.
        middleHeight = getHeight() - bottom.getHeight() - top.getHeight();
        topY = getY() + bottom.getHeight() + (getHeight() - bottom.getHeight() - top.getHeight());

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

    @Override
    public void act(float delta) {
        // Runs only while expanding; once the tween ends, the last computed values stay.
        if (isAnimationActive) {
            // One pixel lower and two pixels taller than the exact gap, so the middle overlaps
            // each cap by a pixel.
            middleY = getY() + bottom.getHeight() - 1;
            middleHeight = topY - (getY() + bottom.getHeight()) + 2;

            // Height reaches the top cap's upper edge; e.g. y moving from 100 to 40 with topY 440
            // and a 60 top cap gives height 460.
            setHeight(topY + top.getHeight() - getY());
        }
    }

    public void draw(Batch batch, float alpha) {
        Color color = getColor();

        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, color.a * alpha);
        }

        // Caps and middle use their texture width, not the actor width.
        batch.draw(bottom, getX(), getY(), bottom.getWidth(), bottom.getHeight());
        batch.draw(middle, getX(), middleY, middle.getWidth(), middleHeight);
        batch.draw(top, getX(), topY, top.getWidth(), top.getHeight());

        if (withSeparator) {
            // Inset 40 units from the left; separatorY is absolute, so the separator stays put
            // while the panel expands.
            batch.draw(separator, getX() + 40, separatorY, separator.getWidth(), separator.getHeight());
        }

        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1);
        }
    }

    /**
     * Package-private; isAnimationActive stays true until the completion callback, so act resizes
     * the panel on every frame of the move.
     */
    void expandDown(float heightExpand) {
        isAnimationActive = true;

        Timeline.createSequence()
                .push(Tween.set(this, ActorTweenAccessor.POSITION_Y).target(getY()))
                .push(Tween.to(this, ActorTweenAccessor.POSITION_Y, 1).ease(TweenEquations.easeOutQuad).target(getY() - heightExpand))
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween source) {
                        isAnimationActive = false;
                    }
                })
                .start(Assets.getTweenManager());
    }
}
