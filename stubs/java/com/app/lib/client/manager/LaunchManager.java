/* Stand-in for the virtual-app engine (never rebuilt): launches an app by starting its launch
 * intent on the device, then calls the registered AppLaunchListener. */
package com.app.lib.client.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.app.lib.client.core.AppManager;

public final class LaunchManager {
    private static final LaunchManager INSTANCE = new LaunchManager();

    public static LaunchManager getInstance() {
        return INSTANCE;
    }

    public boolean launch(Intent intent, int userId) {
        boolean opened = false;
        if (intent != null) {
            Context context = com.app.lib.core.manager.AppManager.getInstance().getContext();
            Intent start = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (start.resolveActivity(context.getPackageManager()) != null) {
                try {
                    context.startActivity(start);
                    opened = true;
                } catch (ActivityNotFoundException | SecurityException ignored) {
                }
            }
        }
        AppManager.getInstance().dispatchLaunchResult(intent, userId, opened);
        return opened;
    }
}
