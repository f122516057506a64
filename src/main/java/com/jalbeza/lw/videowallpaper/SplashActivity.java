/*
 * Shows an animated splash screen, starts the ad, event and home-button helpers, and refreshes a
 * cached content list from a callable cloud function before handing off to AndroidLauncher.
 * onCreate does the setup and calls checkOnlineContent, whose result only lands in preferences.
 * onResume schedules one 3-second step through handler that runs the GdprHelper consent flow, then
 * checkNotificationPermission. That method reaches launchMenu either directly or once the
 * permission prompt answers. A Home press drops the pending step and nulls handler, so the next
 * onResume schedules it again from the start.
 */
package com.jalbeza.lw.videowallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.tellato.android.ads.AdsManager;
import com.tellato.android.ads.gdpr.GdprActivity;
import com.tellato.android.ads.gdpr.GdprHelper;
import com.tellato.android.ads.homewatcher.HomeWatcher;
import com.tellato.android.ads.homewatcher.OnHomePressedListener;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.event_grabber.EventGrabber;
import com.tellato.android.messaging.Const;
import com.jalbeza.lw.videowallpaper.helpers.Analytics;
import com.jalbeza.lw.videowallpaper.helpers.Preferences;
import com.jalbeza.lw.videowallpaper.helpers.Tools;
import com.jalbeza.lw.waterfall.databinding.ActivitySplashscreenBinding;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements OnHomePressedListener, Const {
    private FirebaseFunctions mFunctions;
    /**
     * Null means no splash step is pending; startFirstInterstitial schedules only while it is
     * null, and removeHandler sets it back to null.
     */
    private Handler handler;
    private HomeWatcher homeWatcher;
    private AdsManager adsManager;
    ActivitySplashscreenBinding activitySplashscreenBinding;


    /**
     * Registered in onCreate; checkNotificationPermission launches it and the answer goes to
     * onPermissionResult.
     */
    ActivityResultLauncher<String> mPermissionResult;
    public SplashActivity() {
        mFunctions = FirebaseFunctions.getInstance();
    }

    /*
     * Check content
     * */
    private Task<Map> checkContent() {

        Map<String, Object> data = new HashMap<>();
        // replaceAll takes a regular expression, so the dot is escaped; an unescaped dot would
        // match every character. For a package a.b.c the server receives a_b_c.
        data.put("packageName", getApplicationContext().getPackageName().replaceAll("\\.", "_"));
        data.put("version", "_newcm");

        CMLog.d("CloudFunctions", "Trying to run..");

        // Test devices, as CMTools.isCMTestDevice reports them, call checkContentCallTester
        // instead of checkContentCall.
        return mFunctions
                .getHttpsCallable(CMTools.isCMTestDevice(getApplicationContext()) ? "checkContentCallTester" : "checkContentCall")
                .call(data)
                .continueWith(task -> {
                    // getResult rethrows when the call failed, and continueWith turns that into a
                    // failed returned task, so errors reach the listener in checkOnlineContent; a
                    // response that is not a map fails the cast the same way.
                    HashMap result = (HashMap) task.getResult().getData();
                    CMLog.d("mFunctions", "Result: " + result);
                    return result;
                });
    }

    private void checkNotificationPermission(){
        // Only Android 13 and later can ask, and there the request runs only while notifications
        // are off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                mPermissionResult.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                // Notification permission is granted
                launchMenu();
            }
        } else {
            // No need to check notification permission
            launchMenu();
        }
    }


    /**
     * Both answers end in launchMenu; a refusal only adds a short toast, so the launcher opens
     * either way.
     */
    private void onPermissionResult(Boolean isPermitted){
        if (isPermitted) {
            launchMenu();
        } else {
            Toast.makeText(this, "Without this permission, will do not show any notifications", Toast.LENGTH_SHORT).show();
            launchMenu();
        }
    }



    private void launchGdpr(){
        // Request code 1 is the value onActivityResult checks before moving on to the notification
        // step.
        startActivityForResult(new Intent(this, GdprActivity.class), 1);
    }

    private void launchMenu() {
        // finish takes the splash off the back stack, so Back from the launcher does not return
        // here.
        startActivity(new Intent(SplashActivity.this, AndroidLauncher.class));
        finish();
    }

    private void removeHandler() {
        if (handler != null) {
            // Passing null clears every pending callback and message on this handler, including
            // the delayed splash step.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Called on every onResume; the null check keeps it to one pending step, so a resume while
     * waiting does not restart the 3-second delay.
     */
    private void startFirstInterstitial() {
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(() -> {
                // The animated background is replaced by plain black before the consent prompt
                // appears.
                activitySplashscreenBinding.splashScreen.setBackgroundColor(Color.BLACK);
                // The notification check runs only from afterConsentAction, so opening the
                // launcher waits for the consent flow to call back.
                GdprHelper.consetnAgeAsk(this, new GdprHelper.ConsentCallback() {
                    @Override
                    public void afterConsentAction() {
                        checkNotificationPermission();
                    }
                });
            }, 3000);
        }
    }

    /**
     * A fetch runs when any one of three holds: Tools.checkTimeInterval reports the
     * content_interval_hours remote-config span has passed, this is a test device, or LAST_UPDATE
     * holds a non-null value.
     */
    public void checkOnlineContent() {
        // periodically checking online content
        boolean intervalPassed = Tools.checkTimeInterval(FirebaseRemoteConfig.getInstance().getLong("content_interval_hours"), getApplicationContext());
        if (intervalPassed || CMTools.isCMTestDevice(this) || Preferences.getString(this, Preferences.Keys.LAST_UPDATE, null) != null) {
            CMLog.d("mFunctions", "checking online content..");
            // The listener runs when the call completes, which may be after the splash has moved
            // on; it writes only to preferences.
            checkContent().addOnCompleteListener(task -> {
                // On failure nothing is stored and the check time is not renewed, so the cached
                // list stays as it was.
                if (!task.isSuccessful()) {
                    Exception e = task.getException();
                    if (e instanceof FirebaseFunctionsException) {
                        FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                        FirebaseFunctionsException.Code code = ffe.getCode();
                        Object details = ffe.getDetails();
                        CMLog.e("mFunctions", "mFunctions error: " + code + "; " + details, e);
                    } else {
                        CMLog.e("mFunctions", "mFunctions error: ", e);
                    }
                } else {
                    CMLog.d("mFunctions", "mFunctions OK: " + task.getResult());
                    // The result map is stored as pretty-printed JSON under JSON_LIST_PREFERENCE,
                    // storeCheckTime restarts the interval, and null is then written to
                    // LAST_UPDATE, the key whose non-null value forces a fetch above.
                    String json = new GsonBuilder().setPrettyPrinting().create().toJson(task.getResult());
                    Preferences.putString(getApplicationContext(), Preferences.Keys.JSON_LIST_PREFERENCE, json);
                    Tools.storeCheckTime(getApplicationContext());
                    Preferences.putString(this, Preferences.Keys.LAST_UPDATE, null);
                }
            });
        } else {
            CMLog.d("mFunctions", "No need to check online content..");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 1 moves on; any other result is ignored here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            checkNotificationPermission();
        }
    }

    @Override
    public void onBackPressed() {
        // Drops the pending splash step so the consent flow does not start after Back.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activitySplashscreenBinding = ActivitySplashscreenBinding.inflate(getLayoutInflater());
        setContentView(activitySplashscreenBinding.getRoot());



        // registerForActivityResult must be called before the activity is started, so this stays
        // ahead of the early return and of any launch.
        mPermissionResult = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                result -> {
                    onPermissionResult(result);
                });
        // Without GL 2.0 onCreate stops here: adsManager and homeWatcher stay null, onPause and
        // onDestroy skip them, and onResume starts nothing, so the launcher never opens.
        if (!CMTools.isGL20Available(this)) return;
        CMLog.setLoggerEnabled(false);
        CMTools.init(this);

        Long source_id = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When the launch intent carries sent_id, its long value is sent as a
            // notification_open event once EventGrabber is initialised below.
            if (extras.containsKey("sent_id")) {
                source_id = extras.getLong("sent_id");
            }
            if (extras.containsKey("notification")) {
                if ("showNotification".equals(extras.getString("notification"))) {
                    Analytics.logNotification("clicked");
                }
            }
        }

        EventGrabber.getInstance().init(this, "3.0.0.67", CMTools.isCMTestDevice(this));
        if (source_id != null) {
            EventGrabber.getInstance().sendAppEvent("notification_open", source_id);
        }

        // Home and long-Home presses arrive in onHomePressed and onHomeLongPressed, which cancel
        // the pending splash step.
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(this);
        homeWatcher.startWatch();

        adsManager = new AdsManager(this, false);
        EventGrabber.getInstance().setPremiumUser(adsManager.isPremium());

        // The cast needs the splash view's background to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) (activitySplashscreenBinding.splashScreen.getBackground());
        animationDrawable.start();

        checkOnlineContent();
    }

    @Override
    public void onDestroy() {
        // A recreated splash screen schedules its own step, so this one's pending step is dropped.
        removeHandler();
        // homeWatcher is created just before adsManager, so a non-null adsManager means
        // homeWatcher is set too.
        if (adsManager != null) {
            adsManager.onDestroy(this);
            homeWatcher.stopWatch();
        }
        super.onDestroy();
    }

    @Override
    public void onHomeLongPressed() {
        removeHandler();
    }

    @Override
    public void onHomePressed() {
        removeHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adsManager != null) {
            adsManager.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adsManager == null) {
            return;
        }
        adsManager.onResume(this);
        EventGrabber.getInstance().resume(this);
        // Scheduling from onResume means the splash step starts only once the screen is visible,
        // and starts again after a Home press cleared it.
        startFirstInterstitial();

    }
}
