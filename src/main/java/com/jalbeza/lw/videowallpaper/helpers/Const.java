package com.jalbeza.lw.videowallpaper.helpers;

/**
 * Constants of the Android side. VideoWallpaperService implements it and uses none of them yet,
 * so it holds nothing.
 */
public interface Const {
}
