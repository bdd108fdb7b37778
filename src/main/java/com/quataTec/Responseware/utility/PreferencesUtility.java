/*
 * Gives static access to one app-private SharedPreferences file for keyed strings, booleans and
 * ints. initialize must run first, because every method uses the preferences and the single shared
 * editor it stores.
 */
package com.quataTec.Responseware.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtility {

    public static final String SHARED_PREFERENCES = "com.quataTec.Responseware.preferences";

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static void initialize(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right afterwards already sees the new value.
        editor.apply();
    }

    public static void putBoolean(String key, Boolean value) {
        // A null Boolean throws NullPointerException when it is unboxed for the primitive put.
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public static boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public static String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public static Boolean getBoolean(String key, Boolean defaultValue) {
        // The default is unboxed too, so a null default also throws, and the stored primitive is
        // boxed back into a Boolean.
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

}
