/*
 * Singleton over the private "ad_setting_sp" shared-preferences file, read through getFlag.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordabex.AssistantApp;

public class SpSettings {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile SpSettings instance;
    private SharedPreferences prefs;

    private SpSettings() {
        String FILE_NAME = "ad_setting_sp";
        // Using the application context means the singleton holds no activity.
        Context context = AssistantApp.getApp().getApplicationContext();
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        prefs.edit();
    }

    public static SpSettings getInstance() {
        if (instance == null) {
            synchronized (SpSettings.class) {
                if (instance == null) {
                    instance = new SpSettings();
                }
            }
        }
        return instance;
    }

    public boolean getFlag(String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent.
        return prefs.getBoolean(key, defaultValue);
    }
}
