/*
 * Builds the wallpaper list when show() runs. It adds a background, the rating view, four tabs
 * across the top, a scroll pane below them that scrolls only vertically, and the ad-rewards
 * window, then opens the tab saved in ScreenManager. Tab clicks go through selectTab, which leaves
 * for the menu after an interstitial, slides the rating view in, or rebuilds the list with
 * fillList. A tap on an item leads, by its state, to a cross-promo event, the ad-reward unlock,
 * the preview, or a download followed by the preview. The last tab and scroll offset live in
 * ScreenManager, so coming back restores them.
 */
package com.jalbeza.lw.videowallpaper.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.WallpaperData;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.assets.Paths;
import com.jalbeza.lw.videowallpaper.data.ScreenLocation;
import com.jalbeza.lw.videowallpaper.events.EventCMAdClicked;
import com.jalbeza.lw.videowallpaper.events.logs.EventLogScreenName;
import com.jalbeza.lw.videowallpaper.listeners.AdRewardActionListener;
import com.jalbeza.lw.videowallpaper.listeners.AdRewardAvailabiltyListener;
import com.jalbeza.lw.videowallpaper.listeners.AndroidEventListener;
import com.jalbeza.lw.videowallpaper.listeners.DownloadListener;
import com.jalbeza.lw.videowallpaper.listeners.InterstitialAdActionListener;
import com.jalbeza.lw.videowallpaper.listeners.WindowEventListener;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterDontShow;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterShow;
import com.jalbeza.lw.videowallpaper.rate.events.EventRate;
import com.jalbeza.lw.videowallpaper.ui.CustomTemplateButton;
import com.jalbeza.lw.videowallpaper.ui.ListItem;
import com.jalbeza.lw.videowallpaper.ui.RatingView;
import com.jalbeza.lw.videowallpaper.ui.TabActor;
import com.jalbeza.lw.videowallpaper.ui.windows.AdRewardsWindow;
import com.jalbeza.lw.videowallpaper.ui.windows.AppraterWindow;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The wallpaper list: tabs for all wallpapers, the best ranked ones, the inline rating view and the
 * way back to the menu. A tap on a wallpaper downloads it when needed and opens its preview.
 */
public class WallpapersScreen extends AbstractScreen implements Const {

    /**
     * These are indices into tabs. Index 0, the all-wallpapers tab, has no constant and is the
     * plain-list case in selectTab.
     */
    private static final int TAB_BEST = 1;
    private static final int TAB_RANK = 2;
    private static final int TAB_MENU = 3;

    /**
     * Holds four tabs in the order of tabPaths in initStage: all, best, rank, menu. A tab's index
     * is its position in this array.
     */
    private final TabActor[] tabs = new TabActor[4];
    private ScrollPane scrollPane;
    private RatingView ratingView;
    private AdRewardsWindow adRewardsWindow;
    /**
     * Set when a locked item is tapped and read by the reward window's unlock listener, so it
     * names the wallpaper whose unlock window is open.
     */
    private WallpaperData wallpaperToUnlock;
    /**
     * Fetched in show() before initStage, which already needs it for the app-rater check.
     */
    private AndroidEventListener androidEventListener;

    /**
     * Both the menu tab and the back key end here. The menu screen is shown only from the
     * interstitial's startAction callback.
     */
    private void exit() {
        androidEventListener.loadInterstitialWithAction(new InterstitialAdActionListener() {
            @Override
            public void startAction() {
                ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_MENU);
            }
        });
    }

    private void initStage() {
        stage.addActor(new Image(assets.getTextureDrawable(Paths.LIST_BACKGROUND)));
        // The rating view stays on the stage and is moved off screen (x = 720) while another tab is
        // shown; it plays its video only at x = 0, over the whole view, so the tabs come after it.
        ratingView = new RatingView(stage, assets, skin, Assets.getTweenManager(), ScreenLocation.SCREEN_WALLPAPERS_LIST);
        ratingView.setX(Const.WIDTH);
        stage.addActor(ratingView);

        String[][] tabPaths = {{Paths.TabAllOn, Paths.TabAllOff}, {Paths.TabBestOn, Paths.TabBestOff},
                {Paths.TabRankOn, Paths.TabRankOff}, {Paths.TabMenuOn, Paths.TabMenuOff}};
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local so each click listener keeps its own tab index.
            final int index = i;
            tabs[i] = new TabActor(assets.getTexture(tabPaths[i][0]), assets.getTexture(tabPaths[i][1]), false);
            // The tabs share the 720-unit width evenly: with four tabs each starts 180 further
            // right, at x 0, 180, 360 and 540, and all sit flush with the top.
            tabs[i].setPosition(i * 720f / tabs.length, Const.HEIGHT - tabs[i].getHeight());
            tabs[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    selectTab(index);
                }
            });
            stage.addActor(tabs[i]);
        }

        scrollPane = new ScrollPane(new Table());
        scrollPane.setScrollingDisabled(true, false);
        // The pane fills the area from the bottom of the screen up to the lower edge of the first
        // tab.
        scrollPane.setBounds(0, 0, Const.WIDTH, tabs[0].getY());
        stage.addActor(scrollPane);

        // The first listener only hides the window. The second hides it and then starts the
        // ad-reward unlock of wallpaperToUnlock.
        adRewardsWindow = new AdRewardsWindow(assets, stage, dialogSkin, Align.center, new WindowEventListener() {
            @Override
            public void windowButtonClicked() {
                adRewardsWindow.setVisibleWindow(false);
            }

            @Override
            public void windowDisabledButtonClicked() {
            }
        }, new WindowEventListener() {
            @Override
            public void windowButtonClicked() {
                adRewardsWindow.setVisibleWindow(false);
                unlockByAdReward(wallpaperToUnlock);
            }

            @Override
            public void windowDisabledButtonClicked() {
            }
        });

        // The app rater can open once per show(), over the list, and only when the platform
        // listener allows it.
        if (androidEventListener.canShowAppRater()) {
            showAppRater();
        }
    }

    private void showAppRater() {
        // A one-slot array lets the listeners below reach the window, which can only be built
        // after them because they are its constructor arguments. They are passed in the order
        // rate, close, dontShow.
        final AppraterWindow[] window = new AppraterWindow[1];
        WindowEventListener close = new WindowEventListener() {
            @Override
            public void windowButtonClicked() {
                window[0].setVisibleWindow(false);
            }

            @Override
            public void windowDisabledButtonClicked() {
            }
        };
        // Rate and Don't ask again post their event before hiding the window; close only hides it.
        WindowEventListener rate = new WindowEventListener() {
            @Override
            public void windowButtonClicked() {
                EventBus.getDefault().post(new EventRate());
                window[0].setVisibleWindow(false);
            }

            @Override
            public void windowDisabledButtonClicked() {
            }
        };
        WindowEventListener dontShow = new WindowEventListener() {
            @Override
            public void windowButtonClicked() {
                EventBus.getDefault().post(new AppRaterDontShow());
                window[0].setVisibleWindow(false);
            }

            @Override
            public void windowDisabledButtonClicked() {
            }
        };
        window[0] = new AppraterWindow(assets, stage, dialogSkin, Align.center, rate, close, dontShow);
        window[0].setVisibleWindow(true);
        // AppRaterShow is posted each time the window is opened.
        EventBus.getDefault().post(new AppRaterShow());
    }

    private void selectTab(int index) {
        // The menu tab never becomes active: it leaves the screen, and the other tabs keep their
        // state.
        if (index == TAB_MENU) {
            exit();
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setActive(i == index);
        }
        // This compares against the index saved before this call, so the saved scroll offset
        // survives only when the same tab is reopened, as show() does. For example, last tab 0 and
        // a tap on tab 1 resets the offset to 0.
        if (index != ScreenManager.getInstance().getLastTabIndex()) {
            ScreenManager.getInstance().setTemplatesScrollLastPosition(0);
        }
        ScreenManager.getInstance().setLastTabIndex(index);

        // The rank tab hides the list, calls resume() on the rating view and slides it to x 0. Any
        // other tab moves the rating view off screen again and rebuilds the list.
        scrollPane.setVisible(index != TAB_RANK);
        if (index == TAB_RANK) {
            ratingView.resume();
            ratingView.setX(0);
        } else {
            ratingView.setX(Const.WIDTH);
            fillList(index == TAB_BEST);
        }
    }

    /**
     * Two columns of list items; the best tab orders them by rank and shows each rank below it.
     */
    private void fillList(boolean isBestTab) {
        // A copy, so sorting for the best tab leaves the order of assets.wallpapers untouched.
        ArrayList<WallpaperData> wallpapers = new ArrayList<WallpaperData>(assets.wallpapers);
        if (isBestTab) {
            Collections.sort(wallpapers, new Comparator<WallpaperData>() {
                @Override
                public int compare(WallpaperData w1, WallpaperData w2) {
                    // The arguments are swapped to sort by descending rank: ranks 3, 7, 5 come out
                    // as 7, 5, 3. The sort is stable, so equal ranks keep their asset order.
                    return Integer.compare(w2.getRank(), w1.getRank());
                }
            });
        }

        Table table = (Table) scrollPane.getActor();
        // Drops the items of the previous tab before the new ones are added.
        table.clearChildren();
        for (final WallpaperData wallpaperData : wallpapers) {
            // This only clears the lock, based on the stored unlock flag. A wallpaper already
            // unlocked in memory is never locked again here.
            if (isUnlocked(wallpaperData)) {
                wallpaperData.setLocked(false);
            }
            final ListItem listItem = new ListItem(assets, isBestTab);
            listItem.setWallpaperData(wallpaperData);
            final CustomTemplateButton button = new CustomTemplateButton(assets.getTextureDrawable(Paths.Placholder), wallpaperData, assets);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onWallpaperClicked(wallpaperData);
                }
            });
            listItem.setImageButton(button);
            listItem.add(button).size(300, 450);
            // Best-tab items get 90 units of bottom padding instead of 20, which leaves space for
            // the rank shown below each.
            table.add(listItem).pad(20, 20, isBestTab ? 90 : 20, 20);
            // The count is taken after adding, so a row ends at 2, 4, 6 cells, giving two columns.
            // An odd last item sits alone in its row.
            if (table.getCells().size % 2 == 0) {
                table.row();
            }
        }
        // Layout runs first so the pane knows its content height. Then the saved offset is
        // applied, and the visual scroll jumps there without animating.
        scrollPane.layout();
        scrollPane.setScrollY(ScreenManager.getInstance().getTemplatesScrollLastPosition());
        scrollPane.updateVisualScroll();
    }

    private void onWallpaperClicked(final WallpaperData wallpaperData) {
        // Saved before any branch, so coming back from the preview or the menu restores this
        // offset.
        ScreenManager.getInstance().setTemplatesScrollLastPosition(scrollPane.getScrollY());
        // The order matters. Cross-promo entries go out as an event, and locked ones open the
        // reward window. A wallpaper opens in the preview only when both its video and its saved
        // data exist on external storage; otherwise it is downloaded first.
        if (wallpaperData.isCMAd()) {
            EventBus.getDefault().post(new EventCMAdClicked(wallpaperData));
        } else if (wallpaperData.isLocked()) {
            wallpaperToUnlock = wallpaperData;
            adRewardsWindow.setVisibleWindow(true);
        } else if (Gdx.files.external(wallpaperData.getWallpaperPath()).exists()
                && Gdx.files.external(wallpaperData.getSavedDataPath()).exists()) {
            ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_PREVIEW, wallpaperData);
        } else {
            downloadWallpaper(wallpaperData);
        }
    }

    private void downloadWallpaper(final WallpaperData wallpaperData) {
        // The final outcome listener, shared by both stages. Its callbacks are posted with
        // postRunnable, so the screen change and the toast run on the render thread.
        final DownloadListener resultListener = new DownloadListener() {
            @Override
            public void downloadEndedSuccess() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ScreenManager.getInstance().showScreen(ScreenEnum.SCREEN_PREVIEW, wallpaperData);
                    }
                });
            }

            @Override
            public void downloadEndedFalse() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        toast("Wallpaper download failed. Try later");
                    }
                });
            }
        };
        // Stage one downloads the video and its thumbnail, and only on success does stage two save
        // the frame. A failure in either stage ends in the same toast.
        androidEventListener.downloadWallpaper(wallpaperData.getWallpaperUrl(), wallpaperData.getWallpaperThumbUrl(), new DownloadListener() {
            @Override
            public void downloadEndedSuccess() {
                // The frame is saved next to the downloaded video and shown by the preview.
                androidEventListener.saveVideoFrame(wallpaperData, resultListener);
            }

            @Override
            public void downloadEndedFalse() {
                resultListener.downloadEndedFalse();
            }
        });
    }

    private void unlockByAdReward(final WallpaperData wallpaperData) {
        // Two events are logged: one when the unlock starts and one after the reward is earned.
        androidEventListener.logAdrewardUnlockEvents("adreward_unlock_clicked");
        androidEventListener.checkAdRewardAvailability(new AdRewardAvailabiltyListener() {
            @Override
            public void onFailed() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        toast("No video available. Try later");
                    }
                });
            }

            @Override
            public void onLoaded() {
                // Reached only when a rewarded video is available. The wallpaper is unlocked only
                // on actionSuccess; a stopped or failed ad leaves it locked.
                androidEventListener.loadAdRewards(new AdRewardActionListener() {
                    @Override
                    public void actionSuccess() {
                        androidEventListener.logAdrewardUnlockEvents("adreward_unlocked");
                        // The flag is flushed at once so that isUnlocked finds it whenever a list
                        // is filled later. The in-memory flags are also cleared for later taps in
                        // this session.
                        Const.prefs.putBoolean(getUnlockKey(wallpaperData), true);
                        Const.prefs.flush();
                        wallpaperData.setLocked(false);
                        wallpaperData.setLockedByAdrewards(false);
                    }

                    @Override
                    public void actionStopped() {
                    }

                    @Override
                    public void actionFailed() {
                    }
                });
            }
        });
    }

    /**
     * The same "Background <name>" key the menu sets when it unlocks a downloaded wallpaper.
     */
    private String getUnlockKey(WallpaperData wallpaperData) {
        // Drops the last four characters of the file name, so sea.mp4 gives the key Background
        // sea.
        String name = getFileNameFromUrl(wallpaperData);
        return "Background " + name.substring(0, name.length() - 4);
    }

    private boolean isUnlocked(WallpaperData wallpaperData) {
        // Cross-promo entries and entries with no URL never count as unlocked. The URL check runs
        // before the key is built.
        return !wallpaperData.isCMAd() && wallpaperData.getWallpaperUrl() != null && Const.prefs.getBoolean(getUnlockKey(wallpaperData), false);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        stage.act(delta);
        stage.draw();
        // The tween manager is stepped with the same delta as the stage.
        Assets.getTweenManager().update(delta);

        // The back key is caught in show(), so it reaches this check and leaves through the same
        // interstitial path as the menu tab.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            exit();
        }
    }

    @Override
    public void show() {
        super.show();
        ScreenManager.getInstance().setScreenLocation(ScreenLocation.SCREEN_WALLPAPERS_LIST);
        // The listener and the stage setup must come before selectTab, which uses the tabs, the
        // scroll pane and the rating view.
        androidEventListener = ScreenManager.getInstance().getAndroidEventListener();

        initStage();
        selectTab(ScreenManager.getInstance().getLastTabIndex());

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        EventBus.getDefault().post(new EventLogScreenName("WallpapersScreen"));
    }
}
