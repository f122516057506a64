/*
 * Main menu screen. It builds a scene2d table of buttons, a vertically scrolling list of
 * cross-promotion rows and a footer line, and turns each button tap into EventBus events for
 * logging, purchase, sharing or a permission check. The permission answer comes back through
 * onCheckPermissions. That method copies the bundled videos to the external .downloaded folder,
 * then opens the wallpaper list or the rating screen, behind an interstitial when the Android
 * listener exists. show() wires input, builds the stage and may resume a pending wallpaper
 * download stored under "old-prefs"; a successful download records paths in preferences and
 * unlocks the wallpaper.
 */
package com.jalbeza.lw.videowallpaper.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.WallpaperData;
import com.jalbeza.lw.videowallpaper.accessors.ActorTweenAccessor;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.data.LinkedAd;
import com.jalbeza.lw.videowallpaper.data.ScreenLocation;
import com.jalbeza.lw.videowallpaper.events.EventCheckPermissions;
import com.jalbeza.lw.videowallpaper.events.EventClickCrossPromo;
import com.jalbeza.lw.videowallpaper.events.EventPermissionAccess;
import com.jalbeza.lw.videowallpaper.events.EventPurchase;
import com.jalbeza.lw.videowallpaper.events.EventShareApp;
import com.jalbeza.lw.videowallpaper.events.EventShowHideBanner;
import com.jalbeza.lw.videowallpaper.events.logs.EventAnalytics;
import com.jalbeza.lw.videowallpaper.events.logs.EventLogLauncher;
import com.jalbeza.lw.videowallpaper.events.logs.EventLogScreenName;
import com.jalbeza.lw.videowallpaper.interfaces.ClickInterface;
import com.jalbeza.lw.videowallpaper.listeners.DownloadListener;
import com.jalbeza.lw.videowallpaper.listeners.InterstitialAdActionListener;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorText;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.CrossPromoRow;

import aurelienribon.tweenengine.Tween;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuScreen extends AbstractScreen implements Const {

    /**
     * Static, so it outlives the screen: show() copies the assets here after the stage is built,
     * so it is null until the first MenuScreen is shown and then holds the assets of the most
     * recently shown one.
     */
    public static Assets globalAssets;

    /**
     * Registering here rather than in show() keeps the instance on EventBus for its whole life;
     * dispose() unregisters it, and ScreenManager.showScreen disposes the old screen on each
     * switch, so a replaced menu stops receiving permission answers.
     */
    public MenuScreen() {
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the folder if needed and leaves an existing destination untouched, so repeated calls
     * never overwrite; a failed copy is only logged and the caller carries on.
     */
    private void copyVideoFile(String sourcePath, String filename) {
        FileHandle source = Gdx.files.internal(sourcePath);
        String destPath = "/Android/data/com.jalbeza.lw.waterfall/files/.downloaded/" + filename;
        FileHandle dest = Gdx.files.external(destPath);

        FileHandle parentFolder = dest.parent();
        if (!parentFolder.exists()) {
            parentFolder.mkdirs();
        }

        if (!dest.exists()) {
            try {
                source.copyTo(dest);
            } catch (Exception e) {
                Gdx.app.error("MenuScreen", "Failed to copy file: " + filename, e);
            }
        }
    }

    /**
     * The Android listener fetches the wallpaper and thumbnail by URL and answers through the
     * DownloadListener callbacks: failure posts a toast to the render thread, and success derives
     * local paths from the URLs and only updates preferences and unlocks when the wallpaper file
     * is really on disk.
     */
    private void downloadWallpaper(final WallpaperData wallpaperData) {
        ScreenManager.getInstance().getAndroidEventListener().downloadWallpaper(
                wallpaperData.getWallpaperUrl(),
                wallpaperData.getWallpaperThumbUrl(), new DownloadListener() {
                    @Override
                    public void downloadEndedFalse() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toast("Wallpaper download failed. Try later");
                            }
                        });
                    }

                    @Override
                    public void downloadEndedSuccess() {
                        // A null wallpaper URL would make setWallpaperPaths throw, so that case
                        // shows a retry toast instead.
                        if (wallpaperData.getWallpaperUrl() != null) {

                            // Must run before getWallpaperPath below, because it is what sets the
                            // path saved as the current wallpaper.
                            FileHandle file = setWallpaperPaths(wallpaperData);

                            if (file.exists()) {
                                Preferences preferences = Const.prefs;
                                // The thumbnail URL itself is the preference key; each put is
                                // flushed at once so it reaches storage even if a later step
                                // fails.
                                preferences.putBoolean(wallpaperData.getWallpaperThumbUrl(), false);
                                preferences.flush();

                                preferences.putString("current-wallpaper-prefs", wallpaperData.getWallpaperPath());
                                preferences.flush();

                                // unlockWallpaper sets "Background <name without extension>" to
                                // true, so the stored flag matches the in-memory setLocked(false).
                                unlockWallpaper(getFileNameFromUrl(wallpaperData));
                                wallpaperData.setLocked(false);
                            }
                        } else {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    toast("Fail to download, please try again.");
                                }
                            });
                        }
                    }


                });
    }

    /**
     * Stacks the five buttons in one column, then the cross-promo list taking the remaining
     * height, then the footer text; afterwards it shows or hides the banner, logs the screen name
     * and shows the reset button and Ddpr icon that dispose() hides again.
     */
    private void initStage() {
        container.setBackground(assets.getTextureDrawable("ui/menu/menu_01_tlo.jpg"));

        // Start only posts events; navigation waits for the EventPermissionAccess handled in
        // onCheckPermissions, which routes by screen location.
        ActorButton mButtonStart = new ActorButton(assets, "ui/menu/menu_01_start.png", 0, 0, new ClickInterface() {
            @Override
            public void startAction() {
                EventBus.getDefault().post(new EventAnalytics("progress_started", EventLogLauncher.Keys.LauncherClickStart));

                EventBus.getDefault().post(new EventLogLauncher(EventLogLauncher.Keys.LauncherClickStart));

                EventBus.getDefault().post(new EventCheckPermissions(ScreenLocation.SCREEN_WALLPAPERS_LIST));
            }
        });

        ActorButton mRatingButton = new ActorButton(assets, "ui/menu/hotOrNot_button.png", 0, 0, new ClickInterface() {
            @Override
            public void startAction() {
                EventBus.getDefault().post(new EventLogLauncher(EventLogLauncher.Keys.LauncherClickRating));

                // Same permission round trip as start, routed to the rating screen instead.
                EventBus.getDefault().post(new EventCheckPermissions(ScreenLocation.SCREEN_RATING));
            }
        });

        ActorButton mButtonNoAds = new ActorButton(assets, "ui/menu/menu_01_no_ads.png", 0, 0, new ClickInterface() {
            @Override
            public void startAction() {
                // Premium users get a toast and no purchase event; anyone else logs the click and
                // requests the "noads" purchase.
                if (ScreenManager.getInstance().getAndroidEventListener().isPremium()) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toast("You already have it");
                        }
                    });
                } else {
                    EventLogLauncher eventLogLauncher = new EventLogLauncher(EventLogLauncher.Keys.LauncherClickNoAds);
                    EventBus.getDefault().post(eventLogLauncher);

                    EventPurchase eventPurchase = new EventPurchase("noads");
                    EventBus.getDefault().post(eventPurchase);
                }
            }
        });

        ActorButton mButtonShareApp = new ActorButton(assets, "ui/menu/menu_01_share_app.png", 0, 0, new ClickInterface() {
            @Override
            public void startAction() {
                EventBus.getDefault().post(new EventLogLauncher(EventLogLauncher.Keys.LauncherClickShareApp));

                EventBus.getDefault().post(new EventShareApp());

            }
        });

        // A plain ImageButton that switches screens directly, with no event or permission check.
        ImageButton mButtonRecommendedApps = new ImageButton(
                assets.getTextureDrawable("ui/menu/menu_01_recommended_apps.png"));
        mButtonRecommendedApps.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_CROSSPROMO);
            }
        });

        ActorText disclaimerInfo = new ActorText(5, 10, Const.WIDTH, 20,
                "Google Play and the Google Play logo are trademarks of Google Inc.", Assets
                .createFonts(20, Color.WHITE),
                Align.center);

        // Only the start button gets 150 units of top padding; the others use expandX so each sits
        // centred across the full row.
        container.add(mButtonStart).padTop(150).row();
        container.add(mRatingButton).expandX().row();
        container.add(mButtonNoAds).expandX().row();
        container.add(mButtonShareApp).expandX().row();
        container.add(mButtonRecommendedApps).row();

        Table table = new Table();
        ScrollPane scrollPane = new ScrollPane(table);
        // Horizontal scrolling is off and the bars never fade, so the list scrolls only up and
        // down with a visible bar.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);

        // i counts only rows actually added, so an ad without a texture uses no index: with ads A
        // (no texture), B and C, B posts 0 and C posts 1.
        int i = 0;
        for (final LinkedAd linkedAd : assets.getLinkedAds()) {
            if (linkedAd.getTexture() != null) {
                Actor crossPromoRow = new CrossPromoRow(linkedAd, assets);
                // A final copy is needed for the anonymous listener to capture, since i keeps
                // changing.
                final int index = i;
                crossPromoRow.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        EventBus.getDefault().post(new EventClickCrossPromo(index));
                    }
                });
                table.add(crossPromoRow).pad(10).expandX().fillX().row();
                i++;
            }
        }

        scrollPane.invalidate();
        // expandY hands the list all the height the buttons leave, which keeps the footer at the
        // bottom.
        container.add(scrollPane).expandX().fillX().expandY().row();
        container.add(disclaimerInfo).padBottom(10);

        // With no-ads active the banner is hidden, otherwise shown; the second flag is false
        // either way.
        if (!ScreenManager.getInstance().getAndroidEventListener().noAdsActive()) {
            EventShowHideBanner eventShowHideBanner = new EventShowHideBanner(true, false);
            EventBus.getDefault().post(eventShowHideBanner);
        } else {
            EventShowHideBanner eventShowHideBanner = new EventShowHideBanner(false, false);
            EventBus.getDefault().post(eventShowHideBanner);
        }

        EventBus.getDefault().post(new EventLogScreenName("MenuScreen"));

        ScreenManager.getInstance().getAndroidEventListener().showResetButton();
        ScreenManager.getInstance().getAndroidEventListener().showDdprIcon();
    }

    /**
     * The file name is the text after the last "/" of each URL, so "a/b/7.mp4" gives "7.mp4"; a
     * URL with no "/" is used whole, as lastIndexOf gives -1 and the cut starts at 0. Both paths
     * are stored on the data object, and the wallpaper handle, not the thumbnail one, is returned.
     */
    private FileHandle setWallpaperPaths(WallpaperData wallpaperData) {
        String newName = wallpaperData.getWallpaperUrl().substring(wallpaperData.getWallpaperUrl().lastIndexOf("/") + 1, wallpaperData.getWallpaperUrl().length());
        FileHandle file = Gdx.files.external("/Android/data/com.jalbeza.lw.waterfall/files/.downloaded/" + newName);
        wallpaperData.setWallpaperPath(file.path());

        String newNameThumb = wallpaperData.getWallpaperThumbUrl().substring(wallpaperData.getWallpaperThumbUrl().lastIndexOf("/") + 1, wallpaperData.getWallpaperThumbUrl().length());
        FileHandle fileThumb = Gdx.files.external("/Android/data/com.jalbeza.lw.waterfall/files/.downloaded/" + newNameThumb);
        wallpaperData.setWallpaperThumbPath(fileThumb.path());
        return file;
    }

    @Override
    public void dispose() {
        ScreenManager.getInstance().getAndroidEventListener().hideDdprIcon();
        ScreenManager.getLauncher().androidEventListener.hideResetButton();
        super.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * EventBus calls this on a background thread, so all work is posted to the render thread,
     * where file copies and screen switches run between frames. A denied permission does nothing;
     * a grant copies the videos and then opens the wallpaper list or rating screen by the event's
     * location, and any other location opens nothing.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCheckPermissions(final EventPermissionAccess event) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {

                if (event.isGranted()) {

                    FileHandle fileHandle = Gdx.files.internal("video/1.mp4");
                    // A failed copy is logged as in copyVideoFile. The later calls for the same
                    // files then skip, because the files already exist.
                    try {
                        if (!Gdx.files.external("/Android/data/com.jalbeza.lw.waterfall/files/.downloaded/1.mp4").exists()) {
                            fileHandle.copyTo(Gdx.files.external("/Android/data/com.jalbeza.lw.waterfall/files/.downloaded/1.mp4"));
                        }
                        fileHandle = Gdx.files.internal("video/2.mp4");
                        if (!Gdx.files.external("/Android/data/com.jalbeza.lw.waterfall/files/.downloaded/2.mp4").exists()) {
                            fileHandle.copyTo(Gdx.files.external("/Android/data/com.jalbeza.lw.waterfall/files/.downloaded/2.mp4"));
                        }
                    } catch (Exception e) {
                        Gdx.app.error("MenuScreen", "Failed to copy file", e);
                    }

                    // 3.mp4 and 4.mp4 are copied only here, and copyVideoFile also creates the
                    // target folder when it is missing.
                    copyVideoFile("video/1.mp4", "1.mp4");
                    copyVideoFile("video/2.mp4", "2.mp4");
                    copyVideoFile("video/3.mp4", "3.mp4");
                    copyVideoFile("video/4.mp4", "4.mp4");

                    // Check if Android Event Listener is active, if yes open interstitial event
                    // listener
                    if (ScreenManager.getInstance().getAndroidEventListener() != null) {
                        // The switch is deferred to the interstitial's startAction, so the new
                        // screen opens only when the listener calls it.
                        ScreenManager.getInstance().getAndroidEventListener().loadInterstitialWithAction(new InterstitialAdActionListener() {
                            @Override
                            public void startAction() {
                                // The event parameter is final so this later callback can still
                                // read its location.
                                if (ScreenLocation.SCREEN_WALLPAPERS_LIST.equals(event.getScreenLocation())) {
                                    ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_WALLPAPERS_LIST);
                                } else if (ScreenLocation.SCREEN_RATING.equals(event.getScreenLocation())) {
                                    ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_RATING);
                                }
                            }
                        });
                    } else {
                        if (ScreenLocation.SCREEN_WALLPAPERS_LIST.equals(event.getScreenLocation())) {
                            ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_WALLPAPERS_LIST);
                        } else if (ScreenLocation.SCREEN_RATING.equals(event.getScreenLocation())) {
                            ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_RATING);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * The stage is drawn before tweens advance, so tween changes appear on the next frame; Back is
     * caught in show(), so here it closes the app.
     */
    @Override
    public void render(float delta) {
        super.render(delta);

        stage.act(delta);
        stage.draw();

        // Render tween
        Assets.getTweenManager().update(delta);

        // Back button
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            Gdx.app.exit();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        stage.getViewport().setScreenSize(width, height);
    }

    @Override
    public void resume() {
        super.resume();
        // Only ever hides the banner on resume; the screen name is logged again on each return.
        if (ScreenManager.getInstance().getAndroidEventListener().noAdsActive()) {
            ScreenManager.getLauncher().androidEventListener.hideBanner();
        }
        EventBus.getDefault().post(new EventLogScreenName("MenuScreen"));
    }

    @Override
    public void show() {
        super.show();

        ScreenManager.getInstance().setScreenLocation(ScreenLocation.SCREEN_MENU);

        // Set the tween accessor
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        // Add all processors
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Catches back key
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // Init stage
        initStage();

        globalAssets = assets;

        //Start preference loading
        Preferences preferences = Const.prefs;
        // The value names a wallpaper by its last character, so it must end in a digit from 1 to
        // the list size: a value ending in '3' downloads assets.wallpapers entry 2. The key is
        // then overwritten with null and flushed after the download is requested.
        String oldPref = preferences.getString("old-prefs", null);
        if (oldPref != null) {
            int wallpaperNumber = Integer.parseInt(oldPref.substring(oldPref.length() - 1));
            downloadWallpaper(assets.wallpapers.get(wallpaperNumber - 1));
            preferences.putString("old-prefs", null);
            preferences.flush();
        }
    }

    /**
     * Strips the last four characters, the length of ".mp4", so "3.mp4" sets "Background 3" to
     * true; a name shorter than four characters throws StringIndexOutOfBoundsException.
     */
    public void unlockWallpaper(String fileName) {
        String baseName = fileName.substring(0, fileName.length() - 4);
        Preferences preferences = Const.prefs;
        preferences.putBoolean("Background " + baseName, true);
        preferences.flush();
    }
}
