package com.tellato.android.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.tellato.gallery_library.helpers.Preferences;

/**
 * Cloud messaging for the app. initialise names the app's receiver, to which a message that
 * arrives is handed as a "cm_messaging_action" broadcast whose "remote_message_data" extra is the
 * message's data.
 */
public final class CMMessaging {

    static final String PREFS = "cm-messaging";
    static final String KEY_TOKEN = "token";
    static final String KEY_RECEIVER = "receiver";

    private CMMessaging() {
    }

    /**
     * The second argument is not used (the app passes null).
     */
    public static void initialise(Context context, Object options, Class<? extends BroadcastReceiver> receiverClass) {
        // Only the class name is stored, in the cm-messaging file. CMMessagingService reads it for
        // each message, so initialise must have run before a message arrives.
        Preferences.putString(context, KEY_RECEIVER, receiverClass.getName(), PREFS);
    }

    /**
     * The device's messaging token, or null before one is known.
     */
    public static String getGCMToken(Context context) {
        return Preferences.getString(context, KEY_TOKEN, null, PREFS);
    }
}
