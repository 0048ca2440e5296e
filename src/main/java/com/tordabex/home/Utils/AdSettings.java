/*
 * Singleton that answers boolean ad flags by passing them straight to SpSettings.
 */
package com.tordabex.home.Utils;

public class AdSettings {
    private AdSettings() {
    }

    /**
     * The holder class is initialised, and so the instance built, only on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final AdSettings instance = new AdSettings();
    }

    public static final AdSettings getInstance() {
        return InstanceHolder.instance;
    }

    public boolean getFlag(String key, boolean defaultValue) {
        return SpSettings.getInstance().getFlag(key, defaultValue);
    }
}
