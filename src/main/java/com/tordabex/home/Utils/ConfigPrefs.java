/*
 * Wraps one SharedPreferences file named "config" behind static typed getters and setters. Every
 * method first fills the shared static field from the given context if it is still null. The first
 * caller's context therefore opens the file, and later calls reuse it whatever context they pass.
 * Writes go through apply(), which updates memory at once and saves to disk in the background.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置文件存储
 */

public class ConfigPrefs {
    private static SharedPreferences sharedPrefs;

    /**
     * Returns false when the key has never been stored.
     */
    public static boolean getBoolean(Context context, String key) {

        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        return sharedPrefs.getBoolean(key, false);
    }

    /**
     * A missing key reads as -1, so a caller cannot tell it apart from a stored -1.
     */
    public static int getInt(Context context, String key) {

        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        return sharedPrefs.getInt(key, -1);
    }

    /**
     * A missing key reads as 0.
     */
    public static long getLong(Context context, String key) {

        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        return sharedPrefs.getLong(key, 0l);
    }

    /**
     * Unlike the other getters, the caller chooses the default returned for a missing key.
     */
    public static String getString(Context context, String key, String defValue) {

        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        return sharedPrefs.getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean val) {

        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        sharedPrefs.edit().putBoolean(key, val).apply();
    }

    public static void putInt(Context context, String key, int val) {

        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        sharedPrefs.edit().putInt(key, val).apply();
    }

    public static void putLong(Context context, String key, long val) {

        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        sharedPrefs.edit().putLong(key, val).apply();
    }

    public static void putString(Context context, String key, String val) {

        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        sharedPrefs.edit().putString(key, val).apply();
    }

}
