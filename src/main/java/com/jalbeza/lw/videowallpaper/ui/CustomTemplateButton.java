/*
 * Image button for one wallpaper tile that paints extra layers in draw. Once setThumb supplies a
 * texture region, it is stretched over the full bounds. A lock icon goes top-right while locked,
 * and a new badge top-left if the wallpaper was new at construction. The lock flag starts from the
 * wallpaper data and is cleared in draw once the data reports it unlocked. Textures come from the
 * assets object and are released by dispose.
 */
package com.jalbeza.lw.videowallpaper.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.jalbeza.lw.videowallpaper.WallpaperData;
import com.jalbeza.lw.videowallpaper.assets.Assets;

public class CustomTemplateButton extends ImageButton {

    /**
     * Null until a thumbnail is set; while null, draw falls back to the button's own image.
     */
    private TextureRegion thumb = null;

    private WallpaperData wallpaperData;

    /**
     * Read once from the data in the constructor and not refreshed afterwards.
     */
    private boolean showLabel;

    private Texture newLabelTexture;

    private Texture lockedTexture;

    private boolean isLocked;

    public CustomTemplateButton(Drawable imageUp, WallpaperData wallpaperData, Assets assets) {
        super(imageUp);

        showLabel = wallpaperData.isNew();
        isLocked = wallpaperData.isLocked();
        newLabelTexture = assets.getTexture("ui/new_02.png");

        this.wallpaperData = wallpaperData;

        // draw uses lockedTexture whenever isLocked is set.
        if (wallpaperData.isLocked()) {
            lockedTexture = assets.getTexture("ui/ico_star2.png");
        }
    }

    public void dispose() {
        if (newLabelTexture != null) {
            newLabelTexture.dispose();
        }

        if (lockedTexture != null) {
            lockedTexture.dispose();
        }

        // Table's clear removes children, actions and listeners; remove then detaches the button
        // from its parent.
        this.clear();
        this.remove();
    }

    public void draw(Batch batch, float parentAlpha) {

        super.draw(batch, parentAlpha);

        if (thumb != null) {
            batch.draw(thumb, getX(), getY(), getWidth(), getHeight());
        } else {
            super.draw(batch, parentAlpha);
        }

        if (isLocked) {
            // An unlock is noticed here: the icon is still drawn this frame, and from the next
            // frame on isLocked is false.
            if (!wallpaperData.isLocked()) {
                isLocked = false;
            }

            // The icon sits 10 units in from the right and top edges; for a 200-wide button at x 0
            // and a 40-wide icon, x = 0 + 200 - 40 - 10 = 150.
            batch.draw(	lockedTexture,
                    getX() + getWidth() - lockedTexture.getWidth() - 10, // right-top corner
                    getY() + getHeight() - lockedTexture.getHeight() - 10,
                    lockedTexture.getWidth(), 
                    lockedTexture.getHeight());
        }

        if (showLabel) {
            batch.draw(	newLabelTexture,
                    getX(), 
                    getY() + getHeight() - newLabelTexture.getHeight(), // left-top corner
                    newLabelTexture.getWidth(), 
                    newLabelTexture.getHeight());
        }
    }

    public TextureRegion getThumb() {
        return thumb;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void setThumb(TextureRegion thumb) {
        this.thumb = thumb;
    }	
}
