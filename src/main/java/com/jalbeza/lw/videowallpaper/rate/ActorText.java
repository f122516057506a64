/*
 * Scene2d actor that draws wrapped text inside its bounds with a BitmapFont. The text lives in a
 * reusable libGDX StringBuilder, and a GlyphLayout measures it for vertical placement. Touch is
 * disabled, so hits pass to actors behind it. The alignment value picks one of three placements in
 * draw.
 */
package com.jalbeza.lw.videowallpaper.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class ActorText extends Actor {
    private com.badlogic.gdx.utils.StringBuilder stringToDraw;
    private BitmapFont font;
    private GlyphLayout glyphLayout;
    private int alignment;

    public ActorText(float x, float y, float width, float height, String stringToDraw, BitmapFont font, int alignment) {
        setBounds(x, y, width, height);

        this.font = font;
        this.stringToDraw = new com.badlogic.gdx.utils.StringBuilder(stringToDraw);

        // Measured without a wrap width, so the height is that of unwrapped text even though draw
        // wraps to the actor width.
        glyphLayout = new GlyphLayout(font, stringToDraw);
        this.alignment = alignment;

        setTouchable(Touchable.disabled);
    }

    public void draw(Batch batch, float alpha) {
        Color color = font.getColor();
        float thisAlpha = getColor().a;
        float textAlpha = font.getColor().a;

        // Font alpha changes only when the actor is translucent, to actor alpha times font alpha
        // times parent alpha; e.g. 0.5 × 1 × 0.8 gives 0.4.
        if (thisAlpha < 1) {
            font.setColor(color.r, color.g, color.b, thisAlpha * textAlpha * alpha);
        }


        // bottom alignment is drawn vertically centred and horizontally centred, top alignment vertically centred and left-aligned
        if (alignment == Align.bottom) {
            font.draw(batch, stringToDraw, getX(), getY() + glyphLayout.height / 2 + getHeight() / 2, getWidth(), Align.center, true);
        } else if (alignment == Align.top) {
            font.draw(batch, stringToDraw, getX(), getY() + glyphLayout.height / 2 + getHeight() / 2, getWidth(), Align.left, true);
        } else {
            // Any other alignment puts the text top at y plus the layout height and passes the
            // alignment straight to BitmapFont.
            font.draw(batch, stringToDraw, getX(), getY() + glyphLayout.height, getWidth(), alignment, true);
        }
        // Restores the alpha read before drawing; rgb comes from the same object, so it is
        // unchanged.
        font.setColor(color.r, color.g, color.b, textAlpha);
    }


    public void setAlpha(float alpha) {
        Color color = getColor();
        color.a = alpha;
        setColor(color);
    }


    public void setStringToDraw(String stringToDraw) {
        // Replacing in place reuses the builder instead of allocating a new one; the layout is
        // then re-measured so later draws place the new text.
        this.stringToDraw.replace(0, this.stringToDraw.length(), stringToDraw);
        glyphLayout.setText(font, stringToDraw);
    }
}
