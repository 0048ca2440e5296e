package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.AssistantApp;
import com.tordabex.bean.UserBean;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.StringUtils;
import com.tordabex.util.ActivityTracker;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.TikTokDataStore;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.RegionHelper;
import com.tordabex.home.adapter.AddLanguageDwonAdapter;
import com.tordabex.home.adapter.QuickTurnApplicationAdapter;
import com.tordabex.home.bean.LanguageSettingsBean;
import com.tordabex.home.bean.QuickTurnApplicationBean;
import com.tordabex.home.bean.TKQuickTurnBean;
import com.tordabex.home.dialog.VipJoinDialog;
import com.tordabex.home.dialog.SaveTipDialog;
import com.blankj.utilcode.util.SPUtils;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.List;

/** 添加快转界面 **/
public class AddTKQuickTurnActivity extends AppCompatActivity implements View.OnClickListener {
    //应用名称
    private String appQuickTurnName = AssistantApp.getApp().getString(R.string.tiktok_app_title);
    //应用包名
    private String appPackageName = "com.zhiliaoapp.musically";
    //源语言
    private TextView sourceLanguageValue;
    //源语言下拉控件
    private LinearLayout sourceLanguageDropDownView;
    //源语言下拉列表
    private RecyclerView sourceLanguageRecycler;
    //源地区
    private TextView sourceRegionValue;
    //源地区下拉控件
    private View sourceRegionDropDownView;
    //源地区下拉列表
    private RecyclerView sourceRegionRecycler;
    //App列表
    private RecyclerView appRecycler;
    //保存按钮
    private Button saveButton;
    //快转列表
    private List<TKQuickTurnBean> quickTurnList;
    //源语言适配器
    private AddLanguageDwonAdapter sourceLanguageAdapter;
    //源地区适配器
    private AddLanguageDwonAdapter sourceRegionAdapter;
    //长按页面标志
    private String longPressTag = "添加";
    //当前编辑位置
    private int position;
    //应用适配器
    private QuickTurnApplicationAdapter appAdapter;
    //App列表数据
    private List<QuickTurnApplicationBean> appList;
    //源语言数据
    private List<LanguageSettingsBean> sourceLanguageList;
    //源地区数据
    private List<LanguageSettingsBean> sourceRegionList;

    /**
     * Saves the current selection. Flag 1 inserts a new entry at index 0; any other flag
     * overwrites the entry at position. The duplicate check covers every entry, including the one
     * being edited, so re-saving an edit with the same app, language and region is rejected.
     */
    private void saveQuickTurn(int flag) {
        int isSave = 1;
        String sourceLanguage  = sourceLanguageValue.getText().toString();
        String sourceRegion = sourceRegionValue.getText().toString();
        for (int i = 0; i < quickTurnList.size(); i++) {
            if (quickTurnList.get(i).getAppQuickTrunName().equals(appQuickTurnName)
                    && quickTurnList.get(i).getSourceLanguage().equals(sourceLanguage)
                    && quickTurnList.get(i).getSourceRegion().equals(sourceRegion)) {
                isSave = 0;
            }
        }
        if (isSave == 0) {
            ToastUtils.show("已存在，请勿重复添加");
            return;
        }
        if (flag == 1) {
            // Index 0 puts the newest entry first in the stored list.
            quickTurnList.add(0,new TKQuickTurnBean(
                    getIconResId(),
                    generateTitleName(sourceLanguage),
                    sourceLanguage,
                    sourceRegion,
                    appQuickTurnName,
                    appPackageName,
                    true,
                    RegionHelper.getCountryCode(sourceRegion),
                    RegionHelper.getLanguageCode(sourceLanguage),
                    RegionHelper.getLanguageName(sourceRegion)
                    ));
            //保存数据
            TikTokDataStore.saveQuickTurnList(quickTurnList);
            ToastUtils.show("添加成功");
            finishOrShowSaveDialog();
        } else {
            // Edit mode relies on position being a valid index into the list read in onCreate;
            // otherwise get throws IndexOutOfBoundsException.
            quickTurnList.get(position).setIcon(getIconResId());
            quickTurnList.get(position).setSourceRegion(sourceRegion);
            quickTurnList.get(position).setSourceLanguage(sourceLanguage);
            quickTurnList.get(position).setAppQuickTrunName(appQuickTurnName);
            quickTurnList.get(position).setAppPackageName(appPackageName);
            quickTurnList.get(position).setInstalling(true);
            quickTurnList.get(position).setGetSimCountryIso(RegionHelper.getCountryCode(sourceRegion));
            quickTurnList.get(position).setLanguage(RegionHelper.getLanguageCode(sourceLanguage));
            quickTurnList.get(position).setLocaleLage(RegionHelper.getLanguageName(sourceRegion));
            // The title is rebuilt only when it no longer contains the language text. Changing
            // only the region keeps the title and leaves the language counter untouched.
            if (!quickTurnList.get(position).getTitleName().contains(sourceLanguage)) {
                quickTurnList.get(position).setTitleName(generateTitleName(sourceLanguage));
            }
            //保存数据
            TikTokDataStore.saveQuickTurnList(quickTurnList);
            ToastUtils.show("添加成功");
            finishOrShowSaveDialog();
        }
    }


    /**
     * Reads the region from the on-screen text rather than a parameter. Regions missing from the
     * icon map fall back to ua_la_icon.
     */
    private int getIconResId() {
        String regionValue = sourceRegionValue.getText().toString();
        // 获取对应的图标
        Integer icon = (Integer) RegionHelper.getCountryFlagMap().get(regionValue);
        // 如果找不到对应的图标，默认返回 ua_la_icon
        return icon != null ? icon : R.drawable.ua_la_icon;
    }

    /**
     * Keeps one counter per language text in SPUtils, keyed by that text. Successive calls for
     * "日语" return "日语", "日语1", "日语2". Nothing here decrements the counter, so suffixes keep
     * growing across entries.
     */
    private String generateTitleName(String sourceLanguage){
        int num = SPUtils.getInstance().getInt(sourceLanguage,-1);
        //首次生成时记录计数0并直接使用语言名，之后计数加一并拼接到语言名后
        if (num == -1) {
            // Stores 0 so that the next call produces suffix 1.
            SPUtils.getInstance().put(sourceLanguage,0);
        } else {
            num++;
            String titleName = sourceLanguage+num;
            SPUtils.getInstance().put(sourceLanguage,num);
            sourceLanguage = titleName;
        }
        return sourceLanguage;
    }

    /**
     * Runs on every onResume, such as after returning from RechargeActivity. Empty data leaves the
     * stored user unchanged, and errors are ignored.
     */
    private void loadUserInfo() {
        HttpClient.get("https://api.example/app/user/info", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (StringUtils.isNotEmpty(response.getData())) {
                    UserBean userBean = com.alibaba.fastjson.JSON.parseObject(response.getData(), UserBean.class);
                    ConfigManager.setUserInfo(userBean);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }
        }));
    }

    //初始化源语言列表
    private void initSourceLanguageList() {
        // The option text itself is what gets saved and compared in saveQuickTurn.
        sourceLanguageList = new ArrayList<>();
        sourceLanguageList.add(new LanguageSettingsBean(1,"日语"));
        sourceLanguageList.add(new LanguageSettingsBean(2,"韩语"));
        sourceLanguageList.add(new LanguageSettingsBean(3,"英语"));
        sourceLanguageList.add(new LanguageSettingsBean(4,"俄语"));
        sourceLanguageList.add(new LanguageSettingsBean(5,"法语"));
        sourceLanguageList.add(new LanguageSettingsBean(6,"西班牙语"));
        sourceLanguageList.add(new LanguageSettingsBean(7,"阿拉伯语"));
        sourceLanguageAdapter = new AddLanguageDwonAdapter(R.layout.add_language_down_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        sourceLanguageRecycler.setLayoutManager(layoutManager);
        sourceLanguageRecycler.setAdapter(sourceLanguageAdapter);
        sourceLanguageAdapter.setOnLanguageSelectListener(new AddLanguageDwonAdapter.OnLanguageSelectListener() {
            @Override
            public void onLanguageSelected(LanguageSettingsBean languageSettingsBean) {
                // Any selection closes both drop-downs, so neither stays open behind the other.
                sourceLanguageValue.setText(languageSettingsBean.getContext());
                //隐藏下拉列表
                sourceLanguageDropDownView.setVisibility(View.GONE);
                sourceRegionDropDownView.setVisibility(View.GONE);
            }
        });
        if (sourceLanguageList != null) {
            sourceLanguageAdapter.setNewData(sourceLanguageList);
        }
    }

    //初始化源地区列表
    private void initSourceRegionList() {
        sourceRegionList = new ArrayList<>();
        sourceRegionList.add(new LanguageSettingsBean(1,"日本"));
        sourceRegionList.add(new LanguageSettingsBean(2,"韩国"));
        sourceRegionList.add(new LanguageSettingsBean(3,"英国"));
        sourceRegionList.add(new LanguageSettingsBean(4,"俄罗斯"));
        sourceRegionList.add(new LanguageSettingsBean(5,"法国"));
        sourceRegionList.add(new LanguageSettingsBean(6,"美国"));
        sourceRegionList.add(new LanguageSettingsBean(7,"加拿大"));
        sourceRegionList.add(new LanguageSettingsBean(8,"哥伦比亚"));
        sourceRegionList.add(new LanguageSettingsBean(9,"埃及"));
        sourceRegionList.add(new LanguageSettingsBean(10,"尼日利亚"));
        sourceRegionList.add(new LanguageSettingsBean(11,"澳大利亚"));
        sourceRegionAdapter = new AddLanguageDwonAdapter(R.layout.add_language_down_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        sourceRegionRecycler.setLayoutManager(layoutManager);
        sourceRegionRecycler.setAdapter(sourceRegionAdapter);
        sourceRegionAdapter.setOnLanguageSelectListener(new AddLanguageDwonAdapter.OnLanguageSelectListener() {
            @Override
            public void onLanguageSelected(LanguageSettingsBean languageSettingsBean) {
                // Same rule as the language list: a selection closes both drop-downs.
                sourceRegionValue.setText(languageSettingsBean.getContext());
                //隐藏下拉列表
                sourceRegionDropDownView.setVisibility(View.GONE);
                sourceLanguageDropDownView.setVisibility(View.GONE);
            }
        });
        if (sourceRegionList != null) {
            sourceRegionAdapter.setNewData(sourceRegionList);
        }
    }

    /**
     * Shown when AuditUtils.getStatus() is not 1. Closing does nothing, so the user stays on this
     * screen without saving.
     */
    private void showRechargeDialog() {
        VipJoinDialog dialog = new VipJoinDialog(this);
        dialog.setListener(new VipJoinDialog.VipDialogListener() {
            @Override
            public void onJoin() {
                RechargeActivity.start2(AddTKQuickTurnActivity.this);
            }
            @Override
            public void onClose() {}
        });
        dialog.show();
    }

    //初始化App列表
    private void initAppList() {
        // Builds the app choices from non-system installed apps, then puts the fixed entry first.
        // On newer Android versions getInstalledPackages only returns packages visible to this
        // app.
        appList = new ArrayList<>();
        PackageManager packageManager = AssistantApp.getApp().getPackageManager();
        // 获取手机上所有已安装的应用
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        // 遍历所有已安装的应用，并将非系统应用的信息添加到列表中
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo app = installedPackages.get(i);
            // 过滤掉系统应用
            if ((app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
                    && !(packageManager.getApplicationLabel(app.applicationInfo).toString()).equals("TikTok")) {
                QuickTurnApplicationBean application = new QuickTurnApplicationBean();
                application.setIcon(app.applicationInfo.loadIcon(packageManager));
                application.setAppName(packageManager.getApplicationLabel(app.applicationInfo).toString());
                application.setPackageName(app.applicationInfo.packageName);
                application.setSelect(false);
                appList.add(application);
            }
        }
        // Added after the loop so it is always at index 0. It starts selected, matching the
        // default appPackageName field.
        appList.add(0, new QuickTurnApplicationBean(getResources().getDrawable(R.drawable.tk_app_icon), getString(R.string.tiktok_app_title), "com.zhiliaoapp.musically", true));
        appAdapter = new QuickTurnApplicationAdapter(R.layout.quick_turn_application_item,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        appRecycler.setLayoutManager(layoutManager);
        appRecycler.setAdapter(appAdapter);
        appAdapter.setListener(new QuickTurnApplicationAdapter.ApplicationSelectListener() {
            @Override
            public void onEditModeChanged(boolean isExpanded) {
                //隐藏下拉列表
                sourceLanguageDropDownView.setVisibility(View.GONE);
                sourceRegionDropDownView.setVisibility(View.GONE);
            }
            @Override
            public void onItemClicked(QuickTurnApplicationBean applicationBean, int position) {
                // Single selection: clear every row, mark the tapped one, then refresh all rows.
                for (int i = 0; i < appAdapter.getData().size(); i++) {
                    appAdapter.getData().get(i).setSelect(false);
                }
                appAdapter.getData().get(position).setSelect(true);
                appAdapter.notifyDataSetChanged();
                // These fields are what saveQuickTurn writes into the entry.
                appQuickTurnName = appAdapter.getData().get(position).getAppName();
                appPackageName = appAdapter.getData().get(position).getPackageName();
            }
        });
        // In edit mode, rows are preselected by matching app name against the stored entry. If
        // nothing matches, every row, including the fixed one, is deselected and the fields keep
        // their defaults.
        if (longPressTag != null && longPressTag.equals("长按")) {
            for (int i = 0; i < appList.size(); i++) {
                // Requires quickTurnList to be loaded before initAppList runs, which onCreate
                // ensures.
                if (appList.get(i).getAppName().equals(quickTurnList.get(position).getAppQuickTrunName())) {
                    appList.get(i).setSelect(true);
                    appQuickTurnName = appList.get(i).getAppName();
                    appPackageName = appList.get(i).getPackageName();
                } else {
                    appList.get(i).setSelect(false);
                }
            }
        }
        appAdapter.setNewData(appList);
    }

    /**
     * 检查传入的包名是否在预定义的包名列表中
     *
     * @param packageName 需要检查的包名
     * @return 如果包名在列表中返回false，否则返回true
     */
    private boolean isSupportedPackage(String packageName) {
        // Returns false for the five package names listed below and true for any other. Switching
        // on a null string throws NullPointerException.
        int type;
        switch (packageName) {
            case "com.zhiliaoapp.musically":
                type = 0;  // TikTok
                break;
            case "com.baidu.searchbox":
                type = 1;  // 百度
                break;
            case "com.amazon.mShop.android.shopping":
                type = 2;  // amazon
                break;
            case "cn.amazon.mShop.android":
                type = 3;  // 亚马逊中国
                break;
            case "com.theotino.chinadaily":
                type = 4;  // 中国日报
                break;
            default:
                type = -1; // 未知类型
                break;
        }
        return type != 0 && type != 1 && type != 2 && type != 3 && type != 4;
    }

    /**
     * 根据当前的包名决定是否显示保存提示对话框或直接退出活动
     */
    private void finishOrShowSaveDialog() {
        // Listed packages close at once. Any other package shows SaveTipDialog and closes only on
        // confirm.
        if (!isSupportedPackage(appPackageName)) {
            finish();
        } else {
            SaveTipDialog dialog = new SaveTipDialog(this);
            dialog.setListener(new SaveTipDialog.SaveTipListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            dialog.show();
        }
    }


    /**
     * 启动添加TK快转的Activity
     * @param activity 当前的Activity
     */
    public static void launch(Activity activity) {
        // No extras, so onCreate reads position 0 and a null tag, which means add mode.
        activity.startActivity(new Intent(activity, AddTKQuickTurnActivity.class));
    }

    /**
     * 启动编辑TK快转的Activity
     * @param activity 当前的Activity
     * @param position 编辑的TK快转在列表中的位置
     * @param tag 长按标志
     */
    public static void launchForEdit(Activity activity, int position, String tag) {
        Intent intent = new Intent(activity, AddTKQuickTurnActivity.class);
        intent.putExtra("POSITION_KQUICK_TURN", position);
        intent.putExtra("LONG_PRESS_TAG", tag);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_date_btn:
                //保存数据
                boolean canRun = AuditUtils.getStatus() == 1;
                if(!canRun) {
                    showRechargeDialog();
                    return;
                }
                // Flag 2 edits the entry at position; flag 1 adds a new one.
                if (longPressTag != null && longPressTag.equals("长按")) {
                    saveQuickTurn(2);
                } else {
                    saveQuickTurn(1);
                }
                break;
            case R.id.source_language_value:
                //显示或者隐藏下拉列表
                sourceLanguageDropDownView.setVisibility(sourceLanguageDropDownView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // If the region list is open, the language list is hidden again right away, so it
                // only opens while the region list is closed.
                if (sourceRegionDropDownView.getVisibility() == View.VISIBLE) {
                    sourceLanguageDropDownView.setVisibility(View.GONE);
                }
                break;
            case R.id.source_region_value:
                //显示或者隐藏下拉列表
                sourceRegionDropDownView.setVisibility(sourceRegionDropDownView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_add_t_k_quick_turn);
        // 获取传过来的位置
        if (getIntent() != null) {
            // Defaults to 0 when the extra is absent.
            position = getIntent().getIntExtra("POSITION_KQUICK_TURN", 0);
            // Null when the extra is absent, replacing the "添加" field default.
            longPressTag = getIntent().getStringExtra("LONG_PRESS_TAG");
        }
        //获取快转列表
        quickTurnList = TikTokDataStore.getQuickTurnList();
        // 初始化控件
        sourceLanguageDropDownView = findViewById(R.id.source_language_drop_down_view);
        sourceLanguageRecycler = findViewById(R.id.source_language_drop_down_recycle);
        appRecycler = findViewById(R.id.add_quick_turn_recycle);
        sourceLanguageValue = findViewById(R.id.source_language_value);
        sourceRegionValue = findViewById(R.id.source_region_value);
        sourceRegionDropDownView = findViewById(R.id.source_region_drop_down_view);
        sourceRegionRecycler = findViewById(R.id.source_region_drop_down_recycle);
        saveButton = findViewById(R.id.save_date_btn);
        // 设置点击监听
        sourceLanguageValue.setOnClickListener(this);
        sourceRegionValue.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // 初始化源语言列表
        initSourceLanguageList();
        // 初始化App列表
        initAppList();
        // 初始化源地区列表
        initSourceRegionList();
        // Edit mode shows the stored values. Otherwise the defaults are the first option of each
        // list.
        if (longPressTag != null && longPressTag.equals("长按")) {
            sourceLanguageValue.setText(quickTurnList.get(position).getSourceLanguage());
            sourceRegionValue.setText(quickTurnList.get(position).getSourceRegion());
        } else {
            sourceLanguageValue.setText("日语");
            sourceRegionValue.setText("日本");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }
}
