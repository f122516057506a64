/*
 * Wraps one named SharedPreferences file with typed get and set overloads for int, boolean, String
 * and long values. Each setter opens its own editor and calls apply, so each write is a separate
 * asynchronous save. While mPreference is null, getters return the given default and setters do
 * nothing.
 */
package com.tellato.apprater;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private SharedPreferences mPreference;


    public int getValue(String key, int defaultValue){

        if (mPreference != null) {
            return mPreference.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * A key written here as int must be read back with the int getter, since SharedPreferences
     * types each stored value.
     */
    public void setValue(String key, int value){

        if (mPreference != null) {
            SharedPreferences.Editor editor = mPreference.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public boolean getValue(String key, boolean defaultValue){

        if (mPreference != null) {
            return mPreference.getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

    public String getValue(String key, String defaultValue){

        if (mPreference != null) {
            return mPreference.getString(key, defaultValue);
        }

        return defaultValue;
    }

    public void setValue(String key, boolean value){
        if(mPreference != null) {
            SharedPreferences.Editor editor = mPreference.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public void setValue(String key, String value) {

        if(mPreference != null) {
            SharedPreferences.Editor editor = mPreference.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public void setValue(String key, long value) {

        if(mPreference != null) {
            SharedPreferences.Editor editor = mPreference.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public PrefsHelper(String preferenceName, Context context){
        // Using the same name as AppRater's "AppRater" file means both share keys.
        mPreference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Returns a boxed Long. AppRater's per-hour counter reads through this with default 0, so an
     * hour not yet seen reads 0 and is stored as 1 after its first increment.
     */
    public Long getLongValue(String key, long defaultValue) {
        if (mPreference != null) {
            return mPreference.getLong(key, defaultValue);
        }

        return defaultValue;
    }
}
