/*
 * Shows one downloaded, not-yet-rated video wallpaper at a time, lets the user rate it negatively
 * or positively, then slides the old frame away and moves to the next. The list holds entries of
 * assets.wallpapers whose video and saved frame exist on disk and whose thumb name has no "_rate"
 * preference. When the index reaches the end of the list, the next eligible entry is downloaded
 * through the Android event listener and appended. A VideoActor plays the current video, which
 * draw renders under a still frame that is hidden once playback is buffered.
 */
package com.jalbeza.lw.videowallpaper.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.ParticleContainer;
import com.jalbeza.lw.videowallpaper.WallpaperData;
import com.jalbeza.lw.videowallpaper.accessors.ActorAccessor;
import com.jalbeza.lw.videowallpaper.accessors.ActorTweenAccessor;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.data.ScreenLocation;
import com.jalbeza.lw.videowallpaper.interfaces.ClickInterface;
import com.jalbeza.lw.videowallpaper.listeners.DownloadListener;
import com.jalbeza.lw.videowallpaper.screens.ScreenManager;
import com.jalbeza.lw.videowallpaper.ui.crosspromo.ActorButton;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import java.util.ArrayList;

public class RatingView extends Table {

    private Stage stage;

    private Assets assets;

    private ActorButton rateNegativeButton;
    private ActorButton ratePositiveButton;

    private CustomLabel emptyListLabel;

    /**
     * tempImage holds a copy of the outgoing frame and is drawn above wallpaperImage, which holds
     * the next one, so sliding tempImage left reveals the new frame.
     */
    private Image tempImage;
    private Image wallpaperImage;

    private ArrayList<WallpaperData> availableWallpapers;
    /**
     * Position in availableWallpapers of the wallpaper on screen; it may equal the list size,
     * meaning nothing is left to show until a download appends one.
     */
    private int currentWallpaperIndex = 0;

    private VideoActor videoActor;

    private ScreenLocation screenLocation;

    private TweenManager tweenManager;

    /**
     * Cleared by a click and set back by the slide animation's callback or an out-of-range click,
     * so a second tap during the 0.5 s slide is ignored; draw also waits for it before hiding the
     * still frame.
     */
    private boolean buttonsActive = true;

    /**
     * Set when the list is empty at build time; the next draw while the view sits at x 0 starts a
     * download and clears it.
     */
    private boolean downloadFirstItem = false;

    private ParticleContainer particleRankPositive;
    private ParticleContainer particleRankNegative;

    public RatingView(final Stage stage, Assets assets, Skin skin, TweenManager tweenManager,
                      ScreenLocation screenLocation) {
        this.assets = assets;
        this.stage = stage;
        this.screenLocation = screenLocation;

        rateNegativeButton = new ActorButton(assets, "ui/iko_kciuk1.png", 132f, 100f, new ClickInterface() {
            @Override
            public void startAction() {
                if (buttonsActive) {
                    buttonsActive = false;
                    // Reached when the index already equals the list size, for example while a
                    // download is pending; the flag is restored here because no animation will run
                    // to restore it.
                    if (currentWallpaperIndex >= availableWallpapers.size()) {
                        buttonsActive = true;
                        return;
                    }

                    ParticleEffect effect = particleRankNegative.obtainEffect();
                    effect.setPosition(360, 0);
                    effect.start();

                    // Rating happens before changeWallpaper advances the index, so the wallpaper
                    // recorded is the one the user saw.
                    rateWallpaper(false, availableWallpapers.get(currentWallpaperIndex));

                    changeWallpaper();
                }
            }
        });
        ratePositiveButton = new ActorButton(assets, "ui/iko_serce1.png", 436f, 100f, new ClickInterface() {
            @Override
            public void startAction() {
                if (buttonsActive) {
                    buttonsActive = false;
                    if (currentWallpaperIndex >= availableWallpapers.size()) {
                        buttonsActive = true;
                        return;
                    }

                    rateWallpaper(true, availableWallpapers.get(currentWallpaperIndex));

                    ParticleEffect effect = particleRankPositive.obtainEffect();
                    effect.setPosition(360, 0);
                    effect.start();

                    changeWallpaper();
                }
            }
        });

        emptyListLabel = new CustomLabel("You rated all wallpapers!", skin, "default-generated-font", "white");
        emptyListLabel.setFontScaleCustom(1.3f);
        // Centres the label on the point (360, 640) from its preferred size; a 300 by 40 label,
        // for example, lands at (210, 620).
        emptyListLabel.setPosition(360 - emptyListLabel.getPrefWidth() / 2, 640 - emptyListLabel.getPrefHeight() / 2);
        emptyListLabel.setVisible(false);

        this.tweenManager = tweenManager;
        // Registers ActorAccessor for ImageButton targets in the tween engine's static accessor
        // table.
        Tween.registerAccessor(ImageButton.class, new ActorAccessor());

        particleRankPositive = new ParticleContainer("particles/rank_particle1", "particles", 20);
        particleRankNegative = new ParticleContainer("particles/rank_particle2", "particles", 20);

        initView();
        if (availableWallpapers.size() > 0) {
            initVideoActor();
        }
    }

    /**
     * Rebuilds everything from storage and preferences: it resets the index, refilters the list
     * and recreates wallpaperImage. The constructor and resume call it.
     */
    private void initView() {
        currentWallpaperIndex = 0;
        setAvailableWallpapers();

        initWallpaperImage();

        tempImage = new Image(assets.getTextureDrawable("ui/placeholder.png"));
        if (ScreenLocation.SCREEN_WALLPAPERS_LIST.equals(screenLocation)) {
            tempImage.setPosition(0, -36);
        }

        setWidth(Const.WIDTH);
        setHeight(Const.HEIGHT);

        // An earlier pass may have shown the label and hidden the buttons; the label shows again
        // only when nothing is left to rate.
        emptyListLabel.setVisible(false);
        rateNegativeButton.setVisible(true);
        ratePositiveButton.setVisible(true);

        // Children added later draw on top: the label, then the current frame, then the outgoing
        // copy, the particles and the buttons.
        this.addActor(emptyListLabel);

        this.addActor(wallpaperImage);
        // With an empty list only the label and the hidden placeholder are added; the rest are
        // attached once the first download succeeds.
        if (availableWallpapers.size() > 0) {
            this.addActor(tempImage);
            this.addActor(particleRankPositive);
            this.addActor(particleRankNegative);
            this.addActor(rateNegativeButton);
            this.addActor(ratePositiveButton);
            if (availableWallpapers.size() > currentWallpaperIndex) {
                initVideoActor();
            }
        }
    }

    /**
     * Chooses the first frame: the saved frame of the wallpaper at the index when there is one,
     * otherwise a hidden placeholder plus the downloadFirstItem flag. Because initView sets the
     * index to 0 first, the second branch runs exactly when the list is empty.
     */
    private void initWallpaperImage() {
        if (availableWallpapers.size() > 0) {
            if (availableWallpapers.size() > currentWallpaperIndex) {

                WallpaperData wd = availableWallpapers.get(currentWallpaperIndex);
                wallpaperImage =
                        new Image(assets.getTextureDrawableExternal(wd.getSavedDataPath()));
                wallpaperImage.setVisible(true);

                if (ScreenLocation.SCREEN_WALLPAPERS_LIST.equals(screenLocation)) {
                    wallpaperImage.setPosition(0, -36);
                }
                downloadFirstItem = false;
                return;
            }
        }

        if (currentWallpaperIndex == availableWallpapers.size()) {
            wallpaperImage = new Image(assets.getTextureDrawable("ui/placeholder.png"));
            wallpaperImage.setVisible(false);
            if (ScreenLocation.SCREEN_WALLPAPERS_LIST.equals(screenLocation)) {
                wallpaperImage.setPosition(0, -36);
            }
            downloadFirstItem = true;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Ends the scene batch so the video can render on its own; after the batch restarts,
        // children such as wallpaperImage and the buttons are drawn over the video.
        batch.end();

        if (isRatingViewVisibleOnStage() && downloadFirstItem) {
            downloadFirstItem();
        }

        if (videoActor != null) {
            // Once the video is playing and buffered, the still frame is hidden after a delay, but
            // not while a slide is still running.
            if (videoActor.isPlaying() && videoActor.isBuffered() && isRatingViewVisibleOnStage() && buttonsActive) {
                hideWallpaperImage();
            }
            // Stopped playback, or the view moving away from x 0, brings the still frame back
            // unless the empty-list label is showing.
            if (!videoActor.isPlaying() || !isRatingViewVisibleOnStage()) {
                if (!emptyListLabel.isVisible()) {
                    wallpaperImage.setVisible(true);
                }
            }
            if (isRatingViewVisibleOnStage() && !emptyListLabel.isVisible()) {
                videoActor.drawVideo();
            }
        }

        batch.begin();
        super.draw(batch, parentAlpha);
    }

    /**
     * The view counts as on screen when its x, truncated toward zero, is 0; any x from -0.99 to
     * 0.99 passes, so 0.7 becomes 0.
     */
    private boolean isRatingViewVisibleOnStage() {
        return (int) getX() == 0;
    }

    public void resume() {
        // Removes every child before initView adds them again, so repeated resumes do not stack
        // duplicate actors.
        clearChildren();
        initView();
    }

    /**
     * Waits 0.5 s on the shared tween manager before hiding the frame; the callback fires only
     * while that manager is being updated.
     */
    private void hideWallpaperImage() {
        if (wallpaperImage.isVisible()) {
            Timeline.createSequence().pushPause(0.5f)
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween source) {
                            wallpaperImage.setVisible(false);
                        }
                    })
                    .start(tweenManager);
        }
    }

    private void downloadFirstItem() {
        downloadFirstItem = false;
        downloadAndSetWallpaperImage();
    }

    /**
     * Picks the first wallpaper, in assets order, that is not on disk, not rated, not a CM ad and
     * not locked by adrewards, and starts a download for that one only. If none qualifies, the
     * outgoing frame still slides away and the view switches to the label with no buttons.
     */
    private void downloadAndSetWallpaperImage() {
        boolean wallpaperForDownloadFound = false;
        for (WallpaperData wd : assets.wallpapers) {
            if (!isWallpaperDownloaded(wd) && !isWallpaperRated(getThumbNameFromUrl(wd)) && !wd.isCMAd() && !wd.isLockedByAdrewards()) {
                downloadWallpaper(wd);
                wallpaperForDownloadFound = true;
                break;
            }
        }

        if (!wallpaperForDownloadFound) {
            launchChangeAnimation();

            emptyListLabel.setVisible(true);
            wallpaperImage.setVisible(false);
            rateNegativeButton.setVisible(false);
            ratePositiveButton.setVisible(false);
        }
    }

    /**
     * Results arrive through DownloadListener callbacks; scene changes are posted with
     * Gdx.app.postRunnable so they run on the render thread.
     */
    private void downloadWallpaper(final WallpaperData wd) {
        ScreenManager.getInstance().getAndroidEventListener()
                .downloadWallpaper(wd.getWallpaperUrl(), wd.getWallpaperThumbUrl(), new DownloadListener() {
                    @Override
                    public void downloadEndedSuccess() {
                        if (wd.getWallpaperUrl() == null) {
                            return;
                        }

                        FileHandle fileHandle = setWallpaperPaths(wd);

                        if (fileHandle.exists()) {
                            Const.prefs.putBoolean(wd.getWallpaperThumbUrl(), false);
                            Const.prefs.flush();

                            // A download starts only when the index equals the list size, so the
                            // appended wallpaper lands at currentWallpaperIndex and the
                            // initVideoActor call below plays it.
                            availableWallpapers.add(wd);
                            ScreenManager.getInstance().getAndroidEventListener()
                                    .saveVideoFrame(wd, new DownloadListener() {
                                        @Override
                                        public void downloadEndedSuccess() {
                                            Gdx.app.postRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    wallpaperImage.setDrawable(assets.getTextureDrawableExternal(wd.getSavedDataPath()));
                                                    wallpaperImage.setSize(Const.WIDTH, Const.HEIGHT);
                                                    wallpaperImage.setVisible(true);
                                                    initVideoActor();
                                                    launchChangeAnimation();

                                                    // The buttons have no stage after initView found an
                                                    // empty list and skipped them; adding them here
                                                    // makes the first downloaded wallpaper rateable.
                                                    if (rateNegativeButton.getStage() == null) {
                                                        addActor(tempImage);
                                                        addActor(particleRankPositive);
                                                        addActor(particleRankNegative);
                                                        addActor(rateNegativeButton);
                                                        addActor(ratePositiveButton);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void downloadEndedFalse() {
                                            // Without its frame the downloaded video still plays
                                            // and can be rated.
                                            Gdx.app.postRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    initVideoActor();
                                                    launchChangeAnimation();
                                                }
                                            });
                                        }
                                    });
                        }
                    }

                    @Override
                    public void downloadEndedFalse() {
                        // The outgoing frame still slides away, which makes the buttons active
                        // again.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                launchChangeAnimation();
                            }
                        });
                    }

                });
    }

    /**
     * Takes the text after the last '/' of each URL as a file name in one external folder and
     * stores both paths on wd. It returns the video's handle so the caller can check that the file
     * arrived; for example, ".../v/clip.mp4" gives clip.mp4.
     */
    private FileHandle setWallpaperPaths(WallpaperData wd) {
        String fileName = wd.getWallpaperUrl()
                .substring(wd.getWallpaperUrl().lastIndexOf("/") + 1,
                        wd.getWallpaperUrl().length());
        FileHandle fileHandle = Gdx.files.external("/Android/data/com.jalbeza.lw.waterfall/files/.downloaded/" + fileName);
        wd.setWallpaperPath(fileHandle.path());

        fileName = wd.getWallpaperThumbUrl()
                .substring(wd.getWallpaperThumbUrl().lastIndexOf("/") + 1,
                        wd.getWallpaperThumbUrl().length());
        wd.setWallpaperThumbPath(Gdx.files.external("/Android/data/com.jalbeza.lw.waterfall/files/.downloaded/" + fileName).path());
        return fileHandle;
    }

    /**
     * Returns the text after the last '/' of the thumb URL, or the whole URL when there is none,
     * since lastIndexOf gives -1 and the start becomes 0. It is the prefix of the "_rate"
     * preference key.
     */
    public String getThumbNameFromUrl(WallpaperData wd) {
        return wd.getWallpaperThumbUrl().substring(wd.getWallpaperThumbUrl().lastIndexOf("/") + 1,
                wd
                        .getWallpaperThumbUrl().length());
    }

    /**
     * A wallpaper counts as downloaded only when both the video and its saved frame exist.
     */
    private boolean isWallpaperDownloaded(WallpaperData wd) {
        FileHandle fileWallpaper = Gdx.files.external(wd.getWallpaperPath());
        FileHandle frame = Gdx.files.external(wd.getSavedDataPath());
        return fileWallpaper.exists() && frame.exists();
    }

    /**
     * Copies the current frame into tempImage at the drawable's minimum size, then advances the
     * index and loads the next frame underneath.
     */
    private void changeWallpaper() {
        tempImage.setDrawable(wallpaperImage.getDrawable());
        if (wallpaperImage != null) {
            tempImage.setSize(wallpaperImage.getDrawable().getMinWidth(), wallpaperImage.getDrawable().getMinHeight());
        }
        tempImage.setVisible(true);

        if (ScreenLocation.SCREEN_WALLPAPERS_LIST.equals(screenLocation)) {
            tempImage.setPosition(0, -36);
        }

        currentWallpaperIndex++;
        setWallpaperImage();
    }

    /**
     * Shows the next wallpaper from the list, or asks for a new download when the index is exactly
     * one past the last entry; an index further along does nothing.
     */
    private void setWallpaperImage() {
        if (currentWallpaperIndex < availableWallpapers.size()) {
            WallpaperData wd = availableWallpapers.get(currentWallpaperIndex);
            wallpaperImage.setDrawable(assets.getTextureDrawableExternal(wd.getSavedDataPath()));
            if (ScreenLocation.SCREEN_WALLPAPERS_LIST.equals(screenLocation)) {
                wallpaperImage.setPosition(0, -36);
            }
            wallpaperImage.setVisible(true);
            initVideoActor();
            launchChangeAnimation();
        } else if (currentWallpaperIndex == availableWallpapers.size()) {
            downloadAndSetWallpaperImage();
        }
    }

    /**
     * Slides tempImage linearly to x = -Const.WIDTH over 0.5 s, then hides it, returns it to (0,
     * 0) and re-enables the buttons. Clicks that pass the guard rely on this callback to make the
     * buttons usable again.
     */
    private void launchChangeAnimation() {
        Tween slideOut = Tween.to(tempImage, ActorTweenAccessor.POSITION_X, 0.5f)
                .ease(TweenEquations.easeNone)
                .target(-Const.WIDTH);
        Timeline.createSequence().push(slideOut)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween source) {
                        tempImage.setVisible(false);
                        tempImage.setPosition(0, 0);
                        buttonsActive = true;
                    }
                })
                .start(tweenManager);
    }

    /**
     * Builds a new list in assets order, keeping entries that are not CM ads, have video and frame
     * on disk and are not rated; unlike the download search, it does not check
     * isLockedByAdrewards.
     */
    private void setAvailableWallpapers() {
        availableWallpapers = new ArrayList<WallpaperData>();

        for (WallpaperData wd : assets.wallpapers) {
            if (!wd.isCMAd() && isWallpaperDownloaded(wd) && !isWallpaperRated(getThumbNameFromUrl(wd))) {
                availableWallpapers.add(wd);
            }
        }
    }

    /**
     * Needs currentWallpaperIndex below the list size, or get throws. The previous actor's player
     * is disposed before the new actor replaces it.
     */
    private void initVideoActor() {
        if (videoActor != null) {
            videoActor.dispose();
        }
        videoActor = new VideoActor(availableWallpapers.get(currentWallpaperIndex));
        videoActor.setPosition(360f, 640f);
        // The actor is added to the stage, not to this table; VideoActor has no draw of its own,
        // so the video appears only through drawVideo in this class's draw.
        stage.addActor(videoActor);

        // Start playback after a short delay on a background thread
        new Thread() {
            @Override
            public void run() {
                try {
                    // play posts its work to the render thread, so this thread only supplies the
                    // 500 ms delay; an interrupt restores the flag and skips playback.
                    sleep(500);
                    videoActor.play();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Only positive ratings go to the event listener, by wallpaper key. Both kinds write "<thumb
     * name>_rate" and flush, which keeps the wallpaper out of later lists and downloads; a thumb
     * name of a.jpg gives the key a.jpg_rate.
     */
    private void rateWallpaper(boolean positive, WallpaperData wd) {
        if (positive) {
            ScreenManager.getInstance().getAndroidEventListener().rateWallpaper(wd.getKey());
        }
        Const.prefs.putBoolean(getThumbNameFromUrl(wd) + "_rate", true);
        Const.prefs.flush();
    }

    /**
     * Returns false when the key was never written.
     */
    public boolean isWallpaperRated(String fileName) {
        return Const.prefs.getBoolean(fileName + "_rate", false);
    }

    public boolean isUnlocked(String wallpaperName) {
        return Const.prefs.getBoolean(wallpaperName, false);
    }
}
