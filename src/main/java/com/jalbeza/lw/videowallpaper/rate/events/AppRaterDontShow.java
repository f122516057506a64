package com.jalbeza.lw.videowallpaper.rate.events;

/**
 * Has no fields; posting an instance is itself the signal that the user chose "Don't ask again".
 */
public class AppRaterDontShow {
}
