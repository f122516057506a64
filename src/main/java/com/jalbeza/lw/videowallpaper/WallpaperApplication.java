/*
 * Runs once per process before any activity: multidex is installed when the base context attaches,
 * then onCreate sets the StrictMode VM policy, initialises CMMessaging with MessagingReceiver, and
 * configures AppRater to offer a rating after one day and one launch.
 */
package com.jalbeza.lw.videowallpaper;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.tellato.android.cm_libs.R;
import com.tellato.android.messaging.CMMessaging;
import com.tellato.apprater.AppRater;
import com.jalbeza.lw.videowallpaper.messaging.MessagingReceiver;

public class WallpaperApplication extends Application {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be installed here, before any class they contain is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A VmPolicy built with no detect or penalty options replaces any earlier one with a
        // policy that checks nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        CMMessaging.initialise(this, null, MessagingReceiver.class);
        AppRater.getInstance()
                .setMinDays(1)
                .setMinLaunches(1)
                .setIconResource("ic_launcher")
                .setFlatIconResource("ic_silhouette")
                .setLaunchingActivity("activities.SplashActivity")
                .setAppTitle(getString(R.string.app_name))
                .setShowRateDialog(true)
                .build(this);
    }
}
