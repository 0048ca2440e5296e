/*
 * Handles taps on the home video grid, passing the tapped position to the owning fragment's
 * handleVideoAction only once storage write permission is held. It runs the same
 * explanation-screen and system-prompt sequence as the fragment's own permission check, with a
 * toast on denial.
 */
package com.tordabex.home.fragments;

import com.tordabex.util.ToastUtils;
import com.tordabex.home.NeedPermissionActivity;
import com.tordabex.home.adapter.HomeVideoAdapter;
import com.blankj.utilcode.util.PermissionUtils;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

class ItemClickListener implements HomeVideoAdapter.OnVideoClickListener {
    /**
     * Fragment whose handleVideoAction is called once permission is confirmed.
     */
    final HomeVideoFragment fragment;

    ItemClickListener(HomeVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoClick(final int position) {
        if (PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            fragment.handleVideoAction(position);
        } else {
            NeedPermissionActivity.start(fragment.getActivity(), 2, new NeedPermissionActivity.PermissionCallback() {

                @Override
                public void onGranted() {
                    XXPermissions request = XXPermissions.with(fragment.getContext());
                    request.permission("android.permission.WRITE_EXTERNAL_STORAGE");
                    request.request(new OnPermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            ToastUtils.show("请先设置读写权限");
                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean doNotAskAgain) {
                            fragment.handleVideoAction(position);
                        }
                    });

                }

                @Override
                public void onCancel() {
                }
            });
        }
    }
}
