/*
 * Draws one of two textures for a tab, chosen by the active flag that setActive can switch at any
 * time; the actor's bounds take the on texture's size.
 */
package com.jalbeza.lw.videowallpaper.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TabActor extends Actor {

    private Sprite spriteOff;
    private Sprite spriteOn;

    private boolean active;

    public TabActor(Texture on, Texture off, boolean active) {
        this.active = active;
        init(on, off);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Resets the batch tint to opaque white, so neither an earlier tint nor parentAlpha fades
        // the tab.
        batch.setColor(1f, 1f, 1f, 1f);
        if (active) {
            batch.draw(spriteOn, this.getX(), this.getY(), spriteOn.getWidth(), spriteOn.getHeight());
        } else {
            // The off sprite is drawn at the on sprite's size, so it is stretched when the two
            // textures differ.
            batch.draw(spriteOff, this.getX(), this.getY(), spriteOn.getWidth(), spriteOn.getHeight());
        }
    }

    public void init(Texture on, Texture off) {
        spriteOn = new Sprite(on);
        spriteOff = new Sprite(off);

        this.setBounds(this.getX(), this.getY(), on.getWidth(),
                on.getHeight());
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
