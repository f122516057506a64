/*
 * Draws a rating badge, made of a rounded light background, an icon and the rate number, at
 * whatever position is passed to render on each call. It is not an actor, so its owner must call
 * render and dispose.
 */
package com.jalbeza.lw.videowallpaper.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalbeza.lw.videowallpaper.assets.Assets;

public class WallpaperRateView {

    private Texture background;
    private Texture rateIcon;
    private CustomLabel rateLabel;

    public WallpaperRateView(Skin skin, Assets assets, int rate) {
        background = new Texture(Assets.getPixmapRoundedRectangle(265, 70, 4, Color.rgba8888(0.67843f,
                0.76471f,
                1f, 1f)));
        rateIcon = assets.getTexture("ui/iko_serce1_thumb.png");
        rateLabel = new CustomLabel(Integer.toString(rate), skin, "default-generated-font", "white");
        rateLabel.setFontScaleCustom(1.3f);
    }

    /**
     * Releases both textures and clears the label's actions and listeners.
     */
    public void dispose() {
        background.dispose();
        rateIcon.dispose();
        rateLabel.clear();
    }

    /**
     * The icon sits 5 right of and 10 above the corner. The label is centred on x + 132, so a
     * label 40 wide starts at x + 112.
     */
    public void render(Batch batch, float x, float y) {
        batch.draw(background, x, y);
        batch.draw(rateIcon, x + 5, y + 10);
        rateLabel.setPosition(x + 132 - rateLabel.getPrefWidth() / 2, y + 18);
        rateLabel.draw(batch, 1f);
    }
}
