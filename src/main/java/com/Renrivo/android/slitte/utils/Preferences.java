/*
 * Thin static wrappers over the default SharedPreferences for int and String values. Writes use
 * apply, so they reach disk later, but readers in the same process see them at once.
 */
package com.Renrivo.android.slitte.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences.
 */
public class Preferences {
    private static SharedPreferences of(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setPreference(Context context, String key, int value) {
        of(context).edit().putInt(key, value).apply();
    }

    /**
     * Throws ClassCastException if the key holds a non-int value.
     */
    public static int getPreference(Context context, String key, int defaultValue) {
        return of(context).getInt(key, defaultValue);
    }

    public static void setPreference(Context context, String key, String value) {
        // A null value removes the key, which is how AccountManager.setAccount clears an account.
        of(context).edit().putString(key, value).apply();
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return of(context).getString(key, defaultValue);
    }
}
