// Stand-in for Firebase Cloud Messaging's service: a plain Android Service that the push host (here the
// start's host) creates and calls with a new token or an arriving message; it binds nothing.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
