/*
 * Shows and edits three settings: the fast-open app, read back from MMKV and shown by its label;
 * the fast-open language, picked from a fixed list and stored as a language code; and the share
 * switch kept in SPUtils. The language list is built once in onCreate. showSettings redraws both
 * text rows on every resume and after each language pick, so a change made in the app picker
 * screen appears on return.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mmkv.MMKV;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.RegionHelper;
import com.tordabex.home.adapter.AddLanguageDwonAdapter;
import com.tordabex.home.bean.LanguageSettingsBean;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings: the app and the language fast open uses (MMKV "flag_fast_open_setting_app_pkg", set
 * in FastOpenAppSettingActivity, and "flag_fast_open_setting_app_lan", a language code), and
 * whether parsed links are shared with other users (SPUtils saveShareDynamicKey, default true).
 */
public class ShareDynamicActivity extends AppCompatActivity {
    private static final String KEY_APP_PACKAGE = "flag_fast_open_setting_app_pkg";
    private static final String KEY_APP_LANGUAGE = "flag_fast_open_setting_app_lan";

    private final List<LanguageSettingsBean> languages = new ArrayList<>();
    private TextView appText;
    private TextView languageText;

    /**
     * A Context that is not an Activity, such as the application or a service, has no task to
     * start into, so the intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ShareDynamicActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dynamic);
        appText = findViewById(R.id.fast_open_app_tv);
        languageText = findViewById(R.id.fast_open_lan_tv);
        // This only opens the picker; the chosen package is read again in onResume when this
        // screen comes back.
        appText.setOnClickListener(v -> FastOpenAppSettingActivity.start(this));

        // Entries get ids 1 to 7 in this order. The list must be filled before onResume, because
        // showSettings matches the stored code against it.
        String[] names = {"日语", "韩语", "英语", "俄语", "法语", "西班牙语", "阿拉伯语"};
        for (int i = 0; i < names.length; i++) {
            languages.add(new LanguageSettingsBean(i + 1, names[i]));
        }
        AddLanguageDwonAdapter adapter = new AddLanguageDwonAdapter(R.layout.add_language_down_item);
        adapter.setOnLanguageSelectListener(language -> {
            // Stores the code derived from the displayed name, not the bean id, so showSettings
            // can map it back only through the same RegionHelper lookup.
            MMKV.defaultMMKV().encode(KEY_APP_LANGUAGE, RegionHelper.getLanguageCode(language.getContext()));
            showSettings();
        });
        RecyclerView languageList = findViewById(R.id.fast_open_lan_rv);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        languageList.setAdapter(adapter);
        adapter.setNewData(languages);

        CompoundButton shareSwitch = findViewById(R.id.share_dynamic_switch);
        // The switch starts on when nothing has been saved, and every toggle is written at once.
        shareSwitch.setChecked(SPUtils.getInstance().getBoolean(AppConstants.saveShareDynamicKey, true));
        shareSwitch.setOnCheckedChangeListener((button, checked) ->
                SPUtils.getInstance().put(AppConstants.saveShareDynamicKey, checked));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSettings();
    }

    private void showSettings() {
        String packageName = MMKV.defaultMMKV().decodeString(KEY_APP_PACKAGE, "");
        String appName = "未设置";
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = getPackageManager();
                appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                appName = packageName;
            }
        }
        appText.setText("快速打开的应用：" + appName);
        String code = MMKV.defaultMMKV().decodeString(KEY_APP_LANGUAGE, "");
        String languageName = "未设置";
        // Checks every entry, so if two names mapped to the same code the last one would be shown;
        // with no match the unset placeholder stays.
        for (LanguageSettingsBean language : languages) {
            if (RegionHelper.getLanguageCode(language.getContext()).equals(code)) {
                languageName = language.getContext();
            }
        }
        languageText.setText("语言：" + languageName);
    }
}
