/*
 * Fits a fixed virtual size to a window's shape without cropping. One virtual side is kept and the
 * other grows to match the window's ratio. The no-argument getters use the current window size.
 */
package com.jalbeza.lw.videowallpaper.camera;

import com.badlogic.gdx.Gdx;

public class VirtualViewport {
	float virtualWidth;
	float virtualHeight;

	public float getHeight() {
		return getHeight(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public float getWidth() {
		return getWidth(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public float getHeight(float width, float height) {
		float virtualWidthHeightRatio = virtualWidth/virtualHeight;
		float windowWidthHeightRatio = width/height;
		float viewportHeight;

		// Example: virtual 1280x720 in a 2400x1080 window (ratio 2.22 against 1.78) keeps height
		// 720, and getWidth gives 1600. Ratios within 0.01 of each other count as equal.
		if(windowWidthHeightRatio > virtualWidthHeightRatio || Math.abs(windowWidthHeightRatio - virtualWidthHeightRatio) < 0.01F)
			viewportHeight = virtualHeight;
		else
			viewportHeight = (virtualWidth/windowWidthHeightRatio);

		return viewportHeight;
	}

	public float getWidth(float width, float height) {
		float virtualWidthHeightRatio = virtualWidth/virtualHeight;
		float windowWidthHeightRatio = width/height;
		float viewportWidth;

		// A 1024x768 window, narrower than the virtual ratio, instead keeps width 1280, and
		// getHeight gives 960.
		if(windowWidthHeightRatio > virtualWidthHeightRatio || Math.abs(windowWidthHeightRatio - virtualWidthHeightRatio) < 0.01F)
			viewportWidth = virtualHeight*windowWidthHeightRatio;
		else
			viewportWidth = virtualWidth;

		return viewportWidth;
	}

	public VirtualViewport(float width, float height) {
		this.virtualWidth = width;
		this.virtualHeight = height;
	}

	public float getVirtualHeight() {
		return virtualHeight;
	}

	public float getVirtualWidth() {
		return virtualWidth;
	}
}
