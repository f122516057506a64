/*
 * Builds a transient toast: a fixed, non-movable window with a centred, wrapping label and a
 * rounded-rectangle background. The background is generated into a texture that the window
 * disposes once its fade-out sequence has finished.
 */
package com.jalbeza.lw.videowallpaper.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.lw.videowallpaper.assets.Assets;

public class Actors {
	
	public static Actor topToast(String alertText, float alertWidth, Skin
			 skin) {
		
		Window window = new Window("", skin);
		window.setMovable(false);
		window.defaults().spaceBottom(5);
		
		CustomLabel messageLabel = new CustomLabel(alertText, skin, "roboto", "white");
		messageLabel.setAlignment(Align.center);
		messageLabel.setWrap(true);

		window.row().fillX().expandX();
		window.add(messageLabel).fillX().center();
		
		window.invalidate();
		window.setWidth(684); //360 * 1.9
		// The height is the label's preferred height plus one line of the window style's title
		// font.
		window.setHeight(messageLabel.getPrefHeight() + window.getStyle().titleFont.getLineHeight());
		// Centres the window on x 360; with width 684 this gives 360 - 342 = 18.
		window.setX(360 - window.getWidth()/2f);
		window.setY(320);
		
		Pixmap pix = Assets.getPixmapRoundedRectangle(684 /* 360 * 1.9 */, (int) (messageLabel.getHeight() + window.getStyle().titleFont.getLineHeight()), 
				9, Color.rgba8888(new Color(0.25098f, 0.83529f, 0.92941f, 1f)));		
		final Texture background = new Texture(pix);
		window.background(new TextureRegionDrawable(new TextureRegion(background)));
		// The pixmap is needed only to build the texture, so it is freed at once; the texture
		// lives until the action sequence ends.
		pix.dispose();
		
		// Keeps the current RGB and starts at alpha 0.8, from which the fade action later goes to
		// 0.
		window.setColor(window.getColor().r, window.getColor().g, window.getColor().b, 0.8f);
		// The toast stays visible for 2 seconds, fades out over 2 more, then removes itself from
		// its parent and disposes its background texture.
		window.addAction(Actions.sequence(Actions.delay(2f), Actions.alpha(0f, 2f, Interpolation.fade), Actions.removeActor(), Actions.run(new Runnable() {
			@Override
			public void run() {
				background.dispose();
			}
		})));
		
		return window; 
	}	
}
