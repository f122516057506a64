/*
 * An empty class with no fields or methods, so an instance carries only its type.
 */
package com.jalbeza.lw.videowallpaper.rate.events;

public class AppRaterShow {
}
