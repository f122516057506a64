/*
 * Builds one left-aligned table row for a linked ad. The row holds the ad's texture as a square
 * icon, its title in a wrapping label, and a fixed icon image loaded from assets. All content is
 * laid out once in the constructor, and draw only defers to Table.
 */
package com.jalbeza.lw.videowallpaper.ui.crosspromo;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.data.LinkedAd;
import com.jalbeza.lw.videowallpaper.screens.ScreenManager;
import com.jalbeza.lw.videowallpaper.ui.CustomLabel;

public class CrossPromoRow extends Table implements Const {

    private LinkedAd linkedAd; // data
    private Image crossImage, gpImage;
    private CustomLabel label;
    
    private Assets assets;
    
    
    public CrossPromoRow (LinkedAd linkedAd, Assets assets) {
        this.linkedAd = linkedAd;
        this.assets = assets;
        init();
        align(Align.left);
    }
    
    private void init() {
        crossImage = new Image(new TextureRegion(linkedAd.getTexture()));
        gpImage = new Image(assets.getTextureDrawable("ui/menu/gp2_icon.png"));
        // The skin comes from the ScreenManager singleton, so that instance must exist before any
        // row is built.
        label = new CustomLabel(linkedAd.getTitle(), ScreenManager.getInstance().skin, "default-generated-font", "white");
        
        label.setFontScaleCustom(1.2f);
        // The label width and the cell width both use 480, so wrapping measures against the same
        // width the cell gives it.
        label.setWidth(480);
        label.setWrap(true);
        
        // The height is taken from the image's width, so the ad icon's cell is square whatever the
        // texture's proportions.
        this.add(crossImage).left().padLeft(10).width(crossImage.getWidth()).height(crossImage.getWidth());
        this.add(label).pad(10).left().width(480).fillX();
        this.add(gpImage).right().padRight(10).width(gpImage.getWidth()).height(gpImage.getHeight());     
    }
    
    /**
     * Adds nothing to Table's own drawing.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
    
}
