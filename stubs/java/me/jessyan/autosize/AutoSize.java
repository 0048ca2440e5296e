/* Stand-in for AndroidAutoSize (not served by this registry): the app has no design-size configuration, so density is left as the system sets it. */
package me.jessyan.autosize;

import android.app.Activity;

public final class AutoSize {
    private AutoSize() {
    }

    /**
     * This does nothing, unlike AndroidAutoSize, which rewrites the activity's display density
     * here.
     */
    public static void autoConvertDensityOfGlobal(Activity activity) {
    }
}
