/*
 * Loads and shows AdMob banners, interstitials and rewarded ads for one activity, and skips
 * banners and interstitials while a premium flag read from preferences is set. Construction copies
 * the remote config "mediation" and "ads" values into preferences and parses the stored "ads" JSON
 * into an AdsManagerConfig. It then swaps in test unit ids on test devices and debug builds and
 * initializes the Mobile Ads SDK, whose completion preloads one interstitial and one rewarded ad.
 * The id-array constructor also preloads one interstitial per id into a map, while the other
 * constructor starts cross promotion instead. Each show path hands the caller's listener to the
 * SDK callbacks and starts a reload once an ad is shown or fails to show, so the held ads are
 * refilled asynchronously. Hosts forward onResume, onPause and onDestroy so the current banner
 * follows the activity lifecycle.
 */
package com.tellato.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowMetrics;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tellato.android.common.tools.Anayltics;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.tellato.android.sb.cross_promo.CrossPromoUtils;
import com.tellato.gallery_library.helpers.Preferences;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AdsManager {
    private final String TAG = "AdsManager";
    /**
     * The banner most recently created by a load method. onResume, onPause and onDestroy act only
     * on this one, and the load methods destroy it before replacing it when it sits in the
     * container being reloaded.
     */
    private AdView adView;
    /**
     * Ad unit ids given to the first constructor. With the second constructor this is null, so
     * initInterstitials loads nothing.
     */
    private String[] interstitalIds;
    /**
     * The single preloaded interstitial for the id-less showInterstitial. It is null until a load
     * succeeds, and becomes null again from the moment an ad is shown or fails to show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Parsed in initAds. It is null when the JSON could not be parsed, in which case the SDK
     * initialization and its preloads are skipped.
     */
    private AdsManagerConfig adsManagerConfig;
    /**
     * The activity given to the constructor, used for preference reads, remote config copies and
     * every interstitial and rewarded load.
     */
    private Activity context;
    /**
     * Latest loaded rewarded ad. Showing it does not clear this field; a completed reload replaces
     * it and a failed load sets it to null.
     */
    private RewardedAd rewardedAd;
    /**
     * In-memory premium flag, read from preferences in initAds and onResume and written by
     * savePremium.
     */
    private boolean premium;
    private ConsentInformation.ConsentStatus consentStatus;
    private boolean isEEATeritory;

    private boolean isInterstitialByIdEnabled;
    /**
     * Maps each caller-supplied interstitial id to its last loaded ad. Entries are added as loads
     * complete and are replaced, never removed, by later loads of the same id.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<>();

    /**
     * Posts the timeout of checkAdrewardsAvailableCallback, and is non-null only while a timeout
     * is pending.
     */
    private Handler adRewardsHandler;
    private Handler handler;

    /**
     * Callback waiting for a rewarded ad. fireAdRewarCallback notifies it at most once and then
     * clears it.
     */
    private AdRewardCallback adRewardCallback;

    // Test IDs
    private String admobAdRewardIdTest = "ca-app-pub-3940256099942544/5224354917";
    private String admobInterstitalIdTest = "ca-app-pub-3940256099942544/1033173712";
    private String admobBannerIdTest = "ca-app-pub-3940256099942544/6300978111";
    private String admobAppIdTest = "ca-app-pub-3940256099942544~3347511713";

    // Preferences keys
    private String PrefsPremiumKey = "prefs-premium-key";
    /**
     * Passed as the last argument of every Preferences call for the premium flag and the remote
     * config copies, keeping them apart from the "prefs" used by the frequency counter.
     */
    private String PrefsGlobalAdsKey = "prefs-global-ads-key";

    /**
     * Remote config keys, also reused as preference keys when loadDataFromRC copies their values.
     */
    private String RC_mediation = "mediation";
    private String RC_ads = "ads";

    /***
     * AdsManager constructor
     * @param context
     * @param interstitalIds
     */
    public AdsManager(Activity context, String[] interstitalIds, boolean childDirected) {
        // The activity must be stored before initAds, which reads preferences and starts ad loads
        // with it.
        this.context = context;

        isInterstitialByIdEnabled = true;
        this.interstitalIds = interstitalIds;

        // The interstitial loads started next begin at once; they do not wait for the SDK
        // initialization begun in initAds.
        initAds(childDirected);
        initInterstitials();
    }

    /***
     * AdsManager constructor
     * @param context
     */
    @SuppressLint("MissingPermission")
    public AdsManager(Activity context, boolean childDirected) {
        this.context = context;

        initAds(childDirected);
        // Cross promotion runs only with this constructor. interstitalIds stays null here, so the
        // id-based showInterstitial always falls back to startAction.
        initCrossPromo(context);
    }

    /***
     * AdsManager buildAdRequest
     * @return
     */
    private AdRequest getAdRequest() {
        // Build our ad request builder
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Build the ad request
        return adRequestBuilder.build();
    }

    /**
     * Get AdSize from activity and relative layout
     * @param activity
     * @param adViewContainer
     * @return
     */
    private AdSize getAdSize(Activity activity, RelativeLayout adViewContainer) {
        // Converts the container width in pixels to dp for the adaptive banner. For example, 1080
        // px at density 2.75 gives (int)392.7 = 392 dp.
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        int adWidth;
        Rect bounds = null;
        // From API 30 the current window bounds are used. Older versions read the default
        // display's metrics and wrap width and height in a Rect at the origin, so bounds.width()
        // below works for both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            bounds = windowMetrics.getBounds();
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;


            bounds = new Rect(0, 0, width, height);
        }

        // A container that has not been laid out yet reports a width of 0.
        int adWidthPixels = adViewContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = bounds.width();
        }

        float density = activity.getResources().getDisplayMetrics().density;
        adWidth = (int) (adWidthPixels / density);

        // The SDK picks the banner height that fits this dp width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Admob banner collapsible
     * @param context
     * @param relativeLayout
     * @param adListener
     */
    public void loadCollapsibleAdmobBanner(Activity context,  RelativeLayout relativeLayout, AdListener adListener) {
        // Does nothing for premium users or when the config failed to load.
        if (!isPremium() && adsManagerConfig != null) {
            // runOnUiThread runs the block immediately when already on the UI thread and posts it
            // otherwise, so this method can be called from any thread.
            context.runOnUiThread(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    // Existing views are removed first so repeated loads do not stack banners; the
                    // banner this manager placed there is destroyed. The adView field is replaced,
                    // so lifecycle calls reach only the newest banner.
                    if (adView != null && adView.getParent() == relativeLayout) {
                        adView.destroy();
                    }
                    relativeLayout.removeAllViews();

                    // When the id is missing, no request is made and the container stays empty,
                    // since its views were removed above.
                    if (adsManagerConfig.getAdmobBannerCollapsibleId() == null) {
                        CMLog.w(TAG, "Admob banner load error: admob collapsible banner ID is null");
                    } else {
                        CMLog.d(TAG, "Loading banner: " + adsManagerConfig.getAdmobBannerCollapsibleId());
                        adView = new AdView(context);
                        adView.setAdUnitId(adsManagerConfig.getAdmobBannerCollapsibleId());

                        // Compute adaptive banner ad size.
                        AdSize adSize = computeAdSize(context, relativeLayout);
                        // The width comes from the container, or from the screen when the
                        // container has not been laid out, so calling this after layout sizes the
                        // banner to the container.
                        adView.setAdSize(adSize);
                        // Set the adListener.
                        adView.setAdListener(adListener);

                        Bundle extras = new Bundle();
                        // This network extra asks AdMob for a collapsible banner anchored at the
                        // bottom; the plain banner paths send no extras.
                        extras.putString("collapsible", "bottom");

                        AdRequest adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();


                        // Here the view is attached before loadAd, whereas loadAdmobBanner
                        // attaches it after starting the load.
                        relativeLayout.addView(adView);
                        // The load is asynchronous; its outcome reaches only the caller's
                        // AdListener.
                        adView.loadAd(adRequest);
                    }
                }
            });
        }
    }

    /**
     * Admob banner normal
     * @param context
     * @param relativeLayout
     * @param adListener
     */
    public void loadAdmobBanner(Activity context, RelativeLayout relativeLayout, AdListener adListener) {
        // Same guards as the collapsible banner: no work for premium users or without a parsed
        // config.
        if (!isPremium() && adsManagerConfig != null) {
            context.runOnUiThread(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    // Teardown matches the collapsible banner, so either kind of banner can
                    // replace the other in the same container.
                    if (adView != null && adView.getParent() == relativeLayout) {
                        adView.destroy();
                    }
                    relativeLayout.removeAllViews();

                    if (adsManagerConfig.getAdmobBannerId() == null) {
                        CMLog.w(TAG, "Admob banner load error: admob banner ID is null");
                    } else {
                        CMLog.d(TAG, "Loading banner: " + adsManagerConfig.getAdmobBannerId());
                        adView = new AdView(context);
                        // Fixed standard banner size, not the adaptive size used by
                        // loadCollapsibleAdmobBanner.
                        adView.setAdSize(AdSize.BANNER);
                        adView.setAdUnitId(adsManagerConfig.getAdmobBannerId());

                        adView.setAdListener(adListener);

                        // Create an ad request.
                        AdRequest adRequest = buildAdRequest();

                        adView.loadAd(adRequest);
                        relativeLayout.addView(adView);
                    }
                }
            });
        }

    }

    /***
     * Admob banner normal with the given placement id; the test banner id is used when it is null
     * or on test devices and debug builds
     * @param context
     * @param relativeLayout
     * @param adListener
     * @param bannerPlacementId
     */
    public void loadAdmobBanner(Activity context, RelativeLayout relativeLayout, AdListener adListener, String bannerPlacementId) {
        // Only the premium flag is checked. A parsed config is not needed because the placement id
        // comes from the caller.
        if (!isPremium()) {
            context.runOnUiThread(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    if (adView != null && adView.getParent() == relativeLayout) {
                        adView.destroy();
                    }
                    relativeLayout.removeAllViews();

                    if (bannerPlacementId != null) {
                        CMLog.d(TAG, "Banner placement id: " + bannerPlacementId);
                    }

                    adView = new AdView(context);
                    adView.setAdSize(AdSize.BANNER);

                    // The caller's id is used only when it is non-null on a release build and a
                    // non-test device. For example, a debug build passing "abc" still loads the
                    // test banner id, as does any build passing null.
                    if (bannerPlacementId != null && !CMTools.isCMTestDevice(context) && !CMTools.isDebugBuild) {
                        adView.setAdUnitId(bannerPlacementId);
                    } else {
                        adView.setAdUnitId(admobBannerIdTest);
                    }

                    adView.setAdListener(adListener);

                    // Create an ad request.
                    AdRequest adRequest = buildAdRequest();

                    adView.loadAd(adRequest);
                    relativeLayout.addView(adView);
                }
            });
        }
    }

    /**
     * Load admob interstitial
     */
    @SuppressLint("MissingPermission")
    private void initInterstitialAd() {
        // Requires adsManagerConfig to be non-null. When the interstitial id is null, nothing is
        // requested and interstitialAd keeps its current value. This runs after SDK initialization
        // and again after every show or failed show of the single interstitial.
        if (adsManagerConfig.getAdmobInterstitialId() != null) {
            CMLog.d(TAG, "Init interstitial: " + adsManagerConfig.getAdmobInterstitialId());
            AdRequest adRequest = buildAdRequest();
            InterstitialAd.load(
                context
                , adsManagerConfig.getAdmobInterstitialId()
                , adRequest
                , new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        // A later successful load overwrites this slot, so at most one
                        // interstitial is held.
                        interstitialAd = ad;
                        CMLog.d(TAG, "Interstitial ad loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                        CMLog.d(TAG, "Interstitial ad failed to load: " + loadAdError);
                    }
                }
            );
        }
    }

    /**
     * Show interstitial
     * @param activity
     * @param actionAdListener
     */
    public void showInterstitial(final Activity activity, final ActionAdListener actionAdListener) {
        // The listener's startAction runs on the UI thread. It runs at once when the user is
        // premium or no ad is ready, and otherwise when the shown ad is dismissed or fails to
        // show.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                boolean interstitialReady = true;

                if (isPremium() || interstitialAd == null) {
                    interstitialReady = false;
                }

                if (!interstitialReady) {
                    actionAdListener.startAction();
                } else {
                    // A fresh callback is set for each show so that it captures this call's
                    // listener.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdDismissedFullScreenContent");
                            actionAdListener.startAction();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            CMLog.d(TAG, "Interstitial ad failed to load: " + adError);
                            // Clearing the slot makes later calls run their action at once until
                            // the reload started here finishes.
                            interstitialAd = null;
                            reloadInterstitialAd(AdsManager.this);
                            actionAdListener.startAction();

                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            CMLog.d(TAG, "Interstitial ad onAdImpression");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdShowedFullScreenContent");
                            // The ad is single-use, so the slot is emptied as soon as the ad is on
                            // screen and the next load begins while it is still showing. The
                            // action itself waits for dismissal.
                            interstitialAd = null;
                            reloadInterstitialAd(AdsManager.this);
                        }
                    });

                    // Show ads
                    try {
                        if (interstitialAd != null) {
                            interstitialAd.show(activity);
                        }
                    } catch (Exception ex) {
                        CMLog.e(TAG, "Error", ex);
                    }
                }
            }
        });
    }

    /**
     * Show interstitial
     * @param actionAdListener
     * @param interstitialId
     */
    public void showInterstitial(Activity activity, final ActionAdListener actionAdListener, String interstitialId) {
        // For premium users the action runs on the calling thread, without switching to the UI
        // thread.
        if (isPremium()) {
            actionAdListener.startAction();
        } else {
            // When the id is unknown or its ad has not loaded, a warning is logged and the action
            // runs at once.
            if (interstitialAds.isEmpty() || !interstitialAds.containsKey(interstitialId)) {
                CMLog.w(TAG, "Interstitial ID not found");
                actionAdListener.startAction();
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The ad is looked up again on the UI thread, and a null here also falls
                        // back to running the action.
                        InterstitialAd interstitialForId  = interstitialAds.get(interstitialId);

                        if (interstitialForId != null) {
                            interstitialForId.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    CMLog.d(TAG, "Interstitial ad onAdDismissedFullScreenContent");
                                    actionAdListener.startAction();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    CMLog.d(TAG, "Interstitial ad failed to load: " + adError);
                                    // reloadInterstitials requests every id in interstitalIds
                                    // again, not only this one. Each finished load overwrites its
                                    // own map entry.
                                    reloadInterstitials(AdsManager.this);
                                    actionAdListener.startAction();

                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    CMLog.d(TAG, "Interstitial ad onAdImpression");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    CMLog.d(TAG, "Interstitial ad onAdShowedFullScreenContent");
                                    // The shown ad stays in the map until a reload for its id
                                    // completes and replaces it.
                                    reloadInterstitials(AdsManager.this);
                                }
                            });

                            // Show ads
                            try {
                                // If show throws, the error is logged and the action still runs.
                                interstitialForId.show(activity);
                            } catch (Exception ex) {
                                CMLog.e(TAG, "Error", ex);
                                actionAdListener.startAction();
                            }
                        } else {
                            actionAdListener.startAction();
                        }
                    }
                });

            }
        }
    }

    /***
     * Show the interstitial after a delay
     * @param activity
     * @param delayTime
     * @param actionAdListener
     */
    private void showFirstInterstitial(Activity activity, ActionAdListener actionAdListener, long delayTime) {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial(activity, actionAdListener);
            }
        }, delayTime);
    }

    /**
     * Hosts call this from their own onResume. The premium flag is re-read so that a value saved
     * elsewhere takes effect, and the current banner resumes.
     */
    public void onResume(Activity activity) {
        // Actualiza la decisión de premium desde las preferencias.
        boolean premiumFromPrefs = Preferences.getBoolean(activity, PrefsPremiumKey, false, PrefsGlobalAdsKey);
        this.premium = premiumFromPrefs;
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /**
     * Pauses only the banner held in adView; interstitials and rewarded ads are not affected.
     */
    public void onPause(Activity activity) {
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    /**
     * Destroys only the banner held in adView.
     */
    public void onDestroy(Activity activity) {
        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    /**
     * Request an ad
     * @return
     */
    private AdRequest buildAdRequest() {
        // Every load shares this plain request; only the collapsible banner builds its own request
        // with network extras.
        return getAdRequest();
    }

    // ADREWARD
    public boolean checkAdRewardAvailability(Activity activity) {
        // The activity is not used. Availability means only that a loaded rewarded ad is held.
        boolean adrewardEnabled = false;

        if (this.rewardedAd != null) {
            adrewardEnabled = true;
        }

        return adrewardEnabled;
    }

    /**
     * Each registration made through checkAdrewardsAvailableCallback receives exactly one of these
     * calls, unless a newer registration replaces it first.
     */
    public interface AdRewardCallback {
        void onLoaded();
        void onFailed();
    }

    /**
     * Reports at once when a rewarded ad is available, otherwise when one loads, or a failure after
     * the timeout.
     * @param activity
     * @param callback
     * @param timeout milliseconds
     */
    public void checkAdrewardsAvailableCallback(Activity activity, AdRewardCallback callback, long timeout) {
        // The callback is stored before the check so the timeout can report to it.
        this.adRewardCallback = callback;

        // Cancels the timeout of any earlier call. The earlier callback was already replaced above
        // and will not be notified.
        dismissAdrewardsHandler();

        // No load is started here. The method only waits for a load already running, such as the
        // preload after SDK initialization or a reload after a show.
        if (checkAdRewardAvailability(activity)) {
            fireAdRewarCallback(true);
        } else {
            // Example with timeout 5000: a rewarded ad that loads after 2000 ms makes initAdReward
            // fire onLoaded and cancel this timer; if none loads, onFailed runs after 5000 ms. The
            // Handler is bound to the calling thread's looper, so this must be called from a
            // looper thread such as the UI thread.
            adRewardsHandler = new Handler();
            adRewardsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fireAdRewarCallback(false);
                }
            }, timeout);
        }
    }

    private void dismissAdrewardsHandler() {
        if (adRewardsHandler != null) {
            // Passing null removes every pending post on this handler, so the timeout cannot fire
            // later.
            adRewardsHandler.removeCallbacksAndMessages(null);

            adRewardsHandler = null;
        }
    }

    private void fireAdRewarCallback(boolean loaded) {
        // Cancelling first keeps the timeout from firing a second notification after this one.
        dismissAdrewardsHandler();

        boolean callbackNull = adRewardCallback == null;

        CMLog.d(TAG, "fireAdRewarCallback adRewardCallback is null?" + callbackNull);

        // With no registered callback, as after a preload that nobody waits for, only the log line
        // runs.
        if (!callbackNull) {
            if (loaded) {
                adRewardCallback.onLoaded();
            } else {
                adRewardCallback.onFailed();
            }
            // Clearing the callback makes every registration one-shot.
            adRewardCallback = null;
        }

    }

    /**
     * Requires a non-null adsManagerConfig; a null reward id means no request is made. A
     * successful load stores the ad and notifies any waiting callback.
     */
    private void initAdReward() {
        if (adsManagerConfig.getAdmobAdRewardId() != null) {
            CMLog.d(TAG, "Init adrewards: " + adsManagerConfig.getAdmobAdRewardId());
            AdRequest adRequest = buildAdRequest();
            RewardedAd.load(context, adsManagerConfig.getAdmobAdRewardId(),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        fireAdRewarCallback(true);

                        Log.d(TAG, "Ad was loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        CMLog.d(TAG, loadAdError.getMessage());
                        // A failed load clears the ad without notifying anyone, so a waiting
                        // callback learns of the failure only through its timeout.
                        rewardedAd = null;
                    }
                });
        }
    }

    /**
     * Shows the rewarded ad with the same flow as showAdReward; the premium flag is not checked
     * here.
     */
    public void showAdRewardPremium(Activity activity, final ActionAdRewardListener actionAdRewardListener) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                boolean adrewardReady = true;

                if (rewardedAd == null) {
                    adrewardReady = false;
                }

                // When nothing is loaded, the failure is reported at once and a load starts so
                // that a later attempt can succeed.
                if (!adrewardReady) {
                    Log.d(TAG, "The rewarded ad wasn't ready yet.");

                    actionAdRewardListener.startActionFailed();

                    reloadAdReward(AdsManager.this);
                } else {
                    // The reward itself is delivered only through the OnUserEarnedRewardListener
                    // below. Dismissal and show callbacks only log or reload; a failed show tells
                    // the listener the action failed.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdDismissedFullScreenContent");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            CMLog.d(TAG, "Interstitial ad failed to load: " + adError);
                            reloadAdReward(AdsManager.this);
                            actionAdRewardListener.startActionFailed();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            CMLog.d(TAG, "Interstitial ad onAdImpression");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdShowedFullScreenContent");
                            // The reload starts while the ad is showing, and rewardedAd keeps
                            // pointing at the shown ad until that load completes.
                            reloadAdReward(AdsManager.this);
                        }
                    });

                    try {
                        if (rewardedAd != null) {
                            // Show ads
                            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // Handle the reward.
                                    Log.d(TAG, "The user earned the reward.");
                                    int rewardAmount = rewardItem.getAmount();
                                    String rewardType = rewardItem.getType();
                                    // The amount and type are passed on unchanged from the SDK's
                                    // RewardItem.
                                    actionAdRewardListener.startActionSuccess(rewardType, rewardAmount);
                                }
                            });
                        } else {
                            Log.d(TAG, "The rewarded ad wasn't ready yet.");
                            actionAdRewardListener.startActionFailed();
                        }
                    } catch (Exception exception) {
                        // Any exception from show counts as a failure, and its message is sent to
                        // analytics.
                        actionAdRewardListener.startActionFailed();
                        Anayltics.logError(activity, "adreward: " + exception.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Runs the same steps as showAdRewardPremium, also without a premium check.
     */
    public void showAdReward(Activity activity, final ActionAdRewardListener actionAdRewardListener) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                boolean adrewardReady = true;

                if (rewardedAd == null) {
                    adrewardReady = false;
                }

                if (!adrewardReady) {
                    Log.d(TAG, "The rewarded ad wasn't ready yet.");

                    actionAdRewardListener.startActionFailed();

                    reloadAdReward(AdsManager.this);
                } else {
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        // Dismissal alone calls no listener method, so a user who closes the ad
                        // before earning the reward gets neither success nor failure.
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdDismissedFullScreenContent");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            CMLog.d(TAG, "Interstitial ad failed to load: " + adError);
                            reloadAdReward(AdsManager.this);
                            // startActionFailed can therefore come from a show error, as well as
                            // from no ad being ready or from an exception.
                            actionAdRewardListener.startActionFailed();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            CMLog.d(TAG, "Interstitial ad onAdImpression");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdShowedFullScreenContent");
                            reloadAdReward(AdsManager.this);
                        }
                    });

                    try {
                        if (rewardedAd != null) {
                            // Show ads
                            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // Handle the reward.
                                    Log.d(TAG, "The user earned the reward.");
                                    int rewardAmount = rewardItem.getAmount();
                                    String rewardType = rewardItem.getType();
                                    actionAdRewardListener.startActionSuccess(rewardType, rewardAmount);
                                }
                            });
                        } else {
                            Log.d(TAG, "The rewarded ad wasn't ready yet.");
                            actionAdRewardListener.startActionFailed();
                        }
                    } catch (Exception exception) {
                        actionAdRewardListener.startActionFailed();
                        Anayltics.logError(activity, "adreward: " + exception.getMessage());
                    }
                }
            }
        });
    }

    private void initAds(boolean childDirected) {
        // Child-directed tagging is merged into the existing global request configuration through
        // toBuilder, which keeps its other settings. It applies to every later request in the
        // process.
        if (childDirected) {
            RequestConfiguration configuration =
                MobileAds.getRequestConfiguration()
                    .toBuilder()
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .build();
            MobileAds.setRequestConfiguration(configuration);
        }

        // Remote config values are copied into preferences before they are read back below.
        loadDataFromRC(context);

        // Premium
        boolean premiumPrefsValue = Preferences.getBoolean(context, PrefsPremiumKey, false, PrefsGlobalAdsKey);
        this.premium = premiumPrefsValue;

        // Set config
        AdsManagerConfig parsedConfig = null;
        // The default argument is computed before the call, so the base64 remote value is decoded
        // on every init, whether or not it is used.
        String adsConfigJson = Preferences.getString(context, RC_ads, getDefaultValueFromRc(), PrefsGlobalAdsKey);
        if (adsConfigJson != null) {
            CMLog.d(TAG, "AdsMangerConfigData: " + adsConfigJson);

            Gson gson = new Gson();
            try {
                // If fromJson throws, or returns null so that the next line throws, the exception
                // is logged and the config stays null.
                parsedConfig = gson.fromJson(adsConfigJson, AdsManagerConfig.class);

                // A missing collapsible id is filled in with a built-in id, so the collapsible
                // banner can load even when the JSON omits it.
                if (parsedConfig.getAdmobBannerCollapsibleId() == null) {
                    parsedConfig.setAdmobBannerCollapsibleId("ca-app-pub-3940256099942544/2014213617");
                }

            } catch (Exception exception) {
                Log.e(TAG, exception.getMessage());
            }
        }

        CMLog.d(TAG, "Init. Check premium: " + premium);
        this.adsManagerConfig = parsedConfig;

        if (this.adsManagerConfig != null) {
            boolean testDevice = CMTools.isCMTestDevice(context);

            // On test devices and debug builds four ids are replaced with the test ids; the
            // collapsible banner id is not among them.
            if (testDevice || CMTools.isDebugBuild) {
                // Test ads
                this.adsManagerConfig.setAdmobAdRewardId(admobAdRewardIdTest);
                this.adsManagerConfig.setAdmobInterstitialId(admobInterstitalIdTest);
                this.adsManagerConfig.setAdmobBannerId(admobBannerIdTest);
                this.adsManagerConfig.setAdmobAppId(admobAppIdTest);

                CMLog.d(TAG, "This is test device.");
            }

            CMLog.d(TAG, "Init. AdsManagerConfig: " + adsManagerConfig);

            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                // Runs once initialization completes, possibly after the constructor has returned.
                // It preloads the single interstitial and the rewarded ad, both of which read
                // adsManagerConfig.
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    CMLog.d(TAG, "Initialized");
                    reloadInterstitialAd(AdsManager.this);
                    reloadAdReward(AdsManager.this);
                }
            });
        } else {
            // Without a config the SDK is not initialized here and nothing is preloaded.
            CMLog.d(TAG, "Init error. AdsMangerConfig is null");
        }
    }

    private void initCrossPromo(Activity activity) {
        // Cross promotion starts only when CrossPromoUtils.isSmoothBytesApp returns false. The
        // DownloadAdsRx instance is not kept.
        if (!CrossPromoUtils.isSmoothBytesApp(activity)) {
            // Not one of the own apps: show cross promo.
            new DownloadAdsRx(activity, AdLocations.launcher);
        }
    }

    /**
     * Decodes the "ads_base64" remote config string with Base64.DEFAULT and turns the bytes into a
     * String using the platform default charset. initAds passes the result as the default value to
     * Preferences.getString.
     */
    private String getDefaultValueFromRc() {
        if (FirebaseRemoteConfig.getInstance() == null) {
            return null;
        }

        String ads_base64 = FirebaseRemoteConfig.getInstance().getString("ads_base64");
        CMLog.d(TAG, "Getting default value from RC");
        return new String(Base64.decode(ads_base64, Base64.DEFAULT));
    }

    /**
     * Reads the values remote config currently holds, without fetching, and overwrites the copies
     * under the same key names on every init.
     */
    private void loadDataFromRC(Activity activity) {
        // Mediation true or false
        boolean mediation = FirebaseRemoteConfig.getInstance().getBoolean(this.RC_mediation);
        CMLog.d(TAG, "mediation enabled: " + mediation);
        // The mediation flag is only stored; nothing in this class reads it back.
        Preferences.putBoolean(activity, this.RC_mediation, mediation, this.PrefsGlobalAdsKey);

        String ads = FirebaseRemoteConfig.getInstance().getString(this.RC_ads);
        CMLog.d(TAG, "ads: " + ads);
        Preferences.putString(activity, this.RC_ads, ads, this.PrefsGlobalAdsKey);
    }

    /***
     * Init all interstitials
     */
    private void initInterstitials() {
        // A null or empty id array loads nothing, which leaves the map empty.
        if (this.interstitalIds != null && this.interstitalIds.length > 0) {
            for (String interstitialId : this.interstitalIds) {
                // This is evaluated for each id, but the result is the same for all of them.
                boolean testAds = CMTools.isDebugBuild || CMTools.isCMTestDevice(context);

                // Test ads
                String adUnitId = testAds ? admobInterstitalIdTest : interstitialId;

                // Requests for all ids start together and may finish in any order.
                AdRequest adRequest = buildAdRequest();
                InterstitialAd.load(
                    context,
                    adUnitId,
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            // The ad is keyed by the caller's id even when the test unit was
                            // loaded, so showInterstitial with that id finds it.
                            interstitialAds.put(interstitialId, ad);
                            CMLog.d(TAG, "Interstitials ad loaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // A failed load leaves any earlier ad for this id in the map.
                            CMLog.d(TAG, "Interstitials ad failed to load: " + loadAdError);
                        }
                    }
                );
            }
        }
    }

    /**
     * Null when parsing failed in initAds, unless setAdsManagerConfig has replaced it since.
     */
    public AdsManagerConfig getAdsManagerConfig() {
        return this.adsManagerConfig;
    }

    /**
     * Show the interstitial only on every n-th call
     * @param activity
     * @param actionAdListener
     * @param intersticialFreq
     */
    public void showInterstitial(Activity activity, ActionAdListener actionAdListener, int intersticialFreq) {
        // The counter is stored in the "prefs" preferences under "ads_freq_param", so it keeps
        // counting across launches and across every caller of this method.
        int currentValue = Preferences.getInteger(activity, "ads_freq_param", 0, "prefs");
        currentValue = currentValue + 1;
        Preferences.putInteger(activity, "ads_freq_param", currentValue, "prefs");

        // Example with intersticialFreq 3: the calls that raise the counter to 3, 6 and 9 try to
        // show an ad, and all other calls run the action at once. A frequency of 0 or less never
        // shows an ad.
        if (intersticialFreq > 0 && currentValue % intersticialFreq == 0) {
            CMLog.d(TAG, "show every " + intersticialFreq + " interstitial: true");
            // Even on a matching call the ad may not appear, since showInterstitial still runs the
            // action at once for premium users or when nothing is loaded.
            showInterstitial(activity, actionAdListener);
        } else {
            CMLog.d(TAG, "show every " + intersticialFreq + " interstitial: false");
            actionAdListener.startAction();
        }
    }

    /**
     * Compute admob adaptive banner
     * @param activity
     * @param adViewContainer
     * @return
     */
    private AdSize computeAdSize(Activity activity, RelativeLayout adViewContainer) {
        return getAdSize(activity, adViewContainer);
    }

    /***
     * Reload Ad reward
     */
    private static void reloadAdReward(AdsManager adsManager) {
        // These static helpers take the manager explicitly so that anonymous callbacks can pass
        // AdsManager.this.
        adsManager.initAdReward();
    }

    /***
     * Reload interstitial
     */
    private static void reloadInterstitialAd(AdsManager adsManager) {
        adsManager.initInterstitialAd();
    }

    /***
     * Reload all interstitials
     */
    private static void reloadInterstitials(AdsManager adsManager) {
        adsManager.initInterstitials();
    }

    /**
     * GDPR consent setup, currently empty
     * @param activity
     */
    private void setUpGdprConsentData(Context activity) {

    }

    /**
     * Reflects the value from the last initAds, onResume or savePremium.
     */
    public boolean isPremium() {
        return this.premium;
    }

    /**
     * Persists the flag first, then updates memory. A banner already on screen stays until the
     * next load call, which then does nothing for a premium user.
     */
    public void savePremium(Context activity, boolean premium) {
        Preferences.putBoolean(activity, PrefsPremiumKey, premium, PrefsGlobalAdsKey);
        this.premium = premium;
    }

    /**
     * Replaces the config as given: test ids are not applied and nothing is reloaded. Passing null
     * stops the config-based banners from loading.
     */
    public void setAdsManagerConfig(AdsManagerConfig adsManagerConfig) {
        this.adsManagerConfig = adsManagerConfig;
    }
}
