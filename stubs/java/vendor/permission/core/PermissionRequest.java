/* Pseudonym of XXPermissions (no library has this name): hands on to com.hjq.permissions.XXPermissions. */
package vendor.permission.core;

import android.app.Activity;

import com.hjq.permissions.XXPermissions;

public final class PermissionRequest {
    private final XXPermissions permissions;

    private PermissionRequest(Activity activity) {
        permissions = XXPermissions.with(activity);
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions.permission(permissions);
        return this;
    }

    public void request(OnPermissionResult result) {
        permissions.request(result);
    }
}
