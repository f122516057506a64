/*
 * Loads the cross-promotion ad list for one ad location and places it in a ListView or a
 * PreferenceCategory. Each constructor stores its targets and calls init. init reads the saved
 * state for the location and, once two hours have passed since the stored check time, asks the
 * service for metadata. When the server's modification date is not newer than the saved one, the
 * saved ads are reused; otherwise downloadNewAds fetches the full list and serialises it. Every
 * path ends in postDownloadActions, with the saved ads or the bundled resource arrays standing in
 * when a request fails or no check is due.
 */
package com.tellato.android.crosspromo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.ListView;

import io.reactivex.disposables.Disposable;

import com.tellato.android.ads.CrossPromoAPI;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.crosspromo.components.CrossLinkPreference;
import com.tellato.gallery_library.helpers.Preferences;
import com.tellato.gallery_library.service.ServiceGenerator;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.jalbeza.crosspromo.dto.LinkedAdMeta;
import com.google.common.primitives.Ints;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Observer;

/**
 * Work starts inside the constructor, so values supplied through the setters arrive only after
 * init has begun, and views built synchronously during construction receive the listener fields as
 * they were then, which is null.
 */
public class DownloadAdsRx implements CrossPromoConst {
    /**
     * Day and minute lengths in milliseconds, used by the date-difference helpers.
     */
    private static final long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;
    private static final long MILLISECS_PER_MINUTE = 60 * 1000;
    CrossPromoAPI crossPromoAPI;
    ListView listViewFreeApps = null;
    PreferenceCategory preferenceCategory = null;
    OnCrossClickListener onCrossClickListener = null;
    OnCrossViewListener onCrossViewListener = null;
    Typeface typeFace = null;
    Context context;
    /**
     * Layout resource handed unchanged to each adapter or preference; a null value is passed
     * through as well.
     */
    Integer adLayout = null;
    AdLocations adLocations = AdLocations.launcher;
    /**
     * Notified only with a non-empty list, and it can only be supplied through a constructor.
     */
    AdsLoadedListener adsLoadedListener = null;
    /**
     * Positions in the ad list to leave out of the preference category; null means every ad is
     * added.
     */
    private int[] skipped = null;
    String TAG = "CrossPromo";

    /**
     * Each constructor sets only the targets it receives and leaves the rest at their defaults,
     * then calls init last because init reads context and adLocations straight away.
     */
    public DownloadAdsRx(Context context, AdLocations adLocations) {
        this.context = context;
        this.adLocations = adLocations;
        init();
    }

    public DownloadAdsRx(Context context, AdLocations adLocations, AdsLoadedListener adsLoadedListener) {
        this.context = context;
        this.adLocations = adLocations;
        this.adsLoadedListener = adsLoadedListener;
        init();
    }

    public DownloadAdsRx(ListView listViewFreeApps, Context context, AdLocations adLocations) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = context;
        this.adLocations = adLocations;
        init();
    }

    public DownloadAdsRx(ListView listViewFreeApps, Context context, AdLocations adLocations, Typeface typeFace) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = context;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        init();
    }

    public DownloadAdsRx(ListView listViewFreeApps, Context context, AdLocations adLocations, Typeface typeFace, Integer adLayout) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = context;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.adLayout = adLayout;
        init();
    }

    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context context, AdLocations adLocations, int[] skipped) {
        this.context = context;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        this.skipped = skipped;
        init();
    }

    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context context, AdLocations adLocations, Typeface typeFace, int[] skipped) {
        this.context = context;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.skipped = skipped;
        init();
    }

    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context context, AdLocations adLocations, Typeface typeFace, Integer adLayout, int[] skipped) {
        this.context = context;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.adLayout = adLayout;
        this.skipped = skipped;
        init();
    }

    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context context, AdLocations adLocations) {
        this.context = context;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        init();
    }

    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context context, AdLocations adLocations, Typeface typeFace) {
        this.context = context;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        init();
    }

    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context context, AdLocations adLocations, Typeface typeFace, Integer adLayout) {
        this.context = context;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.adLayout = adLayout;
        init();
    }

    private void downloadNewAds(LinkedAdMeta meta) {

        // The request runs on the io scheduler while the callbacks run on the main thread, which
        // the view updates in postDownloadActions rely on.
        crossPromoAPI.cross(context.getPackageName(), adLocations.getValue())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LinkedAd>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<LinkedAd> response) {
                        List<LinkedAd> ads = new ArrayList<>();

                        // The folder step runs once per ad in the response, so an empty response
                        // leaves the folder as it is; every ad is copied into ads unchanged.
                        for (final LinkedAd ad : response) {
                            String root = Environment.getExternalStorageDirectory().getPath();
                            try {
                                // Clears the local cache folder, creating it if missing
                                File cacheFolder = new File(root + "/crosspromo");
                                if (!cacheFolder.exists()) {
                                    cacheFolder.mkdirs();
                                } else {
                                    // A null listing makes the loop throw, which is caught below
                                    // and only logged, and the ad is still added.
                                    File files[] = cacheFolder.listFiles();
                                    for (File file : files) {
                                        file.delete();
                                    }
                                }
                            } catch (Exception e) {
                                CMLog.e(TAG, "Failed to list files", e);
                            }
                            ads.add(ad);
                        }
                        // Saved before the bundled fallback below is added, and serialiseAds
                        // ignores an empty list, so only server ads are ever stored. The download
                        // date is now, and the modification date comes from the metadata passed
                        // in.
                        serialiseAds(ads, new Date(), new Date(meta.getLastModificationDate().getTime()));
                        // Falls back to the bundled ads when the server returned none
                        if (ads.size() == 0) {
                            TypedArray adsLinks = context.getResources().obtainTypedArray(R.array.adsLinks);
                            TypedArray adsTitles = context.getResources().obtainTypedArray(R.array.adsTitles);
                            TypedArray adsImages = context.getResources().obtainTypedArray(R.array.adsImages);
                            TypedArray adsNames = context.getResources().obtainTypedArray(R.array.adsNames);
                            TypedArray adsGAInfo = context.getResources().obtainTypedArray(R.array.adsGA);

                            // The five arrays are read in parallel by index, bounded by the length
                            // of adsImages, so the other arrays need at least as many entries.
                            for (int i = 0; i < adsImages.length(); i++) {
                                int drawable = adsImages.getResourceId(i, -1);
                                String link = adsLinks.getString(i);
                                String title = adsTitles.getString(i);
                                String name = adsNames.getString(i);
                                String info = adsGAInfo.getString(i);

                                // These fallback entries get a null icon path and carry only the
                                // drawable id, unlike loadLocalAds. The "action_to_make" token in
                                // each tracking string becomes "view" in one field and "click" in
                                // the other.
                                ads.add(new LinkedAd(i, null, link, title, drawable, name, info.replaceAll("action_to_make", "view"), info.replaceAll("action_to_make", "click"), null, context.getPackageName()));
                            }
                            // Each TypedArray is returned to the resources pool once its values
                            // have been read.
                            adsImages.recycle();
                            adsTitles.recycle();
                            adsLinks.recycle();
                            adsNames.recycle();
                            adsGAInfo.recycle();
                            CMLog.i(TAG, "Total ads from local cache: "+ads.size());
                        }
                        if (ads.size() > 0) {
                            if (adsLoadedListener != null) {
                                adsLoadedListener.onAdLoaded(ads);
                            }
                        }
                        postDownloadActions(ads);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CMLog.e(TAG, "Error downloading new ads", e);
                        // A failed download shows the saved ads or, when none are stored, the
                        // bundled defaults.
                        postDownloadActions(loadLocalAds());
                    }

                    @Override
                    public void onComplete() {
                        CMLog.d(TAG, "Download new ads completed");
                        // The check time is written after a full download completes, as after
                        // unchanged metadata. A metadata error or a download error leaves it
                        // untouched, so the next init tries again.
                        storeLastDownloadTime(adLocations);
                    }
                });
    }

    /**
     * Returns the UTC epoch milliseconds of midnight on the date's local calendar day, so
     * differences built on it ignore the time of day. getYear and Date.UTC both count years from
     * 1900, so the values line up.
     */
    private static long getDateToLong(final Date date) {
        return Date.UTC(date.getYear(), date.getMonth(), date.getDate(), 0, 0, 0);
    }

    /**
     * Counts calendar days from d1 to d2, positive when d2 is later. For example, 23:00 on one day
     * to 01:00 on the next gives 1 even though only two hours passed.
     */
    public static int getSignedDiffInDays(final Date d1, final Date d2) {
        long date1 = getDateToLong(d1);
        long date2 = getDateToLong(d2);
        return (int) ((date2 - date1) / (MILLISECS_PER_DAY));
    }

    /**
     * The order is the reverse of getSignedDiffInDays: the result is positive when d1 is later.
     * Integer division truncates toward zero, so 90 seconds gives 1 and minus 90 seconds gives -1.
     */
    public static int getSignedDiffInMinutes(final Date d1, final Date d2) {
        return (int) ((d1.getTime() - d2.getTime()) / (MILLISECS_PER_MINUTE));
    }

    /**
     * Absolute calendar-day distance, the same whichever argument is later.
     */
    public static int getUnsignedDiffInDays(final Date d1, final Date d2) {
        return Math.abs(getSignedDiffInDays(d1, d2));
    }

    /**
     * With 0L as the default, a location that was never checked always needs a check. 1000*60*60*2
     * is 7,200,000 ms, so a check stored 7,199,999 ms ago still returns false.
     */
    private boolean checkLastDownloadTime(AdLocations adLocations) {
        long lastCheck = Preferences.getLong(context, adLocations.getValue(), 0L, "cross-promo-check-time");
        return (System.currentTimeMillis() - lastCheck) > 1000*60*60*2;  // Two hours
    }

    /**
     * Saved state is read before any request so the metadata callback can compare against it. An
     * exception thrown during setup is reported to Crashlytics and logged, and the views may then
     * be left unfilled.
     */
    private void init() {
        try {
            final SavedState savedState = deserialiseAds();
            boolean needsCheck = checkLastDownloadTime(adLocations);
            if (needsCheck) {
                crossPromoAPI = ServiceGenerator.createService(CrossPromoAPI.class,
                        "https://cross-promo-v2.promo-service.example");
                crossPromoAPI.crossmeta(context.getPackageName(), adLocations.getValue())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer<LinkedAdMeta>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(LinkedAdMeta response) {
                                // Without saved state or a download date there is nothing to
                                // compare, so the full list is downloaded.
                                if (savedState != null && savedState.getLastDownloadDate() != null) {


                                    // Saved ads are kept when their modification date is equal to
                                    // or later than the server's. Saved 2000 ms against server
                                    // 2000 ms keeps them, while server 3000 ms triggers a
                                    // download.
                                    if (!savedState.getLastModificationDate().before(new Date(response.getLastModificationDate().getTime()))) {

                                        CMLog.i(TAG, "Cross remains the same");

                                        if (savedState.getAds().size() > 0) {
                                            if (adsLoadedListener != null) {
                                                adsLoadedListener.onAdLoaded(savedState.getAds());
                                            }
                                        }

                                        // An unchanged result stores the check time too, so the
                                        // next init within two hours uses the saved ads.
                                        storeLastDownloadTime(adLocations);
                                        postDownloadActions(savedState.getAds());
                                        return;
                                    }
                                }

                                // The metadata is passed on so the new ads are saved with the
                                // server's modification date.
                                downloadNewAds(response);
                            }

                            @Override
                            public void onError(Throwable e) {
                                CMLog.e(TAG, "Error getting meta data", e);
                                // On a metadata failure, the saved ads or the bundled defaults are
                                // shown instead.
                                postDownloadActions(loadLocalAds());
                            }

                            @Override
                            public void onComplete() {
                                CMLog.d(TAG, "Meta data completed");
                            }
                        });
            } else {
                CMLog.d(TAG, "No need to update cross-promo (2h)");
                // Within two hours of the last check nothing is requested, and this call runs
                // inside the constructor, before any setter can supply listeners.
                postDownloadActions(loadLocalAds());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            CMLog.e(TAG, "Error initializing cross promo api: " + e.getLocalizedMessage(), e);
        }
    }

    private boolean isNetAvailable(Context context) {
        boolean mobile = false;
        boolean wifi = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (Exception e) {
            CMLog.e(TAG, "Error checking connection", e);
        }
        return wifi || mobile;
    }

    private void postDownloadActions(List<LinkedAd> ads) {
        // A ListView target takes precedence over a preference category, and a null list leaves
        // both targets untouched.
        if (listViewFreeApps != null && ads != null) {
            AdAdapter adapter = new AdAdapter(context, ads);
            adapter.setOnCrossClickListener(onCrossClickListener);
            adapter.setOnCrossViewListener(onCrossViewListener);
            adapter.setTypeFace(typeFace);
            adapter.setAdLayout(adLayout);
            listViewFreeApps.setAdapter(adapter);
            // The row click reads onCrossClickListener from the field at click time, while the
            // adapter keeps the value it was given above.
            listViewFreeApps.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    LinkedAd linkedAd = (LinkedAd) listViewFreeApps.getItemAtPosition(position);
                    if (linkedAd != null) {
                        CMLog.i(TAG, "Linkedad: " + linkedAd);
                        try {
                            // The listener is told before the link opens. A failure such as no
                            // activity being able to open the link is caught and logged, and
                            // ClickAdsRx is then not constructed.
                            if (onCrossClickListener != null) {
                                onCrossClickListener.onItemClick(linkedAd);
                            }
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkedAd.getLink())));
                            new ClickAdsRx(context, linkedAd);
                        } catch (Exception e) {
                            CMLog.e(TAG, "Failed to launch cross promo", e);
                        }
                    }
                }
            });
            adapter.notifyDataSetChanged();
        } else if (preferenceCategory != null && ads != null) {
            // Skipped values are list positions: with four ads and skipped {0, 2}, ads 1 and 3 are
            // added. Preferences are appended, and nothing already in the category is removed.
            if (skipped != null) {
                for (int i = 0; i < ads.size(); i++) {
                    if (!Ints.contains(skipped, i)) {
                        CrossLinkPreference crossLinkPreference = new CrossLinkPreference(context, ads.get(i));
                        crossLinkPreference.setOnCrossClickListener(onCrossClickListener);
                        crossLinkPreference.setOnCrossViewListener(onCrossViewListener);
                        crossLinkPreference.setAdLayout(adLayout);
                        preferenceCategory.addPreference(crossLinkPreference);
                    }
                }
            } else {
                for (LinkedAd ad : ads) {
                    CrossLinkPreference crossLinkPreference = new CrossLinkPreference(context, ad);
                    crossLinkPreference.setOnCrossClickListener(onCrossClickListener);
                    crossLinkPreference.setOnCrossViewListener(onCrossViewListener);
                    crossLinkPreference.setAdLayout(adLayout);
                    preferenceCategory.addPreference(crossLinkPreference);
                }
            }
        }
    }

    /**
     * Written under the location's key, the same key checkLastDownloadTime reads.
     */
    private void storeLastDownloadTime(AdLocations adLocations) {
        Preferences.putLong(context, adLocations.getValue(), System.currentTimeMillis(), "cross-promo-check-time");
    }

    /**
     * A missing key gives a null JSON string, for which Gson returns null. Unreadable JSON removes
     * the stored entry, so later reads fall back to the bundled defaults, and null is returned.
     */
    protected SavedState deserialiseAds() {
        SavedState state = null;
        try {
            Gson gson = new GsonBuilder().create();
            SharedPreferences sharedPref = context.getSharedPreferences("CROSSPROMO_STATE", Context.MODE_PRIVATE);
            String json = sharedPref.getString(adLocations.getValue(), null);
            state = gson.fromJson(json, SavedState.class);
        } catch (Exception e) {
            SharedPreferences sharedPref = context.getSharedPreferences("CROSSPROMO_STATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove(adLocations.getValue());
            editor.apply();
            CMLog.e(TAG, "Failed to deserialise ads.", e);
        }
        return state;
    }

    public OnCrossClickListener getOnCrossClickListener() {
        return onCrossClickListener;
    }

    public OnCrossViewListener getOnCrossViewListener() {
        return onCrossViewListener;
    }

    /**
     * Returns whatever list is saved whenever state exists; the bundled arrays are used only when
     * nothing is stored or the stored entry could not be read.
     */
    public List<LinkedAd> loadLocalAds() {
        SavedState state = deserialiseAds();
        if (state != null) {
            return state.getAds();
        } else {
            List<LinkedAd> ads = new ArrayList<LinkedAd>();
            TypedArray adsLinks = context.getResources().obtainTypedArray(R.array.adsLinks);
            TypedArray adsTitles = context.getResources().obtainTypedArray(R.array.adsTitles);
            TypedArray adsImages = context.getResources().obtainTypedArray(R.array.adsImages);
            TypedArray adsNames = context.getResources().obtainTypedArray(R.array.adsNames);
            TypedArray adsGAInfo = context.getResources().obtainTypedArray(R.array.adsGA);

            for (int i = 0; i < adsImages.length(); i++) {
                int drawable = adsImages.getResourceId(i, -1);

                String link = adsLinks.getString(i);
                String title = adsTitles.getString(i);
                String name = adsNames.getString(i);
                String info = adsGAInfo.getString(i);

                String pack = context.getPackageName();
                Resources res = context.getResources();

                // Builds an android.resource URI from the drawable's entry name, so the icon can
                // be loaded as a URI as well as by id.
                String iconPath = "android.resource://"+pack+"/drawable/" + res.getResourceEntryName(drawable);
                ads.add(new LinkedAd(i, iconPath, link, title, drawable, name, info.replaceAll("action_to_make", "view"), info.replaceAll("action_to_make", "click"), null, pack));
            }
            adsImages.recycle();
            adsTitles.recycle();
            adsLinks.recycle();
            adsNames.recycle();
            adsGAInfo.recycle();
            CMLog.i(TAG, "No saved local ads. Returning default ads.");
            return ads;
        }
    }

    /**
     * serializeNulls writes null fields explicitly. An empty list writes nothing, so the previous
     * state for the location stays in place.
     */
    protected void serialiseAds(List<LinkedAd> ads, Date now, Date lastModified) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        if (ads.size() > 0) {
            SavedState savedState = new SavedState(ads, now);
            savedState.setLastModificationDate(lastModified);
            CMLog.i(TAG, "Last modificaiton date: " + now);
            CMLog.i(TAG, "Storing: " + ads.size() + " local CM ads");
            SharedPreferences sharedPref = context.getSharedPreferences("CROSSPROMO_STATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            String json = gson.toJson(savedState);
            editor.putString(adLocations.getValue(), json);
            editor.apply();
        }
    }

    /**
     * Clicks on ListView rows built earlier pick this up, since their item listener reads the
     * field at click time, but adapters and preferences already built keep the value they were
     * given.
     */
    public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
        this.onCrossClickListener = onCrossClickListener;
    }

    public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
        this.onCrossViewListener = onCrossViewListener;
    }

    /**
     * Gson fills this through the private no-argument constructor and maps the three field names
     * to JSON keys, so renaming a field stops previously stored JSON from supplying it.
     */
    protected static class SavedState {

        List<LinkedAd> ads;
        Date lastDownloadDate;
        Date lastModificationDate;

        private SavedState() {
        }

        /**
         * The modification date is set separately, by serialiseAds.
         */
        private SavedState(List<LinkedAd> ads, Date lastDownloadDate) {
            this.ads = ads;
            this.lastDownloadDate = lastDownloadDate;
        }

        public List<LinkedAd> getAds() {
            return ads;
        }

        public Date getLastDownloadDate() {
            return lastDownloadDate;
        }

        public Date getLastModificationDate() {
            return lastModificationDate;
        }

        public void setAds(List<LinkedAd> ads) {
            this.ads = ads;
        }

        public void setLastDownloadDate(Date lastDownloadDate) {
            this.lastDownloadDate = lastDownloadDate;
        }

        public void setLastModificationDate(Date lastModificationDate) {
            this.lastModificationDate = lastModificationDate;
        }
    }
}
