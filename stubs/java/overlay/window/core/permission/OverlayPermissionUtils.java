/* Pseudonym of EasyFloat's PermissionUtils (no library has this name): hands on to com.lzf.easyfloat.permission.PermissionUtils. */
package overlay.window.core.permission;

import android.app.Activity;
import android.content.Context;

import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;

public final class OverlayPermissionUtils {
    private OverlayPermissionUtils() {
    }

    public static boolean hasPermission(Context context) {
        return PermissionUtils.checkPermission(context);
    }

    public static void requestPermission(Activity activity, OnPermissionResult result) {
        PermissionUtils.requestPermission(activity, result);
    }
}
