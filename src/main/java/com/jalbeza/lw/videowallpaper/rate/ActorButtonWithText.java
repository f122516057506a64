/*
 * ActorButton that also draws a text string centred on the button. The string is measured with a
 * GlyphLayout that is re-measured whenever the font or the text changes. The text alpha is the
 * button colour's alpha times a working factor, which drops to 0.25 when the button is marked as
 * not working.
 */
package com.jalbeza.lw.videowallpaper.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

public class ActorButtonWithText extends ActorButton {
    private String stringToDraw;
    private BitmapFont font;
    private GlyphLayout glyphLayout;

    private float alpha = 1;

    public ActorButtonWithText(String texturePath, float x, float y, String stringToDraw, BitmapFont font, ActionInterface action) {
        super(texturePath, x, y, action);

        this.font = font;
        this.stringToDraw = stringToDraw;

        glyphLayout = new GlyphLayout(font, stringToDraw);
    }


    public void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);

        Color color = font.getColor();
        float thisAlpha = getColor().a;
        float textAlpha = font.getColor().a;
        // The parent alpha argument is not used for the text; only the actor alpha and the working
        // factor are.
        font.setColor(color.r, color.g, color.b, thisAlpha * this.alpha);

        // x centres the layout width; y adds half the text height to the vertical centre because
        // BitmapFont draws downward from y; e.g. button height 100 and text height 20 put the text
        // top 60 above the button's y.
        font.draw(batch, stringToDraw, getX() + getWidth() / 2 - glyphLayout.width / 2, getY() + glyphLayout.height / 2 + getHeight() / 2, glyphLayout.width, 1, true);


        // Restores the font alpha read before drawing, so the change lasts only for this draw.
        font.setColor(color.r, color.g, color.b, textAlpha);
    }

    public void setFont(BitmapFont font) {
        this.font = font;
        glyphLayout.setText(font, stringToDraw);
    }

    public void setStringToDraw(String stringToDraw) {
        this.stringToDraw = stringToDraw;
        glyphLayout.setText(font, stringToDraw);
    }

    /**
     * Only the text alpha changes; taps still run the action.
     */
    public void setWorking(boolean working) {
        if (working) {
            alpha = 1;
        } else {
            alpha = 0.25f;
        }
    }
}
