/*
 * Handles broadcasts, acting only on the "cm_messaging_action" action. It reads a string map from
 * the intent's "remote_message_data" extra. When the map holds both the last-update key and a
 * "message" entry, the last-update value is stored in preferences and a high-priority notification
 * shows the message. Tapping the notification opens SplashActivity with a "notification" extra.
 * Exceptions inside that handling are posted to the EventBus as EventException and logged instead
 * of being thrown.
 */
package com.jalbeza.lw.videowallpaper.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.messaging.Const;
import com.jalbeza.lw.videowallpaper.SplashActivity;
import com.jalbeza.lw.videowallpaper.events.EventException;
import com.jalbeza.lw.videowallpaper.helpers.Analytics;
import com.jalbeza.lw.videowallpaper.helpers.Preferences;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MessagingReceiver extends BroadcastReceiver implements Const {

    private void showNotification(Context context, String message) {
        Intent resultIntent = new Intent(context, SplashActivity.class);
        resultIntent.putExtra("notification", "showNotification");
        // FLAG_IMMUTABLE stops the wrapped intent from being altered by whoever fires it; recent
        // Android versions require a mutability flag here.
        PendingIntent pending = PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(com.jalbeza.lw.waterfall.R.drawable.ic_silhouette)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message);
        builder.setContentIntent(pending);
        // The notify id is always 1, so each new message replaces the previous one.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            // The channel is registered before notify, so the channel id given to the builder
            // names an existing channel.
            NotificationChannel channel = new NotificationChannel("group", "MC3", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder.setChannelId(channel.getId());
        }


        // With no manager nothing is posted, yet the analytics call below still logs "received".
        if (manager != null) {
            manager.notify(1, builder.build());
        }
        Analytics.logNotification("received");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CMLog.d("CMMessaging", "intent action: " + intent.getAction());

        // Any other broadcast action is ignored.
        if (intent.getAction().equals("cm_messaging_action")) {
            boolean showMsg = true;

            try {
                // The extra is cast unchecked; a missing extra or one of another type fails in the
                // next line or here, and ends in the catch block.
                HashMap<String, String> data = (HashMap<String, String>) intent.getSerializableExtra("remote_message_data");
                // Both keys are required: a payload with only "message", or only the last-update
                // key, stores nothing and shows nothing.
                if (data.containsKey(Preferences.Keys.LAST_UPDATE) && data.containsKey("message")) {
                    Preferences.putString(context, Preferences.Keys.LAST_UPDATE, data.get(Preferences.Keys.LAST_UPDATE));
                } else {
                    showMsg = false;
                }

                if (showMsg) {
                    showNotification(context, data.get("message"));
                }
            } catch (Exception e) {
                // Subscribers on the default EventBus get the exception; the log call keeps a
                // local trace under the FCM tag.
                EventBus.getDefault().post(new EventException(e));
                Log.d("FCM", "error", e);
            }
        }
    }
}
