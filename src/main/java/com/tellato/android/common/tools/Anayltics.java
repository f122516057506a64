/*
 * Static helpers that turn library events into Firebase Analytics events. Each public method picks
 * a fixed event name, except logAppRaterEvent, whose name comes from the caller (such as the four
 * rater constants), and passes it to the private log. No state is kept: each call fetches the
 * FirebaseAnalytics instance for the context it is given.
 */
package com.tellato.android.common.tools;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics events of the libraries (app open, app rater, cross promotion, referral, errors),
 * logged through Firebase Analytics.
 */
public final class Anayltics {

    /**
     * Names meant to be passed to logAppRaterEvent, which logs them with no item name.
     */
    public static final String ShowAppRaterDialog = "app_rater_show";
    public static final String AppRaterDialogClickRate = "app_rater_click_rate";
    public static final String AppRaterDialogClickNo = "app_rater_click_no";
    public static final String AppRaterDialogClickDismiss = "app_rater_click_dismiss";

    private Anayltics() {
    }

    /**
     * A null itemName still sends the event, just with an empty parameter bundle, so events such
     * as the cross-promotion view and reward events need no value.
     */
    private static void log(Context context, String eventName, String itemName) {
        Bundle params = new Bundle();
        if (itemName != null) {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
    }

    public static void logAppOpen(Context context) {
        // The item name is whatever CMTools.getApplicationPackageName returns for this context.
        log(context, "app_open", CMTools.getApplicationPackageName(context));
    }

    public static void logAppRaterEvent(Context context, String event) {
        log(context, event, null);
    }

    public static void logError(Context context, String message) {
        // The message text is the event's only parameter.
        log(context, "cm_error", message);
    }

    public static void logInstallReferral(Context context, String utmSource) {
        log(context, "install_referral", utmSource);
    }

    public static void logCrossPromoReferral(Context context, String clickedAppName) {
        log(context, "cross_promo_referral", clickedAppName);
    }

    public static void logCrossPromoSendReward(Context context) {
        log(context, "cross_promo_send_reward", null);
    }

    public static void logCrossPromoGetReward(Context context) {
        log(context, "cross_promo_get_reward", null);
    }

    public static void logCrossPromoViewShow(Context context) {
        log(context, "cross_promo_view_show", null);
    }

    public static void logCrossPromoViewClick(Context context) {
        log(context, "cross_promo_view_click", null);
    }
}
