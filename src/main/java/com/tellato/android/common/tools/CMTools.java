/*
 * Startup and utility helpers for an Android app. init tags the analytics user as a test user for
 * debug builds, test-lab runs or devices listed in remote config, then starts the remote-config
 * fetch and logs an app-open event. The test-device check rests on shared state: the remote config
 * value cm_test_devices and a preference flag that forceDisableTestUser writes and isCMTestDevice
 * reads. Other helpers probe OpenGL ES 2.0 support, check connectivity, run a black fade overlay
 * around an action, open a support email draft with device details and parse install-referrer
 * parameters.
 */
package com.tellato.android.common.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.EGL14;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tellato.android.ads.FadeActionInterface;
import com.tellato.android.cm_libs.R;
import com.tellato.android.messaging.CMMessaging;
import com.tellato.android.sb.cross_promo.CrossPromoUtils;
import com.tellato.gallery_library.helpers.Preferences;
import com.jalbeza.crosspromo.dto.AppClickRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Some tools.
 */
public final class CMTools {

    static final String TAG = "CMTools";
    /**
     * Copied from the logger state by init; it stays false until init runs.
     */
    public static boolean isDebugBuild = false;

    /**
     * Initialize remote config and tag devices according to remote config (as debug devices)
     */
    public static void activateRemoteConfig(final Activity context) {
        // Fetches at most once per 3600 seconds and gives up on a fetch after 10 seconds.
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600)
                        .setFetchTimeoutInSeconds(10)
                        .build());
        // The rc_ads defaults apply until a fetch succeeds, and they remain in effect if it fails.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.rc_ads);

        // The listener is scoped to the activity, so it is dropped if that activity stops before
        // the fetch completes.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // True only when newly fetched values were activated. It is false when
                            // the already active values were current, which still counts as
                            // success here.
                            boolean updated = task.getResult();
                            CMLog.d("RC", "Config params updated: " + updated);
                            // Cross-promo data is set up only after a successful fetch, so it sees
                            // the fetched values.
                            CrossPromoUtils.initCrossPromoDataSB(context);
                            // The device list comes from remote config, so this check can succeed
                            // where the one in init, made before the fetch finished, could not.
                            if (CMTools.isCMTestDevice(context)) {
                                FirebaseAnalytics.getInstance(context).setUserProperty("test_user", "true");
                            }
                        } else {
                            CMLog.d("RC", "RC fetch failed.");
                        }
                    }
                });
    }

    /**
     * Stop debugging/treating as CM dev
     *
     * @param context
     */
    public static void forceDisableTestUser(Context context) {
        // Writes the flag that isCMTestDevice reads first. Once it is stored, that method returns
        // false without looking at the device list, and nothing here clears it.
        Preferences.putString(context, "test_user_disabled", "test_user_disabled", null);
    }

    /**
     * If the lookup throws, this returns the literal text "null" rather than a null reference, so
     * callers can concatenate or compare the result directly.
     */
    public static String getApplicationPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
            return "null";
        }
    }

    private CMTools() {
    }

    /**
     * Needs an Activity because activateRemoteConfig ties its completion listener to it. Test-user
     * tagging happens before the fetch, so a device listed only in freshly fetched config is
     * tagged later, in the fetch callback.
     */
    public static void init(Activity activity) {
        isDebugBuild = CMLog.isLoggerEnabled();
        CMLog.d(TAG, "Debug build: " + isDebugBuild);

        // Compared with "true".equals, so a missing setting gives false rather than a
        // NullPointerException.
        Boolean isAutoTest = "true".equals(Settings.System.getString(activity.getContentResolver(),
                "firebase.test.lab"));

        if (isDebugBuild || isAutoTest || isCMTestDevice(activity)) {
            FirebaseAnalytics.getInstance(activity).setUserProperty("test_user", "true");
        }

        activateRemoteConfig(activity);
        Anayltics.logAppOpen(activity);
    }

    /**
     * @param context
     * @return Check if current user is for testing purposes (CM employee)
     */
    public static boolean isCMTestDevice(Context context) {
        // The forced-disable flag wins over everything else; any non-null stored value makes the
        // device count as not a test device.
        String testDisabled = Preferences.getString(context, "test_user_disabled", null, null);
        if (testDisabled != null) {
            CMLog.d(TAG, "CM test device: " + "forced disable");
            return false;
        }
        boolean isCMTest = false;
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The config value is a comma-separated list of Android IDs. Entries are compared exactly,
        // without trimming, so "a, b" matches "a" but not "b".
        List<String> testDevices = Arrays.asList(FirebaseRemoteConfig.getInstance().getString("cm_test_devices").split(","));
        if (android_id != null && testDevices != null && testDevices.contains(android_id)) {
            isCMTest = true;
        }
        CMLog.d(TAG, "CM test device: " + isCMTest);
        if (android_id != null) {
            CMLog.d(TAG, "CM test device Android ID: " + android_id);
        }

        // The full list is logged only when this device matched it.
        if (isCMTest) {
            for (String device : testDevices) {
                CMLog.d(TAG, device);
            }
        }
        return isCMTest;

    }

    /**
     * Opens a temporary EGL display connection and asks for configs with at least 4 bits per
     * colour channel that can render OpenGL ES 2.0, then terminates the connection. When none
     * match, it also shows a toast and finishes the activity, so a false result means the activity
     * is already closing.
     */
    public static boolean isGL20Available(Activity activity) {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // Initialise
        int[] version = new int[2];
        egl.eglInitialize(display, version);
        // Query number of matching configurations
        int[] totalConfigurations = new int[1];
        int[] configurationsSpecs = new int[]{EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        // At most 10 configs are written into the array, but only the count in totalConfigurations
        // matters.
        EGLConfig[] configs = new EGLConfig[10];
        egl.eglChooseConfig(display, configurationsSpecs, configs, 10, totalConfigurations);
        egl.eglTerminate(display);

        if (totalConfigurations[0] > 0)
            return true;
        Toast.makeText(activity, "OpenGL 2.0 not supported", Toast.LENGTH_SHORT).show();
        activity.finish();
        return false;
    }

    /**
     * @param context
     * @return true if network connection available.
     */
    public static Boolean isNetAvailable(Context context) {
        // Only Wi-Fi and mobile connections count; other network types report false. Any exception
        // is logged and also gives false, so the result is never null.
        Boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected())) {
                status = true;
            }
            CMLog.d(TAG, "Net status: " + status);
        } catch (Exception e) {
            CMLog.e(TAG, "Error checking connection", e);
        }
        return status;

    }

    /**
     * Adds a full-size black view over the layout and fades it in. When the fade-in ends, it
     * starts a fade-out with a 750 ms start offset. The action runs when that fade-out begins, and
     * the overlay removes itself when the fade-out ends, leaving the layout as it was.
     */
    public static void showFade(final Activity activity, final ViewGroup layout, final FadeActionInterface action) {
        final View viewBlack = new View(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewBlack.setBackgroundColor(Color.BLACK);
        viewBlack.setLayoutParams(layoutParams);

        Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out_750);
                fadeOut.setStartOffset(750);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {


                    @Override
                    public void onAnimationStart(Animation animation) {
                        action.startAction();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layout.removeView(viewBlack);
                    }
                });
                viewBlack.startAnimation(fadeOut);
            }
        });
        // The view is added last and brought to the front, so it draws above every existing child
        // while it covers the screen.
        layout.addView(viewBlack);
        viewBlack.bringToFront();
        viewBlack.startAnimation(fadeIn);
    }

    /**
     * Builds a mailto URI for the fixed support address. The body holds the package name, the
     * given version, the messaging token, the manufacturer and model, and the Android release.
     * Uri.encode escapes the newlines so they survive in the query. A toast is shown when no app
     * can handle ACTION_SENDTO.
     */
    public static void contactSupport(Context context, String version) {
        String packageVersion = context.getPackageName() + "\nversion: " + version;
        String id = "\nid: " + CMMessaging.getGCMToken(context);
        String device = "\ndevice: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        String androidVersion = "\nandroid: " + android.os.Build.VERSION.RELEASE;
        String versionExtras = packageVersion + id + device + androidVersion;
        String subject = "Feedback";
        String emailUri = "support@mail.example";
        String uriText =
                "mailto:" + emailUri +
                        "?subject=" + Uri.encode(subject) +
                        "&body=" + Uri.encode("\n\n" + versionExtras);

        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        mailIntent.setData(Uri.parse(uriText));
        try {
            context.startActivity(mailIntent);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(context, "No e-mail app was found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same draft as the overload above, but sent to the address the caller supplies.
     */
    public static void contactSupport(Context context, String version, String emailUri) {
        String packageVersion = context.getPackageName() + "\nversion: " + version;
        String id = "\nid: " + CMMessaging.getGCMToken(context);
        String device = "\ndevice: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        String androidVersion = "\nandroid: " + android.os.Build.VERSION.RELEASE;
        String versionExtras = packageVersion + id + device + androidVersion;
        String subject = "Feedback";
        String uriText =
                "mailto:" + emailUri +
                        "?subject=" + Uri.encode(subject) +
                        "&body=" + Uri.encode("\n\n" + versionExtras);

        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        mailIntent.setData(Uri.parse(uriText));
        try {
            context.startActivity(mailIntent);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(context, "No e-mail app was found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * utm_source=CM -> cross_promo_referral
     */
    public static void testDownloadRefferal(String referer, Context context) {
        // For a referrer of "utm_source=CM&utm_campaign=X&utm_content=Y" the three values become
        // "CM", "X" and "Y". The cross-promo branch then fills the request and logs a cross-promo
        // referral for "X", and the install referral is logged with "CM". A null referrer does
        // nothing.
        AppClickRequest appClickRequest = new AppClickRequest();
        if (referer != null) {
            String appName = CMTools.getApplicationPackageName(context);
            String utmSource = "null";
            String utmCampaign = "null";
            String utmContent = "null";
            // Splitting with limit -1 keeps empty pieces, but they match no key. A key that never
            // appears keeps the literal text "null".
            String[] params = referer.split("&", -1);
            for (String param : params) {
                // Keys are matched by contains rather than by prefix, and a later duplicate
                // overwrites an earlier one.
                if (param.contains("utm_source=")) {
                    utmSource = param.replace("utm_source=", "");
                }
                if (param.contains("utm_campaign=")) {
                    utmCampaign = param.replace("utm_campaign=", "");
                }
                if (param.contains("utm_content=")) {
                    utmContent = param.replace("utm_content=", "");
                }
            }
            // The whole referrer string is checked, so any utm_source value that starts with CM,
            // such as CMX, also takes this branch.
            if (referer.contains("utm_source=CM")) {
                appClickRequest.setAppName(appName);
                appClickRequest.setClickedAppName(utmCampaign);
                appClickRequest.setCrossPromoKeyString(utmContent);
                Anayltics.logCrossPromoReferral(context, utmCampaign);
            }
            Anayltics.logInstallReferral(context, utmSource);
            CMLog.i(TAG, "Referral utm_source: " + utmSource);
            CMLog.i(TAG, "Referral utm_campaign: " + utmCampaign);
            CMLog.i(TAG, "Referral utm_content: " + utmContent);
            CMLog.i(TAG, "Referral app_name: " + appName);

        }
    }
}
