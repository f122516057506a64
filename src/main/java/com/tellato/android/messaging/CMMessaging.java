package com.tellato.android.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellato.gallery_library.helpers.Preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Cloud messaging for the app. initialise names the app's receiver; CMMessagingService keeps the
 * device token here and hands each message that arrives to that receiver as a
 * "cm_messaging_action" broadcast whose "remote_message_data" extra is the message's data.
 */
public final class CMMessaging implements Const {

    private static final String PREFS = "cm-messaging";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_RECEIVER = "receiver";

    private CMMessaging() {
    }

    /**
     * The second argument is not used (the app passes null).
     */
    public static void initialise(Context context, Object options, Class<? extends BroadcastReceiver> receiverClass) {
        Preferences.putString(context, KEY_RECEIVER, receiverClass.getName(), PREFS);
    }

    /**
     * The device's messaging token, or null before one is known.
     */
    public static String getGCMToken(Context context) {
        return Preferences.getString(context, KEY_TOKEN, null, PREFS);
    }

    static void storeToken(Context context, String token) {
        Preferences.putString(context, KEY_TOKEN, token, PREFS);
    }

    static void deliver(Context context, Map<String, String> data) {
        String receiver = Preferences.getString(context, KEY_RECEIVER, null, PREFS);
        if (receiver != null) {
            Intent intent = new Intent(CM_MESSAGING_ACTION);
            intent.setClassName(context, receiver);
            intent.putExtra(REMOTE_MESSAGE_DATA, new HashMap<>(data));
            context.sendBroadcast(intent);
        }
    }
}
