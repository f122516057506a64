package com.tellato.android.messaging;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tellato.gallery_library.helpers.Preferences;

import java.util.HashMap;

/**
 * Called by the push host: stores a new token where getGCMToken reads it, and hands a message on
 * to the receiver that CMMessaging.initialise named.
 */
public class CMMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Stored under the key getGCMToken reads, so it returns the latest token.
        Preferences.putString(this, CMMessaging.KEY_TOKEN, token, CMMessaging.PREFS);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent("cm_messaging_action");
        // The intent names its class, so only the receiver given to CMMessaging.initialise gets
        // it.
        intent.setClassName(this, Preferences.getString(this, CMMessaging.KEY_RECEIVER, null, CMMessaging.PREFS));
        // Copied into a HashMap because the putExtra overload needs a Serializable, and a HashMap
        // is one.
        intent.putExtra("remote_message_data", new HashMap<>(message.getData()));
        sendBroadcast(intent);
    }
}
