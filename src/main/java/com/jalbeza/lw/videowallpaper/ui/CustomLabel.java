/*
 * Label subclass whose constructors pass straight to Label. Its setters wrap Label's own setters
 * but return this, so font scale, colour, size and name can be chained after construction.
 */
package com.jalbeza.lw.videowallpaper.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class CustomLabel extends Label {

    public CustomLabel(CharSequence text, Skin skin) {
        super(text, skin);
    }

    public CustomLabel(CharSequence text, Skin skin, String fontName) {
        super(text, skin, fontName);
    }

    public CustomLabel(CharSequence text, Skin skin, String fontName, Color color) {
        super(text, skin, fontName, color);
    }

    public CustomLabel(CharSequence text, Skin skin, String fontName, String colorName) {
        super(text, skin, fontName, colorName);
    }

    public CustomLabel(CharSequence text, LabelStyle labelStyle) {
        super(text, labelStyle);
    }

    public CustomLabel setFontScaleCustom(float scaleCustom) {
        // One factor for both axes: 1.5 draws glyphs at 1.5 times their width and height.
        setFontScale(scaleCustom, scaleCustom);
        return this;
    }

    public CustomLabel setLabelColor(Color color) {
        setColor(color);
        return this;
    }

    public CustomLabel setLabelHeight(int height) {
        setHeight(height);
        return this;
    }

    public CustomLabel setLabelName(String name) {
        setName(name);
        return this;
    }

    public CustomLabel setLabelWidth(int width) {
        setWidth(width);
        return this;
    }
}
