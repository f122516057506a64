/*
 * Scene2d actor with no listener that draws one texture by path from MenuScreen.globalAssets,
 * stretched to its bounds. A centred origin makes scale and rotation pivot around its middle. It
 * also carries a boolean state flag that this class only stores and returns, plus a setter that
 * changes just the colour's alpha.
 */
package com.jalbeza.lw.videowallpaper.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.lw.videowallpaper.screens.MenuScreen;

public class ActorImage extends Actor {
    private boolean state = false;
    /**
     * Public and settable, so the texture can change at any time; each draw looks it up again by
     * this path.
     */
    public String texturePath;

    public ActorImage(String texturePath, float x, float y) {
        this.texturePath = texturePath;

        // Size is the texture's pixel size, so the texture must already be in globalAssets.
        setBounds(x, y, MenuScreen.globalAssets.getTexture(texturePath).getWidth(),
                MenuScreen.globalAssets.getTexture(texturePath).getHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    public ActorImage(String texturePath, float x, float y, float width, float height) {
        this.texturePath = texturePath;
        setBounds(x, y, width, height);
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    public void draw(Batch batch, float alpha) {
        Color color = getColor();

        // The batch colour changes only below full actor alpha, to actor alpha times parent alpha.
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

    protected String getTexturePath() {
        return texturePath;
    }

    public boolean isState() {
        return state;
    }

    public void setAlpha(float alpha) {
        // getColor returns the actor's own Color object, so changing a already alters the actor;
        // setColor then copies the same values back, leaving rgb untouched.
        Color color = getColor();
        color.a = alpha;
        setColor(color);
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }
}
