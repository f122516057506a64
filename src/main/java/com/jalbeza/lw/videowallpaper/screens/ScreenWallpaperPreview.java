/*
 * Full-screen preview of one wallpaper. show builds a stage with the saved first-frame image,
 * share and set-wallpaper buttons, and a close button. render steps and draws that stage and
 * advances the shared tween manager. Sharing posts an event with the wallpaper path on the default
 * EventBus. Setting stores the path in preferences, hands the data to the Android event listener
 * and shows a toast. Close and the hardware back key both go through backPressed.
 */
package com.jalbeza.lw.videowallpaper.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.WallpaperData;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.events.EventShareImage;
import com.jalbeza.lw.videowallpaper.interfaces.ClickInterface;
import com.jalbeza.lw.videowallpaper.listeners.InterstitialAdActionListener;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;

import org.greenrobot.eventbus.EventBus;

public class ScreenWallpaperPreview extends AbstractScreen {

	private WallpaperData wallpaperData;
	
	public ScreenWallpaperPreview(WallpaperData wallpaperData) {
		this.wallpaperData = wallpaperData;	
	}
	
	/**
	 * The screen change is deferred into the interstitial listener's startAction, so the list
	 * screen appears only when the ad flow runs that callback.
	 */
	private void backPressed() {
		ScreenManager.getInstance().getAndroidEventListener().loadInterstitialWithAction(new InterstitialAdActionListener() {
			public void startAction() {
				ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_WALLPAPERS_LIST);
			}
		});		
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void pause() {
		super.pause();
	}
	
	@Override
	public void render(float dt) {
		super.render(dt);
		
		stage.act();
		stage.draw();
		Assets.getTweenManager().update(dt);
		
		// BACK
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
			// isKeyJustPressed is true only on the frame the key went down, so holding BACK
			// requests one interstitial rather than one per frame.
			backPressed();
		}	
	}
	
	@Override
    public void resume() {
	    super.resume();
    }

	@Override
	public void show() {
		super.show();	
		
		ImageButton setWallpaperButton = new ImageButton(assets.getTextureDrawable("ui/preview_screen/set_wallpaper_off.png"), 
				assets.getTextureDrawable("ui/preview_screen/set_wallpaper_on.png"));
		ImageButton shareButton = new ImageButton(assets.getTextureDrawable("ui/preview_screen/share_off.png"), 
				assets.getTextureDrawable("ui/preview_screen/share_on.png"));
						
		ActorButton closeButton = new ActorButton(assets, "ui/button_x.png", 600, 980, new ClickInterface() {
			public void startAction() {
				// Defers backPressed to the application's runnable queue, so the screen change
				// runs outside this click handler.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						backPressed();	
					}
				});	
			}
		});
		
		setWallpaperButton.setPosition(360, 0);
		shareButton.setPosition(0, 0);
		
		shareButton.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				EventBus.getDefault().post(new EventShareImage(wallpaperData.getWallpaperPath(), true, false, false, false));
			}
		});

		setWallpaperButton.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				Preferences preferences = Const.prefs;
				preferences.putString("current-wallpaper-prefs", wallpaperData.getWallpaperPath());
				preferences.flush();		
				
				ScreenManager.getInstance().getAndroidEventListener().setWallpaper(wallpaperData);

				toast("Wallpaper changed!");
			}
		});

		// The preview texture is the wallpaper's saved first frame, read from external storage.
		Image prevWallpaper = new Image(assets.getTextureDrawableExternal(wallpaperData.getSavedDataPath()));
		// Actors are added in draw order: the preview image lies underneath, and the close button,
		// added last, is drawn on top and is hit-tested first.
		stage.addActor(prevWallpaper);		
		stage.addActor(shareButton);
		stage.addActor(setWallpaperButton);
		
		stage.addActor(closeButton);		
	}
}
