/*
 * Hosts the libGDX game inside a data-bound layout and does the Android work the game asks for,
 * either through direct AndroidEventListener calls or through EventBus events caught by the
 * onEvent methods. onCreate builds the ads, billing and cross-promo managers and registers for
 * events, and onDestroy undoes this in reverse. Calls from the GL thread that touch views are
 * posted to the UI thread, downloads and frame grabs run on their own threads, and results go back
 * through listener callbacks. Some state links separate calls: loadCrosspromo fills
 * shownCrossPromo for later click events, and a permission check stores the screen location until
 * Android answers. Premium status comes either from a flag saved after a no-ads purchase is seen
 * or from a live billing check.
 */
package com.jalbeza.lw.videowallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.StreamUtils;
import com.jalbeza.lw.videowallpaper.assets.Paths;
import com.jalbeza.lw.videowallpaper.data.LinkedAd;
import com.jalbeza.lw.videowallpaper.data.ScreenLocation;
import com.jalbeza.lw.videowallpaper.events.EventCMAdClicked;
import com.jalbeza.lw.videowallpaper.events.EventCheckPermissions;
import com.jalbeza.lw.videowallpaper.events.EventClickCrossPromo;
import com.jalbeza.lw.videowallpaper.events.EventException;
import com.jalbeza.lw.videowallpaper.events.EventPermissionAccess;
import com.jalbeza.lw.videowallpaper.events.EventPurchase;
import com.jalbeza.lw.videowallpaper.events.EventShareApp;
import com.jalbeza.lw.videowallpaper.events.EventShareImage;
import com.jalbeza.lw.videowallpaper.events.EventShowHideBanner;
import com.jalbeza.lw.videowallpaper.events.logs.EventAnalytics;
import com.jalbeza.lw.videowallpaper.events.logs.EventLogLauncher;
import com.jalbeza.lw.videowallpaper.events.logs.EventLogScreenName;
import com.jalbeza.lw.videowallpaper.iab.BillingManager;
import com.jalbeza.lw.videowallpaper.listeners.AdRewardActionListener;
import com.jalbeza.lw.videowallpaper.listeners.AdRewardAvailabiltyListener;
import com.jalbeza.lw.videowallpaper.listeners.AndroidEventListener;
import com.jalbeza.lw.videowallpaper.listeners.DownloadListener;
import com.jalbeza.lw.videowallpaper.listeners.InterstitialAdActionListener;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterFeedback;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterRate;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterDontShow;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterShow;
import com.jalbeza.lw.videowallpaper.rate.events.EventRate;
import com.jalbeza.lw.videowallpaper.wallpaper.VideoWallpaperService;
import com.jalbeza.lw.waterfall.databinding.AndroidLauncherLayoutBinding;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.ActionAdRewardListener;
import com.tellato.android.ads.AdsManager;
import com.tellato.android.ads.gdpr.GdprActivity;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.ClickAdsRx;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.tellato.apprater.AppRater;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The libGDX host activity: shows the game (Launcher) in android_launcher_layout, owns the ads and
 * billing managers, and does the Android side of what the screens ask for, through
 * AndroidEventListener or the events they post.
 */
public class AndroidLauncher extends AndroidApplication implements AndroidEventListener, BillingManager.BillingUpdatesListener, Const {

    /**
     * These request codes tell the two result callbacks apart: REQUEST_STORAGE is matched in
     * onRequestPermissionsResult and REQUEST_GDPR in onActivityResult.
     */
    private static final int REQUEST_STORAGE = 2;
    private static final int REQUEST_GDPR = 3;
    /**
     * The app's Play licence key is not part of this code; without it every purchase fails the
     * signature check, as BillingManager.handlePurchase requires.
     */
    private static final String BASE64_PUBLIC_KEY = "";

    /**
     * Set in onCreate. UI-thread runnables use it, and getBannerHeight reads it directly on the
     * caller's thread.
     */
    private AndroidLauncherLayoutBinding binding;
    private AdsManager adsManager;
    private BillingManager billingManager;
    private DownloadAdsRx downloadAdsRx;
    /**
     * Holds only the ads whose icon loaded, in load order, so click indexes line up with shown
     * rows. Example: for ads A, B, C where B's icon fails, this holds A and C, and index 1 means
     * C.
     */
    private final List<com.jalbeza.crosspromo.dto.LinkedAd> shownCrossPromo = new ArrayList<>();
    /**
     * The permission result callback carries no screen location, so the one from the request is
     * kept here until the answer arrives.
     */
    private ScreenLocation permissionScreenLocation;
    /**
     * Set on the calling thread when an interstitial starts and cleared on the GL thread just
     * before its action runs.
     */
    private boolean interstitialPending;
    /**
     * Only touched inside UI-thread runnables. It makes sure the banner ad is requested just once
     * per activity instance.
     */
    private boolean bannerLoaded;

    /**
     * Gdx.files.external is the external storage root, as Paths and VideoWallpaperService take it.
     */
    @Override
    protected AndroidFiles createFiles() {
        // The override points Gdx.files.external at the storage root instead of the app's own
        // external folder. The trailing slash lets relative paths be joined by plain
        // concatenation.
        return new DefaultAndroidFiles(getAssets(), this, true) {
            @Override
            protected String initExternalFilesPath(ContextWrapper contextWrapper) {
                return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to exist before anything below it, because both the button listener and
        // the game view are attached to its views.
        binding = AndroidLauncherLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adsManager = new AdsManager(this, false);
        billingManager = new BillingManager(this, BASE64_PUBLIC_KEY, this);
        downloadAdsRx = new DownloadAdsRx(this, AdLocations.launcher);
        // Registration makes the @Subscribe methods live. It must be matched by the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);

        // The same button serves as the reset button and the consent icon, as the show and hide
        // methods further down reveal.
        binding.buttonSaveRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for consent again; the launcher restarts with the new choice.
                startActivityForResult(new Intent(AndroidLauncher.this, GdprActivity.class), REQUEST_GDPR);
            }
        });

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // The game view is placed inside the layout's helper container rather than made the whole
        // content. This way the banner container and button stay part of the same screen, and this
        // activity acts as the game's AndroidEventListener.
        binding.layoutGdxHelper.addView(initializeForView(new Launcher(this), config));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful consent screen rebuilds the activity. The rebuild runs onCreate again
        // with new managers. A cancelled consent screen leaves everything as it was.
        if (requestCode == REQUEST_GDPR && resultCode == RESULT_OK) {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
        billingManager.resume();
    }

    @Override
    protected void onPause() {
        // Ads are paused before the framework pause, while the activity is still fully active.
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no event handler can run while the managers below are being
        // torn down.
        EventBus.getDefault().unregister(this);
        adsManager.onDestroy(this);
        billingManager.destroy();
        super.onDestroy();
    }

    // AndroidEventListener

    @Override
    public boolean noAdsActive() {
        return isPremium();
    }

    @Override
    public float megabytesAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Dividing by a float keeps the fraction. Example: 524288000 available bytes divided by
        // 1048576 gives 500.0 megabytes.
        return stat.getAvailableBytes() / (1024f * 1024f);
    }

    @Override
    public boolean isPremium() {
        // The two checks are joined with or, so a premium flag saved earlier counts even if
        // billing currently reports no purchase.
        return adsManager.isPremium() || billingManager.checkPurchase(SKU_no_ads);
    }

    /**
     * Called from the GL thread; the action runs there once the interstitial is over. Requests made
     * while one is pending are dropped, so the loading screen's repeated calls show one ad.
     */
    @Override
    public void loadInterstitialWithAction(final InterstitialAdActionListener action) {
        if (interstitialPending) {
            return;
        }
        interstitialPending = true;
        adsManager.showInterstitial(this, new ActionAdListener() {
            @Override
            public void startAction() {
                // Clearing the flag inside the same runnable as the action means a new
                // interstitial request is accepted only after the previous action has run on the
                // GL thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        interstitialPending = false;
                        action.startAction();
                    }
                });
            }
        });
    }

    @Override
    public void loadAdRewards(final AdRewardActionListener action) {
        // The reward type and amount are dropped. Unlike the interstitial action, these results
        // are not posted to the GL thread; they run on whatever thread AdsManager calls back on.
        adsManager.showAdReward(this, new ActionAdRewardListener() {
            @Override
            public void startActionSuccess(String rewardType, int rewardAmount) {
                action.actionSuccess();
            }

            @Override
            public void startActionFailed() {
                action.actionFailed();
            }
        });
    }

    @Override
    public void checkAdRewardAvailability(final AdRewardAvailabiltyListener listener) {
        // The availability check is started from the UI thread. The listener is then called from
        // AdsManager's callbacks as they arrive.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsManager.checkAdrewardsAvailableCallback(AndroidLauncher.this, new AdsManager.AdRewardCallback() {
                    @Override
                    public void onLoaded() {
                        listener.onLoaded();
                    }

                    @Override
                    public void onFailed() {
                        listener.onFailed();
                    }
                }, 5000);
            }
        });
    }

    @Override
    public void logAdrewardUnlockEvents(String event) {
        // The string is used as the analytics event name exactly as given, with no parameters.
        FirebaseAnalytics.getInstance(this).logEvent(event, null);
    }

    /**
     * Writes the first frame of the downloaded video as the PNG the list and rating view show.
     */
    @Override
    public void saveVideoFrame(final WallpaperData wallpaper, final DownloadListener listener) {
        // Both paths are resolved against the external root from createFiles, on the calling
        // thread and before the worker starts.
        final File video = Gdx.files.external(wallpaper.getWallpaperPath()).file();
        final File frame = Gdx.files.external(wallpaper.getSavedDataPath()).file();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                OutputStream out = null;
                try {
                    retriever.setDataSource(video.getAbsolutePath());
                    // Time zero asks for a frame at the very start of the video. The call may
                    // return null, which the next check handles.
                    Bitmap bitmap = retriever.getFrameAtTime(0);
                    out = new FileOutputStream(frame);
                    // A missing bitmap and a failed PNG write both throw here, so they take the
                    // same failure path as I/O errors.
                    if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw new IllegalStateException("No frame in " + video);
                    }
                    // The stream is closed before success is reported, so the PNG is fully written
                    // by the time the listener runs.
                    StreamUtils.closeQuietly(out);
                    listener.downloadEndedSuccess();
                } catch (Exception e) {
                    // StreamUtils.closeQuietly also accepts the null stream left when
                    // setDataSource or getFrameAtTime failed.
                    StreamUtils.closeQuietly(out);
                    EventBus.getDefault().post(new EventException(e));
                    listener.downloadEndedFalse();
                } finally {
                    try {
                        // Runs on every path. Its own exception is swallowed so it cannot replace
                        // the outcome already reported to the listener.
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }

    /**
     * Stores downloaded bytes under the file name of the address they came from.
     */
    @Override
    public void saveDownloadedFile(byte[] fileBytes, String internalFileName, DownloadListener listener) {
        try {
            // Overwrites any file of the same name, because append is false. Only the last path
            // segment of internalFileName is used as the name.
            downloadedFile(internalFileName).writeBytes(fileBytes, false);
            listener.downloadEndedSuccess();
        } catch (Exception e) {
            EventBus.getDefault().post(new EventException(e));
            listener.downloadEndedFalse();
        }
    }

    /**
     * Downloads the video and its thumbnail into the download folder.
     */
    @Override
    public void downloadWallpaper(final String url, final String internalFileName, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The two addresses are fetched in order. The first failure stops the loop and
                    // reports failure once, and success is reported only after both are written.
                    for (String address : Arrays.asList(url, internalFileName)) {
                        InputStream in = new URL(address).openStream();
                        try {
                            // Streams straight to disk, replacing any file of the same name.
                            downloadedFile(address).write(in, false);
                        } finally {
                            StreamUtils.closeQuietly(in);
                        }
                    }
                    listener.downloadEndedSuccess();
                } catch (Exception e) {
                    EventBus.getDefault().post(new EventException(e));
                    listener.downloadEndedFalse();
                }
            }
        }).start();
    }

    private FileHandle downloadedFile(String address) {
        // Example: the address a/b/clip.mp4 gives the name clip.mp4 under
        // Paths.DownloadedWallpaperPath. An address with no slash gives lastIndexOf of -1, so
        // substring starts at 0 and the whole string is kept.
        return Gdx.files.external(Paths.DownloadedWallpaperPath + address.substring(address.lastIndexOf("/") + 1));
    }

    @Override
    public void showBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first show loads the AdMob banner into the container. Later calls only make
                // it visible again.
                if (!bannerLoaded) {
                    bannerLoaded = true;
                    adsManager.loadAdmobBanner(AndroidLauncher.this, binding.bannerContainer, null);
                }
                binding.bannerContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.bannerContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getBannerHeight() {
        // Read without posting to the UI thread. Android reports 0 until the container has been
        // laid out.
        return binding.bannerContainer.getHeight();
    }

    /**
     * Called on the GL thread: the saved or bundled cross-promo apps with their icons as textures.
     */
    @Override
    public List<LinkedAd> loadCrosspromo() {
        List<LinkedAd> linkedAds = new ArrayList<LinkedAd>();
        // Cleared before loading so indexes from the previous menu can't point into the new one.
        shownCrossPromo.clear();
        List<com.jalbeza.crosspromo.dto.LinkedAd> ads = downloadAdsRx.loadLocalAds();
        // With no local ads, both the returned list and shownCrossPromo stay empty.
        if (ads == null) {
            return linkedAds;
        }
        for (com.jalbeza.crosspromo.dto.LinkedAd ad : ads) {
            Texture texture = null;
            InputStream in = null;
            try {
                // A bundled or saved ad's icon is an android.resource address, a downloaded one's a web one.
                in = ad.getImgResource().startsWith("http") ? new URL(ad.getImgResource()).openStream()
                        : getContentResolver().openInputStream(Uri.parse(ad.getImgResource()));
                byte[] bytes = StreamUtils.copyStreamToByteArray(in);
                // Decodes the PNG or JPEG bytes. The Texture then copies the pixels to the GPU, so
                // the pixmap can be disposed right after.
                Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                texture = new Texture(pixmap);
                pixmap.dispose();
                // Reached only when the texture was built, which keeps shownCrossPromo limited to
                // rows that have an icon.
                shownCrossPromo.add(ad);
            } catch (Exception e) {
                // A bad icon is reported, and the loop goes on to the next ad.
                EventBus.getDefault().post(new EventException(e));
            } finally {
                StreamUtils.closeQuietly(in);
            }
            // Every ad is returned, including those whose icon failed; those carry a null texture.
            // The click index counts only the ones with a texture, through shownCrossPromo.
            linkedAds.add(new LinkedAd(ad.getId(), ad.getLink(), ad.getTitle(), ad.getName(), texture));
        }
        return linkedAds;
    }

    @Override
    public void setWallpaper(WallpaperData wallpaper) {
        // Opens the system live-wallpaper preview with VideoWallpaperService already chosen, and
        // leaves the final choice to the user.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, VideoWallpaperService.class));
        startActivity(intent);
    }

    @Override
    public boolean isNetAvailable() {
        return CMTools.isNetAvailable(this);
    }

    @Override
    public boolean canShowAppRater() {
        return AppRater.getInstance().canShowDialog(this);
    }

    @Override
    public String getDeviceLocale() {
        // Returns only the language code, for example "en", and no country.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void rateWallpaper(String packageName) {
        Bundle bundle = new Bundle();
        // The wallpaper's package name goes under the "wallpaper" parameter of the
        // "wallpaper_liked" event.
        bundle.putString("wallpaper", packageName);
        FirebaseAnalytics.getInstance(this).logEvent("wallpaper_liked", bundle);
    }

    @Override
    public void showResetButton() {
        setRestartButtonVisibility(View.VISIBLE);
    }

    @Override
    public void hideResetButton() {
        setRestartButtonVisibility(View.GONE);
    }

    /**
     * The consent (GDPR) entry of the menu is the same button as the reset one.
     */
    @Override
    public void showDdprIcon() {
        setRestartButtonVisibility(View.VISIBLE);
    }

    @Override
    public void hideDdprIcon() {
        setRestartButtonVisibility(View.GONE);
    }

    private void setRestartButtonVisibility(final int visibility) {
        // Posted to the UI thread because the game calls the show and hide methods from the GL
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.buttonSaveRestart.setVisibility(visibility);
            }
        });
    }

    @Override
    public boolean isBillingManagerInitialized() {
        // Compares against BillingManager's own not-initialized code, so any other response code
        // counts as initialized.
        return billingManager.getBillingClientResponseCode() != BillingManager.BILLING_MANAGER_NOT_INITIALIZED;
    }

    // BillingManager.BillingUpdatesListener

    @Override
    public void onBillingClientSetupFinished() {
        // Asks for details of the IAB_Items products as in-app items. The first entry that comes
        // back is stored under SKU_no_ads, and a null or empty answer leaves the map as it was.
        billingManager.querySkuDetailsAsync("inapp", Arrays.asList(IAB_Items), new h2.h_2() {
            @Override
            public void onProductDetailsResponse(d_2 result, List<e_2> list) {
                // Queried one product, so the details answer it.
                if (list != null && !list.isEmpty()) {
                    billingManager.getSkuDetailsMap().put(SKU_no_ads, list.get(0));
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, int responseCode) {
        // Both purchase callbacks ignore the response code and the list and simply check the
        // no-ads purchase again.
        checkNoAdsPurchase();
    }

    @Override
    public void onQueryInventoryCompleted(int responseCode, List<Purchase> purchaseList) {
        checkNoAdsPurchase();
    }

    @Override
    public void onConsumeFinished(Purchase purchase, d_2 result) {
    }

    private void checkNoAdsPurchase() {
        // Once the purchase is seen, the premium flag is saved through adsManager, so isPremium
        // stays true through its first check, and the banner is hidden.
        if (billingManager.checkPurchase(SKU_no_ads)) {
            adsManager.savePremium(this, true);
            hideBanner();
        }
    }

    // Events posted by the screens

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCheckPermissions event) {
        // Stored before the branch, so the location is ready for either the immediate answer or
        // the later permission callback.
        permissionScreenLocation = event.getScreenLocation();
        // The download folder is the app's own external folder, which needs no permission from
        // Android 10 on; WRITE_EXTERNAL_STORAGE is asked for on older versions only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(new EventPermissionAccess(true, permissionScreenLocation));
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            // An empty grantResults array, which Android gives when the request is interrupted,
            // counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            EventBus.getDefault().post(new EventPermissionAccess(granted, permissionScreenLocation));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventPurchase event) {
        // The product id comes from the event and is always bought as an in-app item.
        billingManager.initiatePurchaseFlow(this, event.getSku_item(), "inapp");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventShareApp event) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shares the store page address of this app's own package.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Shares the wallpaper file; the application's empty VM policy lets a file address leave the
     * app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventShareImage event) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        // The event's path is resolved against the external root from createFiles and shared as an
        // MP4 file address.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Gdx.files.external(event.getPhotoPath()).file()));
        startActivity(Intent.createChooser(intent, "Share"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventShowHideBanner event) {
        // A show request from a premium user also hides the banner, so the banner never appears
        // while noAdsActive is true.
        if (event.isShow() && !noAdsActive()) {
            showBanner();
        } else {
            hideBanner();
        }
    }

    /**
     * The index counts the rows the menu shows, which are the apps whose icon loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventClickCrossPromo event) {
        // The index must be below the number of ads whose icon loaded in the last loadCrosspromo
        // call.
        com.jalbeza.crosspromo.dto.LinkedAd ad = shownCrossPromo.get(event.getIndex());
        new ClickAdsRx(this, ad);
        openLink(ad.getLink());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCMAdClicked event) {
        openLink(event.getWallpaperData().getAdUrl());
    }

    private void openLink(String link) {
        try {
            // Any failure to start the viewer, such as no app able to open the address, shows a
            // short toast instead of ending the activity.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            Toast.makeText(this, "Can't open " + link, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRate event) {
        // This and the next rater handlers pass their events on to AppRater, and the star rating
        // and feedback message go along unchanged.
        AppRater.getInstance().logClickYes(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppRaterDontShow event) {
        AppRater.getInstance().logClickDontShow(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppRaterShow event) {
        AppRater.getInstance().logShowDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppRaterRate event) {
        AppRater.logRaterRate(this, event.getStars());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppRaterFeedback event) {
        AppRater.logRaterFeedback(this, event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventLogScreenName event) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", event.getScreenName());
        // Logged as the "screen_view" event with the name under "screen_name".
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventLogLauncher event) {
        FirebaseAnalytics.getInstance(this).logEvent(event.getKey(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventAnalytics event) {
        Bundle bundle = new Bundle();
        bundle.putString("value", event.getValue());
        // The event's value is sent under the "value" parameter.
        FirebaseAnalytics.getInstance(this).logEvent(event.getEvent(), bundle);
    }

    /**
     * BACKGROUND mode keeps Crashlytics off the main thread: events posted from the main thread
     * are delivered on a background thread, and events posted from other threads are delivered on
     * the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EventException event) {
        FirebaseCrashlytics.getInstance().recordException(event.getException());
    }
}
