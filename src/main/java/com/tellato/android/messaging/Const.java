package com.tellato.android.messaging;

/**
 * Implemented by the app's messaging receiver and splash screen; no constant of it is read.
 */
public interface Const {
}
