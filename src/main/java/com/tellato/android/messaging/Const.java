package com.tellato.android.messaging;

/**
 * Names of the broadcast through which CMMessaging hands a message to the app's receiver.
 */
public interface Const {
    String CM_MESSAGING_ACTION = "cm_messaging_action";
    String REMOTE_MESSAGE_DATA = "remote_message_data";
}
