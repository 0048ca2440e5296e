/* Pseudonym of XXPermissions' OnPermissionCallback (no library has this name): same callback. */
package vendor.permission.core;

import com.hjq.permissions.OnPermissionCallback;

public interface OnPermissionResult extends OnPermissionCallback {
}
