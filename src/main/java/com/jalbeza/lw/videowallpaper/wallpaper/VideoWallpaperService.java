/*
 * Shows a looping video as a live wallpaper. Each engine builds a fresh MediaPlayer whenever it
 * becomes visible and reads the file path from preferences. It draws through a VideoSurfaceHolder
 * around its own surface and starts once asynchronous preparation finishes. Hiding the engine
 * stops and releases the player.
 */
package com.jalbeza.lw.videowallpaper.wallpaper;

import android.media.MediaPlayer;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.jalbeza.lw.videowallpaper.helpers.Const;
import com.jalbeza.lw.videowallpaper.helpers.Preferences;

public class VideoWallpaperService extends WallpaperService implements Const {

	@Override
	public Engine onCreateEngine() {
		return new VideoWallpaperServiceEngine();

	}

	private class VideoWallpaperServiceEngine extends Engine {

		/**
		 * Reassigned on each visible transition; read by the hide path and by onDestroy.
		 */
		MediaPlayer player = null;

		public VideoWallpaperServiceEngine() {
		}

		private void prepareVideo() {
			try {
				player = new MediaPlayer();
				isPreview(); // not checked any where
				// The preference value is appended with no separator, so a root of /sdcard plus a
				// value of /clip.mp4 gives /sdcard/clip.mp4.
				player.setDataSource(Environment.getExternalStorageDirectory().getPath() +
						Preferences.getString(VideoWallpaperService.this, "current-wallpaper-prefs", "Background 1"));
				player.setDisplay(new VideoSurfaceHolder(getSurfaceHolder()));
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Returning false leaves the error unhandled, so MediaPlayer goes on to
						// its completion handling.
						return false;
					}

				});
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.setLooping(true);
						mp.start();

					}
				});
				// Listeners are set before this call so the prepared callback cannot be missed.
				player.prepareAsync();
			} catch (Exception e) {
				// Setup failures are only logged; the next visible transition tries again with a
				// new player.
				Log.e("Ranked Wallpaper" , "error" + e.getMessage() );
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			Log.d("Ranked Wallpaper" , "onDestroy");
			if (player != null) {
				player.release();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
									 int width, int height) {

		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}



		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);

		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);

		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			Log.d("Ranked Wallpaper" , "onVisibilityChanged: " + visible);
			if (visible) {
				prepareVideo();
			} else {
				try{
					if(player != null && player.isPlaying()){
						player.stop();
						Log.d("Ranked Wallpaper","Media player stopped...");
					}
				}catch (IllegalStateException e){
					Log.e("Ranked Wallpaper","Media player not playing...",e);
					return;
				}finally {
					if(player != null){
						player.release();
					}
				}

			}
		}

	}

}
