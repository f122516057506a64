package com.tellato.apprater;

/**
 * Type of the app rater's settings holder (AppRater); AppRater keeps its own keys and reads none
 * from here.
 */
public interface Settings {
}
