package com.tellato.apprater;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.event_grabber.EventGrabber;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

public class AppRater implements Settings {

    private final static String APP_TITLE = "YOUR-APPLICATION-TITLE";

    private static String mAppTitle = APP_TITLE;


    private static String mFlatIconResourceName =  "ic_silhouette";

    private static String mIconResourceName =  "ic_nauncher";

    private static String mAppPackageName;
    private static Context mContext;

    private final static int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 7;//Min number of launches


    private static String mLaunchingActivity;


    /**
     * Mutable thresholds changed by setMinDays and setMinLaunches; they are not persisted, so they
     * reset to the defaults when the process restarts.
     */
    private static int daysUntilPrompt = DAYS_UNTIL_PROMPT;
    private static int launchesUntilPrompt = LAUNCHES_UNTIL_PROMPT;

    //flag to obtain notifications for rater
    private static boolean showNotifications = true;

    //flag to show dialg if rate conditions fullfilled
    private static boolean showRateDialg = true;

    //array of notifications
    private static String[] mNotifications;

    private AppRater(){
    }

    /**
     * Shared static state: every instance, whether from getInstance or the public constructor,
     * reads and writes the same static fields, so setters on one affect all.
     */
    private static AppRater INSTANCE = null;


    /**
     * Sets the static context and package name that init(), logShowDialog and the market link
     * depend on.
     */
    public AppRater(Context context){
        mContext = context;
        mAppPackageName = mContext.getPackageName();

    }

    static String getAppPackageName(){
        return mAppPackageName;
    }


    private int getIconResourceId(Context context, String resourceName){
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }


    // Creates singleton object if it's null.
    synchronized public static AppRater getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppRater();
            // create object
        }
        return INSTANCE;
    }


    private void initializeAppRaterService() {
    }


    public static void logRaterFeedback(Context appContext, String comment){

        if (!CMTools.isCMTestDevice(appContext)) {

            String eventName = "rater_feedback_sent";

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "feedback");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_rater");

            FirebaseAnalytics
                    .getInstance(appContext)
                    .logEvent(eventName, params);

            EventGrabber
                    .getInstance()
                    .sendAppEvent("user_comment", comment);
        }
    }

    public static void logRaterRate(Context appContext, int rate){

        if (!CMTools.isCMTestDevice(appContext)) {

            String eventName = "rater_rate_"+rate;

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "rate");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_rater");

            FirebaseAnalytics
                    .getInstance(appContext)
                    .logEvent(eventName, params);

            EventGrabber.getInstance().setStars(rate);
        }
    }



    public static void logRaterShow(Context appContext){

        if (!CMTools.isCMTestDevice(appContext)) {

            String eventName = "rater_show";

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "show");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_rater");

            FirebaseAnalytics
                    .getInstance(appContext)
                    .logEvent(eventName, params);
        }


    }


    private void rateCurrentHour(){
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        String currentHourStr = String.valueOf(currentHour);
        PrefsHelper prefsHelper = new PrefsHelper("AppRater", mContext);

        long val = prefsHelper.getLongValue(currentHourStr, 0L);
        // Keeps a per-hour-of-day tally of calls, with keys "0" to "23", in the same "AppRater"
        // preferences file that build() and init() use.
        prefsHelper.setValue(currentHourStr, ++val);

    }



    private AppRater showRateDialog(final Context context,
                                  final SharedPreferences.Editor editor) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Setting Dialog Message
        alertDialog.setMessage(context.getString(R.string.dialog_text, mAppTitle));
        alertDialog.setTitle(context.getResources().getString(R.string.rate)
                + " " + mAppTitle);

        alertDialog.setNegativeButton(context.getResources()
                        .getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Anayltics.logAppRaterEvent(context, Anayltics.AppRaterDialogClickNo);

                    }
                }
        );

        // Setting Neutral Button
        alertDialog.setNeutralButton(context.getResources().getString(R.string.dontask),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            editor.putBoolean(DONT_SHOW, true);
                            editor.commit();
                        }


                        Anayltics.logAppRaterEvent(context, Anayltics.AppRaterDialogClickDismiss);

                        dialog.dismiss();
                    }
                });

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(context.getResources().getString(R.string.rate),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Opens the store page through the market scheme. If no app can handle
                            // the intent the exception is logged, and the dialog is still
                            // dismissed and DONT_SHOW still set.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id="
                                            + getAppPackageName())));

                        } catch (Exception e) {
                            Log.e(getAppPackageName(), "Failed to start activity");
                        }
                        dialog.dismiss();


                        Anayltics.logAppRaterEvent(context, Anayltics.AppRaterDialogClickRate);


                        if (editor != null) {
                            editor.putBoolean(DONT_SHOW, true);
                            editor.commit();
                        }
                    }
                }
        );

        // getIdentifier returns 0 when no drawable has that name, and setIcon(0) shows no icon.
        alertDialog.setIcon(getIconResourceId(context, mIconResourceName));


        Dialog rateDialog = alertDialog.create();

        // Launch Rate dialog
        try {

            Anayltics.logAppRaterEvent(context, Anayltics.ShowAppRaterDialog);
            // show() can throw if the context can no longer display a window; that is logged and
            // build/init carry on so the counters are still saved.
            rateDialog.show();

        } catch (Exception e) {
            Log.e(getAppPackageName(), "Couldn't show App Rater dialog");
        }

        return this;
    }



    /**
     * Mirrors the current configuration into the "AppRater" preferences on every build and init,
     * so the stored values follow the most recent setters. A null launching activity is passed to
     * putString as null.
     */
    private void storeRetrievedData(){
        PrefsHelper prefsHelper = new PrefsHelper("AppRater", mContext);

        prefsHelper.setValue("ApplicationTitle", mAppTitle);

        prefsHelper.setValue("IconName", mIconResourceName);
        prefsHelper.setValue("FlatIconName", mFlatIconResourceName);

        prefsHelper.setValue("ApplicationPackage", mAppPackageName);
        prefsHelper.setValue("ApplicationLaunchingActivity", mLaunchingActivity);

        prefsHelper.setValue("show-rate-dialog", showRateDialg);
    }

    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_SHOW = "dontshowagain";
    private static final String FIRST_LAUNCH = "date_firstlaunch";

    /**
     * Builds the rater
     * @param context
     * @return initialise rater service using input context
     */

    public AppRater build(Context context) {

        mContext = context;
        mAppPackageName = mContext.getPackageName();

        storeRetrievedData();
        rateCurrentHour();


        initializeAppRaterService();

        final SharedPreferences prefs = mContext.getSharedPreferences(
                "AppRater", Context.MODE_PRIVATE);


        final SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
        // Zero means no first-launch time has been stored yet; the current time is recorded once
        // and kept on later launches, so the day threshold counts from the first build or init
        // call.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(FIRST_LAUNCH, date_firstLaunch);
        }

        // Wait at least n days before opening
        boolean appLaunchValidate = launch_count >= launchesUntilPrompt;
        // Launch count and elapsed time are alternatives: either one alone triggers the dialog.
        // Example: with the defaults 7 launches or 3 days, a user on launch 2 who installed 4 days
        // ago is already prompted. The 24L literal makes the product a long, so large day counts
        // do not overflow int.
        boolean appLaunchValidateByTime = System.currentTimeMillis() >= (date_firstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000));

        // Once the user chose "Don't ask" or "Rate", the dialog no longer shows.
        if (showRateDialg && !prefs.getBoolean(DONT_SHOW, false)) {
            if (appLaunchValidate || appLaunchValidateByTime) {
                // The same editor is handed to the dialog, so the launch count and first-launch
                // time are not written until apply() runs after the dialog is built. A later
                // "Rate" or "Don't ask" click commits DONT_SHOW on that editor too.
                showRateDialog(mContext, editor);
            }
        }

        // Writes the incremented launch count, the first-launch time if it was new, and nothing
        // from the dialog buttons, which commit separately when clicked.
        editor.apply();



        Log.d("AppRater: ", "initialised");

        return this;
    }


    /**
     * Initialises App rater using default context
     * @return App Rater
     */
    public AppRater init() {

        // Relies on mContext having been set already, through the public constructor or build();
        // the private constructor used by getInstance() leaves it null.
        storeRetrievedData();
        rateCurrentHour();

        initializeAppRaterService();

        final SharedPreferences prefs = mContext.getSharedPreferences(
                "AppRater", Context.MODE_PRIVATE);

        if (prefs.getBoolean(DONT_SHOW, false)) {
            // Returns null rather than this, so callers that chain on the result must handle null
            // once the user has opted out.
            return null;
        }

        final SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(FIRST_LAUNCH, date_firstLaunch);
        }

        // Wait at least n days before opening
        boolean appLaunchValidate = launch_count >= launchesUntilPrompt;
        boolean appLaunchValidateByTime = System.currentTimeMillis() >= (date_firstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000));

        if (showRateDialg) {

            if (appLaunchValidate || appLaunchValidateByTime) {
                showRateDialog(mContext, editor);
            }
        }

        editor.apply();

        return this;
    }

    private static final String LAST_TIME = "lastTimeShow";

    /**
     * This method can be used to interactively check if correct conditions are valid to show rater.
     * @param context
     * @return
     * true - if conditions are valid.
     */

    public boolean canShowDialog(Context context) {

        final SharedPreferences prefs = context.getSharedPreferences(
                "AppRater", Context.MODE_PRIVATE);

        if (prefs.getBoolean(DONT_SHOW, false)) {
            return false;
        }

        // Increment launch counter
        long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;

        // Get date of first launch; none stored yet counts as now, as build() and init() take it
        long date_firstLaunch = prefs.getLong(FIRST_LAUNCH, System.currentTimeMillis());


        // Wait at least n days before opening
        boolean appLaunchValidate = launch_count >= launchesUntilPrompt;
        boolean appLaunchValidateByTime = System.currentTimeMillis() >= (date_firstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000));

        long lastTimeShow = prefs.getLong(LAST_TIME, 0);

        // Blocks the dialog for 24 hours after logShowDialog stores LAST_TIME. With no stored
        // time, lastTimeShow is 0 and the gap is huge, so there is no block. 24*3600*1000 =
        // 86,400,000 fits in an int.
        boolean badTiming = ( (System.currentTimeMillis() - lastTimeShow) < (24*3600*1000));

        boolean res = false;
        if (showRateDialg) {

            // Both conditions must hold: a launch or day threshold is met, and the dialog has not
            // been shown in the last day.
            if ((appLaunchValidate || appLaunchValidateByTime) && !badTiming) {
                res = true;
            }
        }

        return res;
    }

    /**
     * Method logs a specific event of "No" click button of rater dialog
     * @param context
     */

    public void logClickNo(Context context) {
        Anayltics.logAppRaterEvent(context, Anayltics.AppRaterDialogClickNo);
    }

    /**
     * Method logs a specific event of "Rate" button of rater dialog
     * @param context
     */

    public void logClickYes(Context context) {

        final SharedPreferences prefs = context.getSharedPreferences(
                "AppRater", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id="
                            + getAppPackageName())));

        } catch (Exception e) {
            Log.e(getAppPackageName(), "Failed to start activity");
        }
        Anayltics.logAppRaterEvent(context, Anayltics.AppRaterDialogClickRate);
        // edit() on an obtained SharedPreferences returns an editor, so this branch always runs.
        if (editor != null) {
            editor.putBoolean(DONT_SHOW, true);
            editor.apply();
        }

    }

    /**
     * Method logs a specific event of rater dialg that has been just shown.
     */

    public void logShowDialog() {

        // Uses the static mContext, which only the public constructor or build() sets; it also
        // stamps LAST_TIME, which canShowDialog reads to enforce its 24-hour gap.
        Anayltics.logAppRaterEvent(mContext, Anayltics.ShowAppRaterDialog);

        final SharedPreferences prefs = mContext.getSharedPreferences(
                "AppRater", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(LAST_TIME, System.currentTimeMillis());
        editor.apply();

    }

    /**
     * Method logs a specific event of "Dismiss" button of rater dialog
     * @param context
     */

    public void logClickDontShow(Context context) {

        final SharedPreferences prefs = context.getSharedPreferences(
                "AppRater", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();

        if (editor != null) {
            editor.putBoolean(DONT_SHOW, true);
            editor.apply();
        }

        // Logs with the static mContext rather than the context argument, so it relies on mContext
        // having been set earlier.
        Anayltics.logAppRaterEvent(mContext, Anayltics.AppRaterDialogClickDismiss);

    }

    /**
     * Sets application title displayed by rater. By default set to APP_TITLE
     * @param appTitle
     * @return rater object with modified title.
     */

    public AppRater setAppTitle(String appTitle) {

        mAppTitle = appTitle;
        return this;
    }

    /**
     * Set icon to be used in raters dialog.
     * The name of the icon provided as input needs to be resolved in
     * resource and when correct can be used to display.
     * By default it is set to @{mIconResourceName}
     * @param iconResourceName
     * @return rater object with modified icons
     */

    public AppRater setIconResource(String iconResourceName){
        mIconResourceName = iconResourceName;
        return this;
    }


    public AppRater setFlatIconResource(String flatIconResource){
        mFlatIconResourceName = flatIconResource;

        return this;
    }

    /**
     * Set minimal days that needs to elapse before showing rater dialog
     * @param days
     * @return rater object with modified number of days
     */

    public AppRater setMinDays(int days) {
        daysUntilPrompt = days;
        return this;
    }

    /**
     * Sets minimal number of launches when the rater should be displayed.
     * @param launches
     * @return rater object with modified number of min launches
     */

    public AppRater setMinLaunches(int launches) {
        launchesUntilPrompt = launches;

        return this;
    }

    /**
     * Here that way packages can set activities that are launching this app
     *
     * This shoul be the tokens that uniquilly identifies the activity in the application
     *
     * For example set different keys for for packages.
     *
     * House App:
     * "com.mycompany.houseapp.MainActivity --> "main"
     * "com.mycompany.houseapp.ui.room.RoomActivity --> "room_config"
     * "com.mycompany.houseapp.ui.storeLightScenario --> "store_light_scenario"
     *
     * @param key
     * @return
     */

    public AppRater setLaunchingActivity(String key){
        mLaunchingActivity = key;
        return this;
    }

    public AppRater setShowRateDialog(boolean showDialog){
       showRateDialg = showDialog;
        return this;
    }

}
