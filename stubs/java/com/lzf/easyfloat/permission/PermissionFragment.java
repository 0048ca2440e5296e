/* Stand-in for EasyFloat 2.0.x (not served by this registry): invisible fragment that opens the overlay setting and reports back. */
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x0FA7;
    private OnPermissionResult result;

    static void request(Activity activity, OnPermissionResult result) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.result = result;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (result == null) {
            detach();
            return;
        }
        // This stub always opens Android's standard overlay setting, while EasyFloat opens
        // vendor-specific permission screens on some phone brands.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName()));
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            report(getActivity().getApplicationContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && result != null) {
            Context context = getActivity().getApplicationContext();
            // The setting reaches canDrawOverlays with a short delay after the settings screen closes.
            new Handler(Looper.getMainLooper()).postDelayed(() -> report(context), 500);
        }
    }

    private void report(Context context) {
        OnPermissionResult callback = result;
        result = null;
        detach();
        if (callback != null) {
            callback.permissionResult(PermissionUtils.checkPermission(context));
        }
    }

    private void detach() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
