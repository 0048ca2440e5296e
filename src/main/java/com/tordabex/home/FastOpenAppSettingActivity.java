/*
 * Lists the installed non-system apps and lets the user pick one, whose package name is stored in
 * MMKV under flag_fast_open_setting_app_pkg. loadInstalledApps builds the list, marks the stored
 * app and pre-fills selectedPackage with it. A click moves the single selection to the clicked
 * row. The save button rejects an empty choice or an unchanged one, otherwise writes the package,
 * shows a success toast and closes.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.AssistantApp;
import com.tordabex.util.ActivityTracker;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.adapter.QuickTurnApplicationAdapter;
import com.tordabex.home.bean.QuickTurnApplicationBean;
import com.tencent.mmkv.MMKV;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.List;

public class FastOpenAppSettingActivity extends AppCompatActivity {
    private RecyclerView appRecycler;
    private QuickTurnApplicationAdapter appAdapter;

    /**
     * Package read from MMKV at launch, or an empty string when none is stored.
     */
    private String savedPackage;
    /**
     * Package to save. It stays null until the stored app is found in the list or the user clicks
     * an item.
     */
    private String selectedPackage;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FastOpenAppSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_fast_open_app_setting);

        savedPackage = MMKV.defaultMMKV().decodeString("flag_fast_open_setting_app_pkg", "");
        selectedPackage = null;
        appRecycler = findViewById(R.id.add_quick_turn_recycle);

        loadInstalledApps();

        findViewById(R.id.save_date_btn).setOnClickListener((v) -> {
            saveSelectedApp();
        });
    }

    private void saveSelectedApp() {
        // Nothing chosen yet: either no app is stored, or the stored app no longer appears in the
        // list.
        if (TextUtils.isEmpty(selectedPackage)) {
            ToastUtils.show(R.string.setting_fast_open_modify_app_empty);
            return;
        }
        // Loading pre-selects the stored app, so pressing save without picking a different one
        // lands here.
        if (!TextUtils.isEmpty(savedPackage) && selectedPackage.equals(savedPackage)) {
            ToastUtils.show(R.string.setting_fast_open_modify_app_duplicate);
            return;
        }
        // Overwrites any previously stored package under the same key.
        MMKV.defaultMMKV().encode("flag_fast_open_setting_app_pkg", selectedPackage);
        ToastUtils.show(R.string.setting_fast_open_modify_app_success);
        finish();
    }

    private void loadInstalledApps() {
        List<QuickTurnApplicationBean> applicationBeanList = new ArrayList<>();

        PackageManager packageManager = AssistantApp.getApp().getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            // Apps with FLAG_SYSTEM set are skipped, so only user-installed apps are listed.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }

            QuickTurnApplicationBean bean = new QuickTurnApplicationBean();
            bean.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
            bean.setAppName(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
            bean.setPackageName(packageInfo.applicationInfo.packageName);
            // Only the entry matching the stored package starts selected, and finding it also
            // fills selectedPackage.
            if (!TextUtils.isEmpty(savedPackage) && savedPackage.equals(packageInfo.applicationInfo.packageName)) {
                selectedPackage = savedPackage;
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
            // Two fixed package names are moved to the front. Each is inserted at index 0, so when
            // both are installed the one met later ends up first.
            if (packageInfo.packageName.equals("com.zhiliaoapp.musically")
                    || packageInfo.packageName.equals("com.ss.android.ugc.trill")) {
                applicationBeanList.add(0, bean);
            } else {
                applicationBeanList.add(bean);
            }
        }

        appAdapter = new QuickTurnApplicationAdapter(R.layout.quick_turn_application_item, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        appRecycler.setLayoutManager(layoutManager);
        appRecycler.setAdapter(appAdapter);

        appAdapter.setListener(new QuickTurnApplicationAdapter.ApplicationSelectListener() {
            @Override
            public void onItemClicked(QuickTurnApplicationBean bean, int position) {
                // Every row's flag is cleared before the clicked one is set, which keeps a single
                // selection. notifyDataSetChanged redraws all rows because any of them may have
                // changed.
                for (int pos = 0; pos < appAdapter.getData().size(); pos++) {
                    appAdapter.getData().get(pos).setSelect(false);
                }
                appAdapter.getData().get(position).setSelect(true);
                appAdapter.notifyDataSetChanged();
                selectedPackage = appAdapter.getData().get(position).getPackageName();
            }

            @Override
            public void onEditModeChanged(boolean checked) {
            }
        });
        // The list is handed to the adapter only after the listener is attached.
        appAdapter.setNewData(applicationBeanList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }
}
