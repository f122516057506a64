/*
 * Checks that a font added through FontFactory under the rate dialog's style name becomes the
 * skin's font of that name and contains real glyphs for Cyrillic text.
 */
package com.jalbeza.lw.videowallpaper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;


import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalbeza.lw.videowallpaper.ui.CustomLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontFactoryTest {

    @Test
    public void addedFontServesLabelsInOtherScripts() throws Exception {
        // Skin and font work need the GL context, so the body runs on the GL thread of a started
        // host.
        GdxTestHost.start();
        GdxTestHost.onGlThread(() -> {
            Skin skin = new Skin();
            skin.add("white", Color.WHITE);

            // As the rate dialog asks for it, then shows a Russian text with it.
            FontFactory.getInstance().initialize(skin);
            FontFactory.getInstance().addFont("fonts/Roboto-Bold.ttf", "apprater_dialog", true, 40, false);
            new CustomLabel("Оценивать его", skin, "apprater_dialog", "white");

            BitmapFont font = skin.getFont("apprater_dialog");
            // Same object, not equal: the skin's entry must be the factory's current font itself.
            assertSame(FontFactory.getInstance().getFont(), font);
            // 'О' here is the Cyrillic letter, not the Latin O. A font without Cyrillic would give
            // null or the missing glyph, and the two asserts below rule out both.
            Glyph glyph = font.getData().getGlyph('О');
            assertNotNull(glyph);
            assertNotSame(font.getData().missingGlyph, glyph);
        });
    }
}
