/* Stand-in for the virtual-app engine (never rebuilt): launch intents of the engine's apps and
 * the listeners told how a launch went. */
package com.app.lib.client.core;

import android.content.Intent;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private final Map<String, AppLaunchListener> listeners = new ConcurrentHashMap<>();

    public interface AppLaunchListener {
        void onAppOpened(String packageName, int userId) throws RemoteException;

        void onOpenFailed(String packageName, int userId) throws RemoteException;
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** The device's launch intent; for an APK only the engine holds, a launcher intent for its package. */
    public Intent getLaunchIntent(String packageName, int userId) {
        if (!AppCore.get().isAppInstalled(packageName)) {
            return null;
        }
        Intent intent = com.app.lib.core.manager.AppManager.getInstance().getContext()
                .getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null && AppCore.get().getInstalledApkPath(packageName) != null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        }
        return intent;
    }

    public void registerListener(Intent intent, AppLaunchListener listener) {
        String packageName = packageOf(intent);
        if (packageName != null && listener != null) {
            listeners.put(packageName, listener);
        }
    }

    /** Tells (once) the listener registered for the intent's package how its launch went. */
    public void dispatchLaunchResult(Intent intent, int userId, boolean opened) {
        String packageName = packageOf(intent);
        AppLaunchListener listener = packageName == null ? null : listeners.remove(packageName);
        if (listener == null) {
            return;
        }
        try {
            if (opened) {
                listener.onAppOpened(packageName, userId);
            } else {
                listener.onOpenFailed(packageName, userId);
            }
        } catch (RemoteException ignored) {
        }
    }

    private static String packageOf(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
    }
}
