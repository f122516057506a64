/*
 * Draws a non-touchable, mutable text line with a shared BitmapFont, wrapped to the actor's width.
 * A GlyphLayout kept in step with the text supplies the height used to place the baseline, and
 * setStringToDraw updates both together.
 */
package com.jalbeza.lw.videowallpaper.ui.crosspromo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class ActorText extends Actor
{
	private BitmapFont font;

	/**
	 * The builder is edited in place, so changing the text allocates no new String for drawing.
	 */
	private com.badlogic.gdx.utils.StringBuilder stringToDraw;
	private GlyphLayout glyphLayout;
	private int alignment;
	
    public ActorText(float x, float y, float width, float height, String text, BitmapFont font, int alignment)
    {
    	setBounds(x, y, width, height);
    	this.font = font;
    	stringToDraw = new com.badlogic.gdx.utils.StringBuilder(text);
        // The layout is measured without a wrap width, so its height covers the unwrapped text
        // only.
        glyphLayout = new GlyphLayout(font, text);
        this.alignment = alignment;
        
        setTouchable(Touchable.disabled);
    }

    public void draw(Batch batch, float parentAlpha)
    {
        Color color = new Color(font.getColor());

    	// The font's own alpha is replaced by parentAlpha, not multiplied, and a copy of the
    	// original colour is put back afterwards because the font is shared.
    	font.setColor(color.r, color.g, color.b, parentAlpha);

        // Align.bottom and Align.top both put the baseline at half the box height plus half the
        // text height. Bottom centres the text horizontally and top left-aligns it. Any other
        // value is passed straight through as the horizontal alignment, with the baseline one text
        // height above the bottom edge.
        if (alignment == Align.bottom)
            font.draw(batch, stringToDraw, getX(), getY() + glyphLayout.height / 2 + getHeight() / 2, getWidth(), Align.center, true);
        else if (alignment == Align.top)
            font.draw(batch, stringToDraw, getX(), getY() + glyphLayout.height / 2 + getHeight() / 2, getWidth(), Align.left, true);
        else
            font.draw(batch, stringToDraw, getX(), getY() + glyphLayout.height, getWidth(), alignment, true);

    	font.setColor(color);
    }
    
    public void setStringToDraw(String text)
    {
    	// Replaces the whole content, and re-measures the layout so vertical placement follows the
    	// new text.
    	stringToDraw.replace(0, stringToDraw.length(), text);
        glyphLayout.setText(font, text);
    }
    
}
