/* Stand-in for MMKV 1.3 (its library is native only): each id is one SharedPreferences file. */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public final class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context appContext;
    private final String id;
    private final int mode;

    private MMKV(String id, int mode) {
        this.id = id;
        this.mode = mode;
    }

    /** Returns the folder the stores live in. */
    public static String initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        // Real MMKV returns its own root folder under the app's files directory; this returns the
        // shared_prefs folder, because each store here is a SharedPreferences file.
        return new File(appContext.getApplicationInfo().dataDir, "shared_prefs").getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String id, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(id, mode);
    }

    /** In multi-process mode the file is read again on each access, so other processes' writes show. */
    @SuppressWarnings("deprecation")
    private SharedPreferences prefs() {
        return appContext.getSharedPreferences("mmkv_" + id,
                mode == MULTI_PROCESS_MODE ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    /** A null value removes the key. */
    public boolean encode(String key, String value) {
        SharedPreferences.Editor editor = prefs().edit();
        return write(value == null ? editor.remove(key) : editor.putString(key, value));
    }

    public boolean encode(String key, boolean value) {
        return write(prefs().edit().putBoolean(key, value));
    }

    public void clearAll() {
        write(prefs().edit().clear());
    }

    private boolean write(SharedPreferences.Editor editor) {
        if (mode == MULTI_PROCESS_MODE) {
            return editor.commit();
        }
        editor.apply();
        return true;
    }
}
