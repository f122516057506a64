/*
 * Keeps a locally cached cross-promo catalogue and shows it in a dialog. When the running package
 * appears in the remote-config list "cross_promo_apps", initCrossPromoDataSB calls a Firebase
 * callable function and saves its map result as JSON, along with the check time. getCrossPromoList
 * parses that JSON back into apps sorted by list index, and showCrossPromoView turns them into
 * dialog rows through CrossPromoSBAdapter. Reward state sits in the same preference file as one
 * boolean per package name: setAppRewarded writes it, isAppRewarded reads it, and it picks which
 * link a click opens.
 */
package com.tellato.android.sb.cross_promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.messaging.CMMessaging;
import com.tellato.gallery_library.helpers.Preferences;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains utilities for Cross-promotion
 */

public class CrossPromoUtils {

    /**
     * Preference file name shared by every read and write in this class, including the per-package
     * reward flags.
     */
    private static final String prefsGlobalKey = "sb-app-prefs";
    /**
     * Key holding the last successful function result as JSON; getCrossPromoList reads it.
     */
    private static final String prefsSBCrossPromoData = "sb-cross-promo-data";
    /**
     * While this key holds a non-null value, checkOnlineContent fetches regardless of the
     * interval; a successful fetch writes null back.
     */
    private static final String prefsLastUpdate = "sb-prefs-last-update";


    private static String TAG = "CrossPromoSB";

    /**
     * Package-level wrappers exposing private helpers to other classes in this package.
     */
    static String getLogTag() {
        return TAG;
    }

    static String getPromoLink(Activity activity, String appPackage) {
        return getCrosspromoLink(activity, appPackage);
    }

    static void recordCheckTime(Context context) {
        storeCheckTime(context);
    }

    /**
     * Sends the running package name with dots replaced by underscores, e.g. "com.a.b" becomes
     * "com_a_b". Debug builds and test devices call the tester function instead. If the call
     * fails, getResult throws inside the continuation, so the returned task fails with that
     * exception.
     */
    private static Task<Map> checkContent(Activity activity) {

        Map<String, String> data = new HashMap();
        // packageName
        data.put("packageName", activity.getPackageName().replaceAll("\\.", "_"));

        CMLog.d(TAG, "Trying to run..");

        return FirebaseFunctions.getInstance()
                .getHttpsCallable(CMTools.isDebugBuild || CMTools.isCMTestDevice(activity) ? "loadCrossPromoTester" : "loadCrossPromo")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, Map>() {
                    @Override
                    public Map then(Task<HttpsCallableResult> task) {
                        // This continuation runs on either success or failure, but if the task
                        // has failed then getResult() will throw an Exception which will be
                        // propagated down.
                        @SuppressWarnings("unchecked")

                        Map<String, Object> result = (HashMap) task.getResult().getData();
                        CMLog.d(getLogTag(), "Result: " + result);

                        return result;
                    }
                });
    }

    /**
     * Fetches only when at least one of four things holds: a debug build, a test device, the
     * remote-config interval in hours has passed, or the pending-update key is set. On failure
     * nothing is written, so the old cached data and check time stay and a later call can retry.
     * On success the data is saved first, then the time is recorded, then the pending key is
     * cleared.
     */
    private static void checkOnlineContent(final Activity activity) {


        if (CMTools.isDebugBuild || CMTools.isCMTestDevice(activity) ||
                checkTimeInterval(FirebaseRemoteConfig.getInstance().getLong("cross_promo_interval_hours"), activity) ||
                Preferences.getString(activity, prefsLastUpdate, null, prefsGlobalKey) != null) {

            CMLog.d(TAG, "checking online content..");
            checkContent(activity).addOnCompleteListener(new OnCompleteListener<Map>() {
                @Override
                public void onComplete(Task<Map> task) {
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            CMLog.e(getLogTag(), "mFunctions error: " + code + "; " + details, e);
                        } else {
                            CMLog.e(getLogTag(), "mFunctions error: ", e);
                        }
                    } else {

                        Map<String, Object> result = task.getResult();

                        // Pretty-printing only adds whitespace; getCrossPromoList parses the text
                        // back with Gson as HashMap<String, CrossPromoApp>.
                        String json = new GsonBuilder().setPrettyPrinting().create().toJson(result);
                        Preferences.putString(activity, prefsSBCrossPromoData, json, prefsGlobalKey);
                        recordCheckTime(activity);
                        Preferences.putString(activity, prefsLastUpdate, null, prefsGlobalKey);

                    }
                }
            });
        } else
            CMLog.d(TAG, "No need to check online content..");
    }


    /**
     * Converts hours to milliseconds with long arithmetic, e.g. 24 gives 86,400,000 ms. When no
     * check was ever stored, lastCheck is 0, so the whole epoch time counts as elapsed and the
     * test passes.
     */
    private static boolean checkTimeInterval(long scale, Context context) {

        long lastCheck = Preferences.getLong(context, "last_content_check",
                0, prefsGlobalKey);
        return (System.currentTimeMillis() - lastCheck) > (scale * 1000 * 60 * 60);
    }


    /**
     * Never returns null: a missing cache, invalid JSON or a null parse result all yield an empty
     * list. The map's keys are dropped and only the app values are kept.
     */
    public static ArrayList<CrossPromoApp> getCrossPromoList(Activity activity) {

        String jsonData = Preferences.getString(activity, prefsSBCrossPromoData, null, prefsGlobalKey);

        Gson gson = new Gson();
        ArrayList<CrossPromoApp> result = new ArrayList<>();
        Type crossPromoListType = new TypeToken<HashMap<String, CrossPromoApp>>() {
        }.getType();
        HashMap<String, CrossPromoApp> data = null;

        if (jsonData != null) {
            try {
                // Gson returns null for empty input, and the null check below treats that like a
                // parse failure.
                data = gson.fromJson(jsonData, crossPromoListType);
            } catch (JsonSyntaxException e) {
                CMLog.e(TAG, "invalid json: ", e);
            }

            if (data != null) {
                for (Map.Entry<String, CrossPromoApp> entry : data.entrySet()) {
                    result.add(entry.getValue());
                }
                CMLog.d(TAG, "Content size: " + result.size());

            }

        }

        // Highest list index first
        Collections.sort(result, new Comparator<CrossPromoApp>() {
            // Descending order by list index: for indices a=3 and b=7 this returns 4, so 7 comes
            // first.
            public int compare(CrossPromoApp a, CrossPromoApp b) {
                return b.getListIndex() - a.getListIndex();
            }
        });
        return result;
    }

    /**
     * Builds a dynamic link to the store page that carries this device's messaging token. A
     * missing or not numeric remote-config min_ver key reads as 0.
     */
    private static String getCrosspromoLink(Activity activity, String appPackage) {
        // The messaging token is embedded in the link path followed by "_crosspromo".
        String gcmToken = CMMessaging.getGCMToken(activity);
        int minVer;
        // The key is built from the target package, e.g. "com.x.y" reads "com_x_y_min_ver"; the
        // long value is narrowed to int.
        minVer = (int) FirebaseRemoteConfig.getInstance().getLong(appPackage.replaceAll("\\.", "_") + "_min_ver");


        // buildDynamicLink assembles the long link locally with no network call; the analytics
        // campaign is the running app's package.
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage + "&/" + gcmToken + "_crosspromo"))
                .setDomainUriPrefix("https://links.example")
                // Open links with this app on Android
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(appPackage)
                                .setMinimumVersion(minVer)
                                .build())
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder()
                        .setSource("SB")
                        .setCampaign(activity.getPackageName())
                        .build())
                .buildDynamicLink();

        CMLog.d(TAG, "dynamic link (min ver: " + minVer + "): " + dynamicLink.getUri().toString());
        return dynamicLink.getUri().toString();
    }

    /**
     * Does nothing unless the running package is in the remote-config list; otherwise it may
     * trigger checkOnlineContent.
     */
    public static void initCrossPromoDataSB(Activity activity) {

        if (isSmoothBytesApp(activity)) {
            checkOnlineContent(activity);
        }
    }

    /**
     * The flag key is the package name itself; an unset key reads false.
     */
    public static boolean isAppRewarded(Context context, String appPackage) {
        return Preferences.getBoolean(context, appPackage, Boolean.FALSE, prefsGlobalKey);
    }


    public static boolean isSmoothBytesApp(Activity activity) {
        String packageName = activity.getPackageName();
        // Entries are split on commas but not trimmed, so "a, b" yields " b". An empty config
        // string gives a one-element list holding "", which no real package name matches.
        List<String> promoAppList = Arrays.asList(FirebaseRemoteConfig.getInstance().getString("cross_promo_apps").split(","));

        return packageName != null && promoAppList != null && promoAppList.contains(packageName);
    }

    /**
     * Analytics is logged before the call, whatever its outcome. The returned task yields the
     * function's boolean; a null or non-Boolean result makes the cast or unboxing throw, which
     * fails the task.
     */
    public static Task<Boolean> sendRewardNotification(Context context, String currentPackageName, String targetAppToken) {
        Map<String, String> data = new HashMap();
        // packageName
        data.put("packageName", currentPackageName);
        data.put("fcm_token", targetAppToken);
        data.put("android_id", "crosspromo");
        CMLog.d(TAG, "sendRewardNotification");
        Anayltics.logCrossPromoSendReward(context);

        return FirebaseFunctions.getInstance()
                .getHttpsCallable("sendRewardNotification")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, Boolean>() {
                    @Override
                    public Boolean then(Task<HttpsCallableResult> task) {
                        // This continuation runs on either success or failure, but if the task
                        // has failed then getResult() will throw an Exception which will be
                        // propagated down.
                        boolean result = (Boolean) task.getResult().getData();
                        CMLog.d("sendRewardNotification", "Result: " + result);

                        return result;
                    }
                });
    }

    /**
     * Sets the reward flag that isAppRewarded reads and that decides the link used in
     * showCrossPromoView.
     */
    public static void setAppRewarded(Context context, String appPackage) {
        Preferences.putBoolean(context, appPackage, Boolean.TRUE, prefsGlobalKey);
        Anayltics.logCrossPromoGetReward(context);
    }

    /**
     * Gives one of three outcomes: a dialog, "No apps available" or "Not available". The list is
     * read once to decide whether to post, then read again inside the runnable, so the dialog
     * reflects the cache at the time it runs.
     */
    public static void showCrossPromoView(final Activity activity) {
        if (isSmoothBytesApp(activity)) {
            ArrayList<CrossPromoApp> content = getCrossPromoList(activity);
            if (content != null && content.size() > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<CrossPromoApp> content = getCrossPromoList(activity);
                        if (content != null && content.size() > 0) {
                            final CrossPromoSBAdapter adapter = new CrossPromoSBAdapter(activity, content);
                            final Dialog nag = new Dialog(activity);
                            nag.setContentView(R.layout.cross_promo_sb_view);
                            TextView close = nag.findViewById(R.id.txtclose);
                            LinearLayout layout = nag.findViewById(R.id.crosspromoLayout);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    nag.dismiss();
                                }
                            });

                            // Rows are made through getView with null convertView and parent, so
                            // each is freshly inflated and its image load starts right away. All
                            // rows go into the LinearLayout at once, without recycling.
                            int count = adapter.getCount();

                            for (int i = 0; i < count; i++) {

                                View v = adapter.getView(i, null, null);
                                v.setPadding(20, 20, 20, 20);

                                // Captured per row so each click listener opens its own app.
                                final CrossPromoApp app = content.get(i);
                                v.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        nag.dismiss();
                                        // The referrer is URL-encoded and decodes to
                                        // utm_source=SB&utm_campaign=<running package>.
                                        String webLink = "https://play.google.com/store/apps/details?id="+app.getPackageName()+"&referrer=utm_source%3DSB%26utm_campaign%3D" +activity.getPackageName();
                                        // The choice is keyed by the running app's reward flag:
                                        // when it is set, the plain store URL is used; otherwise a
                                        // dynamic link carrying the messaging token is built.
                                        String accessLink = CrossPromoUtils.isAppRewarded(activity, activity.getPackageName()) ? webLink :
                                                CrossPromoUtils.getPromoLink(activity, app.getPackageName());

                                        // startActivity throws when no installed app can handle
                                        // the URI; the catch shows a toast and reports the
                                        // exception to Crashlytics.
                                        try {
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(accessLink)));
                                            Anayltics.logCrossPromoViewClick(activity);
                                        } catch (Exception e) {
                                            Toast.makeText(activity, " You don't have any browser to open web page", Toast.LENGTH_SHORT).show();
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                layout.addView(v);
                            }
                            // The transparent window background lets the dialog layout's own
                            // background and shape show.
                            nag.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            nag.show();
                            Anayltics.logCrossPromoViewShow(activity);
                        } else {
                            Toast.makeText(activity, "No apps available, try later", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            } else
                Toast.makeText(activity, "No apps available, try later", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(activity, "Not available", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the "last_content_check" key that checkTimeInterval reads back; it is called only
     * after a successful fetch.
     */
    private static void storeCheckTime(Context context) {
        Preferences.putLong(context, "last_content_check", System.currentTimeMillis(), prefsGlobalKey);
    }
}
