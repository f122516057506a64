/*
 * Table cell for one wallpaper in a list that loads its thumbnail lazily. The first draw starts
 * the load: from a cached file in external storage when one exists, otherwise by downloading it.
 * The result is set as the thumb of the tile button. setWallpaperData builds the rating view from
 * assets, so it must follow the assets constructor. The button set through setImageButton and the
 * first child are both used as the tile button. Every draw paints a frame texture around the cell;
 * on the best tab it also draws the rating view and extends the frame 70 units down.
 */
package com.jalbeza.lw.videowallpaper.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.jalbeza.lw.videowallpaper.WallpaperData;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.listeners.DownloadIconListener;
import com.jalbeza.lw.videowallpaper.screens.ScreenManager;

public class ListItem extends Table {
	
	private Assets assets = null;
	private boolean isIconDownloaded = false;
	/**
	 * Chooses the rating layout in draw; fixed at construction.
	 */
	private boolean isTabBest;
	private WallpaperData wallpaperData;
	private CustomTemplateButton imageButton = null;
	private WallpaperRateView wallpaperRateView;
	private Texture frame;

	public ListItem() {
	}

	public ListItem(Assets assets, boolean isBestTab) {
		
		this.assets = assets;
		this.isTabBest = isBestTab;
		
		frame = assets.getTexture("ui/frame.png");
	}
	
	/* Checking if wallpaper preview icon has been previously downloaded */
	private boolean checkIsThumbDownloaded(WallpaperData wallpaperData) {		
		// The cache name is the URL text after the last slash, so a URL ending in /thumbs/a1.png
		// gives a1.png; with no slash, lastIndexOf is -1 and the whole URL is used.
		String thumbName = wallpaperData.getWallpaperThumbUrl().substring(wallpaperData.getWallpaperThumbUrl().lastIndexOf("/") + 1, wallpaperData.getWallpaperThumbUrl().length());
		FileHandle thumbFile = Gdx.files.external("/Android/data/com.jalbeza.lw.waterfall/files/.downloaded//" + thumbName);
		return thumbFile != null && thumbFile.exists();
	}
	
	/* Download preview thumb and cache it */
	private void downloadAndSetIcon() {
		
		// Not cached: download now; success sets the thumb on the imageButton field, and failure
		// leaves the button's own image showing.
		if (!checkIsThumbDownloaded(wallpaperData)) {
			assets.createTexture(wallpaperData.getWallpaperThumbUrl(), wallpaperData.isCMAd(), new DownloadIconListener() {
				
				@Override
				public void downloadEndedSuccess(TextureRegion textureRegion) {
					imageButton.setThumb(textureRegion);
				}
				
				@Override
				public void downloadEndedFalse() {}
			});
		} else {
			// Cached: loading the texture is posted to the application's runnable queue instead of
			// running inside this draw call.
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					tryToLoadDownloadedThumb();
				}
			});			
		}
	}
	
	private String getThumbNameFromUrl(WallpaperData wallpaperData) {
		return wallpaperData.getWallpaperThumbUrl().substring(wallpaperData.getWallpaperThumbUrl().lastIndexOf("/") + 1, wallpaperData.getWallpaperThumbUrl().length());
	}
	
	/* Loading and displaying already downloaded preview thumb */
	private void tryToLoadDownloadedThumb() {
		String thumbName = getThumbNameFromUrl(wallpaperData);
		FileHandle thumbFile = Gdx.files.external("/Android/data/com.jalbeza.lw.waterfall/files/.downloaded//" + thumbName);
		// The file is checked again because this runs later; if it is gone, the download path is
		// the fallback.
		if (thumbFile != null && thumbFile.exists() ) {
			Texture texture = assets.getTextureExternal(thumbFile.path());
			if (texture != null) {
				((CustomTemplateButton)this.getChildren().get(0)).setThumb(new TextureRegion(texture));
			}
		} else {
			assets.createTexture(wallpaperData.getWallpaperThumbUrl(), wallpaperData.isCMAd(), new DownloadIconListener() {
				
				@Override
				public void downloadEndedSuccess(TextureRegion textureRegion) {
					((CustomTemplateButton)getChildren().get(0)).setThumb(textureRegion);
				}
				
				@Override
				public void downloadEndedFalse() {}
			});		
		}
	}

	/* Releases the wallpaper data and rate view, then clears the children */
	@Override
	public void clear() {
		
		// References to data and assets are dropped before the children are cleared, so
		// getWallpaperData returns null afterwards.
		wallpaperData = null;
		assets = null;
		
		wallpaperRateView.dispose();
		
		super.clear();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		super.draw(batch, parentAlpha);
		
		/* Start the icon download once, on the first draw */
		if (!isIconDownloaded) {
			// The flag is set right after the call, so later frames never start another load, even
			// if this one fails.
			downloadAndSetIcon();
			isIconDownloaded = true;
		}
				
		if (isTabBest) {
			// The rating view sits in the 70 units below the cell, and the frame stretches to
			// cover it; for a cell at y 100 with height 200, the frame spans y 30 to 300.
			wallpaperRateView.render(batch, getX(), getY() - 70);
			
			batch.draw(frame, getX() - 5, getY() - 70, 
					getWidth() + 10, getHeight() + 70);	
		} else {
			// The frame overhangs the cell by 5 units on each side, so width and height each grow
			// by 10.
			batch.draw(frame, getX() - 5, getY() - 5, 
					getWidth() + 10, getHeight() + 10);				
		}	
	}
	
	public CustomTemplateButton getImageButton() {
		return imageButton;
	}
	
	public WallpaperData getWallpaperData() {
		return wallpaperData;
	}

	/**
	 * Checks external storage first and falls back to local storage with the same path; true if
	 * either one holds the file.
	 */
	protected boolean isBackgroundFileExists(String fileUrl) {
		FileHandle wallpaperFile = Gdx.files.external(fileUrl);
		boolean isExists = wallpaperFile.exists();
		if (!isExists) {
			wallpaperFile = Gdx.files.local(fileUrl);
			isExists =  wallpaperFile.exists();
		}
		
		return isExists;
	}
	
	public void setImageButton(CustomTemplateButton imageButton) {
		this.imageButton = imageButton;
	}
	
	public void setWallpaperData(WallpaperData wallpaperData) {
		this.wallpaperData = wallpaperData;
		// Uses the shared skin and the assets set at construction; the rank is captured once,
		// here.
		wallpaperRateView = new WallpaperRateView(ScreenManager.getInstance().skin, assets, wallpaperData.getRank());
	}
}
