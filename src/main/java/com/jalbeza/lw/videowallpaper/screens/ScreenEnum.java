/*
 * Maps each screen constant to a factory that builds a new screen on every call;
 * ScreenManager.showScreen passes on its parameters.
 */
package com.jalbeza.lw.videowallpaper.screens;

import com.jalbeza.lw.videowallpaper.WallpaperData;

public enum ScreenEnum {

    SCREEN_MENU {
        @Override
        protected AbstractScreen getScreen(Object... params) {
            return new MenuScreen();
        }
    },
    SCREEN_RATING {
        @Override
        protected AbstractScreen getScreen(Object... params) {
            return new RatingScreen();
        }
    },
    SCREEN_WALLPAPERS_LIST {
        @Override
        protected AbstractScreen getScreen(Object... params) {
            return new WallpapersScreen();
        }
    },
    SCREEN_PREVIEW {
        @Override
        protected AbstractScreen getScreen(Object... params) {
            // params[0] must be a WallpaperData: no parameter throws
            // ArrayIndexOutOfBoundsException and another type throws ClassCastException.
            return new ScreenWallpaperPreview((WallpaperData) params[0]);
        }
    },
    SCREEN_CROSSPROMO {
        @Override
        protected CrossPromoScreen getScreen(Object... parameters) {
            return new CrossPromoScreen();
        }
    };

    protected abstract AbstractScreen getScreen(Object... parameters);
}
