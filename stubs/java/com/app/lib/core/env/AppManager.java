/* Stand-in for the virtual-app engine (never rebuilt): removes an app the engine was given. */
package com.app.lib.core.env;

import com.app.lib.client.core.AppCore;

public final class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public boolean removeApp(String packageName) {
        return AppCore.get().uninstallPackage(packageName);
    }
}
