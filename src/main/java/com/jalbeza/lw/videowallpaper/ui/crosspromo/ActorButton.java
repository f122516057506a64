/*
 * An image actor that behaves as a pressable button. It draws a texture looked up by path from
 * Assets on every frame, scaled and rotated around its centre. A gesture listener drives scale
 * tweens on the shared tween manager: touch-down shrinks the button to 0.8, touch-up springs it
 * back to 1 and runs the click action once that tween ends, and a pan springs it back without
 * acting. The isTouched flag ties these together by blocking new presses while a release animation
 * is still running.
 */
package com.jalbeza.lw.videowallpaper.ui.crosspromo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.accessors.ActorTweenAccessor;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.interfaces.ClickInterface;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class ActorButton extends Actor implements Const {

    private String texturePath;
    private ClickInterface action;
    private boolean isTouched = false;
	private boolean isActive = true;
	
        private Assets assets;

    public ActorButton(Assets assets, String texturePath, float x, float y, ClickInterface action)
    {
        this.assets = assets;
        // With no explicit size, the bounds take the texture's pixel width and height.
        init(texturePath, x, y, this.assets.getTexture(texturePath).getWidth(), this.assets.getTexture(texturePath).getHeight(), action);
    }

    public ActorButton(Assets assets, String texturePath, float x, float y, float width, float height,  ClickInterface action)
    {
        this.assets = assets;
        init(texturePath, x, y, width, height, action);
    }

    private void init(String _texturePath, float x, float y, float width, float height, ClickInterface action)
    {
        texturePath = _texturePath;
        this.action = action;

        // The size must be set before the origin, because the origin is half the new width and
        // height. Scaling then happens around the centre. The position is applied last, so the x
        // and y arguments are what the actor ends with.
        setBounds(getX(), getY(), width, height);
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(x, y);

        addListener(new ActorGestureListener()
        {
            // The press timestamp lives in the listener. A pan sets it to 0, so a pending touch-up
            // callback then measures a huge elapsed time and skips the action.
            long timeTouchDown;

            // A drag cancels the press: the button springs back to scale 1 and the flag clears
            // without running the action, because the press no longer counts as a short tap.
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY)
            {
                super.pan(event, x, y, deltaX, deltaY);
                timeTouchDown = 0;

                Timeline.createSequence()
                        .push(Tween.set(ActorButton.this, ActorTweenAccessor.SCALE).target(ActorButton.this.getScaleX()))
                        .push(Tween.to(ActorButton.this, ActorTweenAccessor.SCALE, 0.25f).ease(TweenEquations.easeOutBack).target(1))
                        .setCallback(new TweenCallback()
                        {
                            @Override
                            public void onEvent(int type, BaseTween source)
                            {
                                isTouched = false;
                            }
                        })
                        .start(assets.getTweenManager());
            }

            public void touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchDown(event, x, y, pointer, button);

                // While a release animation is still running, a new touch-down neither restarts
                // the shrink nor refreshes the timestamp.
                if (!isTouched)
                {
                    timeTouchDown = System.currentTimeMillis();

                    Timeline.createSequence()
                            .push(Tween.set(ActorButton.this, ActorTweenAccessor.SCALE).target(ActorButton.this.getScaleX()))
                            .push(Tween.to(ActorButton.this, ActorTweenAccessor.SCALE, 0.25f).ease(TweenEquations.easeOutBack).target(0.8f))
                            .start(assets.getTweenManager());
                }
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);

                if (!isTouched)
                {
                    // The flag is set before the tween starts, so a second touch-up during the
                    // 0.25 s spring-back cannot queue a second action.
                    isTouched = true;

                    Timeline.createSequence()
                            .push(Tween.set(ActorButton.this, ActorTweenAccessor.SCALE).target(ActorButton.this.getScaleX()))
                            .push(Tween.to(ActorButton.this, ActorTweenAccessor.SCALE, 0.25f).ease(TweenEquations.easeOutBack).target(1))
                            .setCallback(new TweenCallback()
                            {
                                @Override
                                public void onEvent(int type, BaseTween source)
                                {
                                    // only a short tap triggers the action
                                    if (System.currentTimeMillis() - timeTouchDown < 500 && ActorButton.this.action != null)
                                        ActorButton.this.action.startAction();

                                    isTouched = false;
                                }
                            })
                            .start(assets.getTweenManager());

                    // The vibration fires on every accepted release, even when the hold turns out
                    // too long to trigger the action.
                    Gdx.app.getInput().vibrate(Const.VIBRATE_TIME_BUTTON_CLICKED);
                }
            }
        });

    }


    /**
     * The batch tint combines the actor's colour with parentAlpha for the draw. Afterwards it is
     * reset to the actor's own colour.
     */
    public void draw(Batch batch, float parentAlpha)
    {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // The whole texture is drawn and stretched to the actor's bounds. A texture set later
        // through setTexturePath is therefore shown at the size fixed at construction.
        batch.draw(assets.getTexture(texturePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
                getRotation(), 0, 0, assets.getTexture(texturePath).getWidth(), assets.getTexture(texturePath).getHeight(), false, false);

        batch.setColor(color);
    }

    String getTexturePath()
    {
        return texturePath;
    }

    /**
     * A null action is allowed, because the release callback checks for null before calling it.
     */
    public void setAction(ClickInterface action)
    {
        this.action = action;
    }

    public void setActive(boolean isActive)
    {
            this.isActive = isActive;
    }

    /**
     * Only the path changes; width, height and origin stay as they were. The new texture appears
     * on the next draw.
     */
    public void setTexturePath(String texturePath)
    {
        this.texturePath = texturePath;
    }
    
}
