/* Stand-in for XXPermissions 13+ (not served by this registry): invisible fragment that asks for permissions and reports the answer. */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x5EED;
    private String[] permissions;
    private OnPermissionCallback callback;

    static void request(Activity activity, String[] permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (callback == null) {
            detach();
            return;
        }
        // Every permission goes through the runtime permission dialog here, whereas XXPermissions
        // sends special permissions such as overlay or all-files access to their system settings
        // pages instead.
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < this.permissions.length; i++) {
            String permission = this.permissions[i];
            boolean ok = i < grantResults.length && permissions[i].equals(permission)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permission);
        }
        boolean never = false;
        for (String permission : denied) {
            never |= !shouldShowRequestPermissionRationale(permission);
        }
        OnPermissionCallback result = callback;
        callback = null;
        detach();
        if (denied.isEmpty()) {
            result.onGranted(granted, true);
            return;
        }
        result.onDenied(denied, never);
        if (!granted.isEmpty()) {
            result.onGranted(granted, false);
        }
    }

    private void detach() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
