/*
 * Hosts the app's main tab screen. onCreate inflates the layout and builds either a four-tab or a
 * five-tab bar, depending on AuditUtils modes, then checks for an app update and calls
 * refreshState. Tab selection goes through one of two listeners. Each refreshes state, plays a GIF
 * on the chosen icon and reports analytics events, with indices that match whichever tab list was
 * built. Each onResume refetches user info, may open the first video category once when a stored
 * flag is set, records overlay permission under "freeze_float_win" and dismisses the floating
 * window. Static helpers show or dismiss that draggable window, whose button flips a flag stored
 * under "TransEnabled", and a back press exits only when it comes within two seconds of the
 * previous one.
 */
package com.tordabex.home;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tordabex.AssistantApp;
import com.tordabex.bean.UpdateBean;
import com.tordabex.bean.UserBean;
import com.tordabex.base.BaseActivity;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.ActivityTracker;
import com.tordabex.common.AppConfig;
import com.tordabex.util.StringUtils;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.DeviceUtils;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.bean.VideoSpecialBean;
import com.tordabex.home.dialog.FeedbackDialog;
import com.tordabex.home.fragments.HomeFragment;
import com.tordabex.home.fragments.MineFragment;
import com.tordabex.home.fragments.SeaSchoolFragment;
import com.tordabex.home.fragments.SeaTreasureFragment;
import com.tordabex.home.fragments.TkQuickTurnFragment;
import com.tordabex.widgets.UpdateDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.utils.DefaultDisplayHeight;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.wl.tkmanager.R;
import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Extends BaseActivity; the fields declared after the helper methods hold the tab bar, its
 * fragment and title lists, and the last video category opened.
 */
public class NewMainActivity extends BaseActivity {
    /**
     * Static, so the one-second throttle on the floating button holds across activity instances;
     * it is updated only when a toggle is accepted.
     */
    private static long lastToggleTime = 0;
    /**
     * Starts at 0, so the first back press always takes the toast branch, because the current time
     * minus 0 exceeds 2000.
     */
    private long lastBackPressTime = 0;
    /**
     * Created when the activity is built, so work posted from network callbacks, such as the
     * update dialog, runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Static and read by the floating button's listener to choose its icon; showFreezeFloatWindow
     * resets it to true on every show, so the window always opens with the open icon.
     */
    private static boolean transEnabled = true;

    /**
     * Builds the floating window on the application context and shows it in every app state
     * (ShowPattern.ALL_TIME), anchored top-end with offsets of -20 and 350.
     */
    private static void showFreezeFloatWindow() {
        transEnabled = true;
        EasyFloat.Builder builder = EasyFloat.with(AssistantApp.getApp());
        builder.setShowPattern(ShowPattern.ALL_TIME);
        builder.setSidePattern(SidePattern.DEFAULT);
        builder.setGravity(Gravity.END | Gravity.TOP, -20, 350);
        // The layout callback binds the icon to transEnabled and wires the toggle and close
        // buttons of the inflated view.
        builder.setLayout(R.layout.view_freeze_float_window, view -> {
            ImageView iv_float = view.findViewById(R.id.iv_float);
            iv_float.setImageResource(transEnabled ? R.drawable.open_tran_icon : R.drawable.stop_tran_icon);
            view.findViewById(R.id.iv_float).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // Taps that come less than 1000 ms after the last accepted toggle are ignored.
                    // With a toggle at 5000, a tap at 5600 is dropped and a tap at 6000 is
                    // accepted, since 1000 is not below 1000.
                    if (currentTime - lastToggleTime < 1000) {
                        return;
                    }
                    transEnabled = !transEnabled;
                    if (transEnabled) {
                        iv_float.setImageResource(R.drawable.open_tran_icon);
                    } else {
                        iv_float.setImageResource(R.drawable.stop_tran_icon);
                    }
                    // Multi-process mode lets other processes of the app read the flag. The stored
                    // value is inverted from its own previous value (default false), not copied
                    // from transEnabled.
                    MMKV interProcessKV = MMKV.mmkvWithID(
                            "InterProcessKV", MMKV.MULTI_PROCESS_MODE);
                    interProcessKV.encode("TransEnabled", !interProcessKV.decodeBool("TransEnabled",
                            false));
                    // Recorded only after a toggle goes through, so dropped taps do not extend the
                    // throttle window.
                    lastToggleTime = currentTime;
                }
            });
            view.findViewById(R.id.float_close_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guarded by isShow, so closing acts only on a window that is currently shown.
                    if (EasyFloat.isShow("float_window_tag_freeze")) {
                        EasyFloat.dismiss("float_window_tag_freeze");
                    }
                }
            });
        });
        // Every isShow and dismiss call in this class uses this same tag, so all of them must stay
        // in step with it.
        builder.setTag("float_window_tag_freeze");
        builder.setDragEnable(true);
        // Both false keeps the window sized to its content instead of stretching it to the screen
        // width or height.
        builder.setMatchParent(false, false);
        builder.setDisplayHeight(new DefaultDisplayHeight());
        // Every callback is empty, so window lifecycle and drag events cause no side effects here.
        builder.registerCallbacks(new OnFloatCallbacks() {
            @Override
            public void touchEvent(@NotNull View view, @NotNull MotionEvent motionEvent) {

            }

            @Override
            public void drag(@NotNull View view, @NotNull MotionEvent motionEvent) {

            }

            @Override
            public void show(@NotNull View view) {

            }

            @Override
            public void hide(@NotNull View view) {

            }

            @Override
            public void dismiss() {

            }

            @Override
            public void createdResult(boolean isCreated, String msg, View view) {

            }

            @Override
            public void dragEnd(@NotNull View view) {

            }
        });
        builder.show();
    }

    /**
     * The window is shown only when both "open_the_fast_flip_permissions_tag" and
     * "freeze_float_win" are true. In every other case the tagged window is passed to EasyFloat.dismiss.
     */
    public static void showFreezeFloatIfEnabled() {
        // Both preferences default to false, so an unset key keeps the window hidden.
        boolean freeze_float_win = SPUtils.getInstance().getBoolean("freeze_float_win",false);
        if (SPUtils.getInstance().getBoolean("open_the_fast_flip_permissions_tag",false) && freeze_float_win) {
            showFreezeFloatWindow();
        }else {
            EasyFloat.dismiss("float_window_tag_freeze");
        }
    }


    /**
     * Requests update info only when "ISUPDATE_APP" in the default preferences is false. Its
     * default is true, so no request is sent while the key is unset.
     */
    private void checkForUpdate() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isUpdateApp = sharedPreferences.getBoolean("ISUPDATE_APP", true);
        if (!isUpdateApp) {
            try {
                HttpClient.get("https://api.service.example/tkasst/config/update", "",
                        new ResponseCallback(new ResponseCallback.ResponseListener() {
                            @Override
                            public void onSuccess(final HttpResponse response) {
                                if (response != null && !TextUtils.isEmpty(response.getData())) {
                                    UpdateBean updateBean = JSON.parseObject(response.getData(), UpdateBean.class);
                                    if (updateBean != null) {
                                        // A skipped version is stored as the package name plus "_"
                                        // plus the version. For package p and version 2.1 the key
                                        // is "p_2.1", and a match suppresses the dialog.
                                        String skipVersion = sharedPreferences.getString("skip_this_version", "");
                                        String curVersion = AppConfig.getInstance().AppPackageName + "_" + updateBean.getVersion();
                                        if (!skipVersion.equals(curVersion)) {
                                            // Posted to the handler so the dialog is created on
                                            // the handler's thread rather than on the callback's
                                            // thread.
                                            handler.post(() -> new UpdateDialog(NewMainActivity.this, updateBean, true).show());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {

                            }
                        }));
            } catch (Throwable throwable) {
                // An exception thrown while starting the request is only logged at verbose level
                // with its message; no dialog appears and the activity carries on.
                Log.v("LogHelper", throwable.getMessage());
            }
        }
    }

    /**
     * A press more than 2000 ms after the last recorded one shows a toast and records its time.
     * Presses at 10000 and 11500 exit, while presses at 10000 and 12500 show the toast twice.
     */
    private void handleBackPress() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastBackPressTime > 2000) {
            Toast.makeText(this, getResources().getString(R.string.quit_tip), Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTimeMillis;
        } else {
            // showIfDue reports whether a feedback dialog was shown. If it was, the process is
            // killed only from the listener's onSuccess; otherwise it is killed at once below.
            boolean showFeedback = FeedbackDialog.showIfDue(this, new FeedbackDialog.FeedbackListener() {
                @Override
                public void onSuccess() {
                    Process.killProcess(Process.myPid());
                }
            });
            if (!showFeedback) {
                Process.killProcess(Process.myPid());
            }
        }
    }

    /**
     * Posts an empty body. On success, a non-empty data string is parsed into UserBean and passed
     * to ConfigManager.setUserInfo; errors are ignored.
     */
    private static void fetchUserInfo() {
        HttpClient.post("https://api.service.example/tkasst/user/info", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (StringUtils.isNotEmpty(response.getData())) {
                            UserBean userBean = JSON.parseObject(response.getData(), UserBean.class);
                            ConfigManager.setUserInfo(userBean);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }
                }));
    }

    /**
     * Builds the four-tab bar used in audit or restricted mode, with home, school, treasure and
     * mine at indices 0 to 3; altTabSelectListener maps index 3 to the mine tab.
     */
    private void setupDefaultTabs() {
        // These lists are local, so the fragments and tabItems fields are not assigned on this
        // path.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
        tabItems.add(new TabEntity("首页", R.drawable.tab_main_se, R.drawable.tab_mian_no));
        tabItems.add(new TabEntity("出海学堂", R.drawable.icon_college_h, R.drawable.icon_college_n));
        tabItems.add(new TabEntity("出海宝典", R.drawable.tab_operation_se, R.drawable.tab_operation_no));
        tabItems.add(new TabEntity("我的", R.drawable.tab_mine_se, R.drawable.tab_mine_no));
        HomeFragment homeFragment = HomeFragment.getInstance(new HomeFragment.HomeActionListener() {
            @Override
            public void onAction(int index) {
                // HomeFragment switches tabs by raw index, and here that index follows the
                // four-tab order.
                tabLayout.setCurrentTab(index);
            }
        });
        fragments.add(homeFragment);
        Fragment seaSchoolFragment = SeaSchoolFragment.newInstance(new SeaSchoolFragment.SeaSchoolListener() {
        });
        fragments.add(seaSchoolFragment);
        Fragment seaTreasureFragment = SeaTreasureFragment.getInstance();
        fragments.add(seaTreasureFragment);
        MineFragment mineFragment = MineFragment.getInstance();
        fragments.add(mineFragment);
        // Needs the layout to be set already; onCreate calls setContentView before setupTabs.
        tabLayout = findViewById(R.id.ctl_tab);
        // Titles and fragments are paired by position, so both lists must keep the same order and
        // length.
        tabLayout.setTabData(tabItems, this, R.id.fl_container, fragments);
        tabLayout.setOnTabSelectListener(altTabSelectListener);
        configureTabIndicator();
        // Starts on the home tab unless the launching intent carries "new_flag_tab_index".
        int startTab = 0;
        if (getIntent() != null) {
            startTab = getIntent().getIntExtra("new_flag_tab_index", 0);
        }
        tabLayout.setCurrentTab(startTab);
    }

    /**
     * Audit mode and restricted mode both get the four-tab bar. The five-tab bar with the
     * quick-turn tab is built only when neither mode applies.
     */
    private void setupTabs() {
        if (AuditUtils.isAuditMode()) {
            setupDefaultTabs();
            return;
        }
        if (AuditUtils.isRestrictedMode()) {
            setupDefaultTabs();
            return;
        }
        setupTabsWithFileTab();
    }

    /**
     * Overlay permission alone is not enough. When RomUtils.isXiaomi() holds, DeviceUtils.isOpAllowed must
     * also pass. The result is stored as "freeze_float_win" before the window is considered.
     */
    public static void refreshFloatWindowState() {
        boolean canDraw = Settings.canDrawOverlays(AssistantApp.getApp());
        if (RomUtils.isXiaomi() && !DeviceUtils.isOpAllowed(AssistantApp.getApp())) {
            canDraw = false;
        }
        SPUtils.getInstance().put("freeze_float_win", canDraw);
        // When permission is missing, the stored flag becomes false but a window that is already
        // shown is left as it is.
        if (canDraw) {
            showFreezeFloatIfEnabled();
        }
    }

    /**
     * Builds the five-tab bar. The extra fragment sits at index 3 and the mine tab moves to index
     * 4, which tabSelectListener reflects.
     */
    private void setupTabsWithFileTab() {
        // Unlike the four-tab path, these lists are kept in the fields.
        fragments = new ArrayList<>();
        tabItems = new ArrayList<>();
        tabItems.add(new TabEntity("首页", R.drawable.tab_main_se, R.drawable.tab_mian_no));
        tabItems.add(new TabEntity("出海学堂", R.drawable.icon_college_h, R.drawable.icon_college_n));
        tabItems.add(new TabEntity("出海宝典", R.drawable.tab_operation_se, R.drawable.tab_operation_no));
        tabItems.add(new TabEntity("TK快翻", R.drawable.tab_file_se, R.drawable.tab_file_no));
        tabItems.add(new TabEntity("我的", R.drawable.tab_mine_se, R.drawable.tab_mine_no));
        HomeFragment homeFragment = HomeFragment.getInstance(new HomeFragment.HomeActionListener() {
            @Override
            public void onAction(int index) {
                tabLayout.setCurrentTab(index);
            }
        });
        fragments.add(homeFragment);
        Fragment seaSchoolFragment = SeaSchoolFragment.newInstance(new SeaSchoolFragment.SeaSchoolListener() {
        });
        fragments.add(seaSchoolFragment);
        Fragment seaTreasureFragment = SeaTreasureFragment.getInstance();
        fragments.add(seaTreasureFragment);
        Fragment tkQuickTurnFragment = TkQuickTurnFragment.newInstance(new TkQuickTurnFragment.QuickTurnListener() {
        });
        fragments.add(tkQuickTurnFragment);
        MineFragment mineFragment = MineFragment.getInstance();
        fragments.add(mineFragment);
        tabLayout = findViewById(R.id.ctl_tab);
        tabLayout.setTabData(tabItems, this, R.id.fl_container, fragments);
        tabLayout.setOnTabSelectListener(tabSelectListener);
        configureTabIndicator();
        // Opens on index 3, the quick-turn tab, unless the intent extra names another index.
        int startTab = 3;
        if (getIntent() != null) {
            startTab = getIntent().getIntExtra("new_flag_tab_index", 3);
        }
        tabLayout.setCurrentTab(startTab);
    }

    /**
     * Sets the badge margin on tab 2 and shows a dot there while the saved corner-mark flag is
     * true, which is its default; once the flag is false the badge is hidden.
     */
    private void configureTabIndicator() {
        tabLayout.setMsgMargin(2, -5.0f, 5.0f);
        boolean showFileIndicator = SPUtils.getInstance().getBoolean(AppConstants.saveMenuVideoCornerMarkKey, true);
        if (showFileIndicator) {
            tabLayout.showDot(2);
        } else {
            tabLayout.hideMsg(2);
        }
    }

    /**
     * Requests the first page of video categories (nextId 0) and opens VideoListActivity with the
     * first entry's id. An empty list or an empty response opens nothing, and errors are ignored.
     */
    private void openFirstVideoCategory() {
        Map<String, Object> params = new HashMap<>();
        params.put("nextId", 0);
        HttpClient.post("https://api.service.example/tkasst/backstageConfig/videoCategoryList", JSON.toJSONString(params),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(final HttpResponse response) {
                        if (response != null&& !TextUtils.isEmpty(response.getData())) {
                            // The data string is an object whose "list" field holds the category
                            // array.
                            List<VideoSpecialBean> beans = JSON.parseArray(JSON.parseObject(response.getData()).getString("list"), VideoSpecialBean.class);
                            if (beans.size() > 0) {
                                videoSpecial = beans.get(0);
                                VideoListActivity.start(NewMainActivity.this, videoSpecial.getId());
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }
                }));
    }

    @Override
    public Resources getResources() {
        //系统字体大小不跟随系统的变化而改变
        Resources resources = super.getResources();
        // A fresh default Configuration is applied on every call, so the resources' configuration
        // is reset to defaults each time they are fetched.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Set by setupTabsWithFileTab. tabLayout is set by both tab builders and must be set before
     * either listener runs.
     */
    ArrayList<Fragment> fragments;
    ArrayList<CustomTabEntity> tabItems;
    CommonTabLayout tabLayout;
    /**
     * Holds the category that openFirstVideoCategory last opened.
     */
    private VideoSpecialBean videoSpecial;

    /**
     * Order matters: the layout is set before setupTabs looks up the tab bar, and the activity
     * stays registered with ActivityTracker until onDestroy removes it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_new_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.transparentStatusBar(this);
        setupTabs();
        checkForUpdate();
        refreshState();
        EventReporter.reportTalkingDataEvent(this, "100006", "进入首页");
    }

    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    /**
     * Listener for the five-tab bar. Each branch calls refreshState, plays that tab's GIF once on
     * its icon, and logs the matching MobclickAgent and EventReporter events.
     */
    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        public void onTabSelect(int position) {
            if (position == 0) {
                refreshState();
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(0),
                        R.drawable.tab_home_gif, 1);
                MobclickAgent.onEvent(NewMainActivity.this, "10001");
                EventReporter.reportTalkingDataEvent(NewMainActivity.this, "100001", "点击首页");
            } else if (position == 1) {
                refreshState();
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(1),
                        R.drawable.tab_sea_gif, 1);
                MobclickAgent.onEvent(NewMainActivity.this, "10007");
                EventReporter.reportTalkingDataEvent(NewMainActivity.this, "100007", "点击出海学堂");
            } else if (position == 2) {
                refreshState();
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(2),
                        R.drawable.tab_treasure_gif, 1);
                MobclickAgent.onEvent(NewMainActivity.this, "10002");
                EventReporter.reportTalkingDataEvent(NewMainActivity.this, "100002", "点击出海宝典");
            } else if (position == 3) {
                refreshState();
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(3),
                        R.drawable.tab_file_gif, 1);
                MobclickAgent.onEvent(NewMainActivity.this, "10008");
                EventReporter.reportTalkingDataEvent(NewMainActivity.this, "100008", "点击TK快翻");
            } else if (position == 4) {
                refreshState();
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(4),
                        R.drawable.tab_mine_gif, 1);
                MobclickAgent.onEvent(NewMainActivity.this, "10005");
                EventReporter.reportTalkingDataEvent(NewMainActivity.this, "100005", "点击我的");
            }
        }

        // Reselecting a tab does nothing.
        public void onTabReselect(int position) {
        }
    };

    /**
     * Listener for the four-tab bar. Indices 0 to 2 match the five-tab listener, while index 3
     * here is the mine tab with its own GIF and events.
     */
    private OnTabSelectListener altTabSelectListener = new OnTabSelectListener() {
        public void onTabSelect(int position) {
            if (position == 0) {
                refreshState();
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(0),
                        R.drawable.tab_home_gif, 1);
                MobclickAgent.onEvent(NewMainActivity.this, "10001");
                EventReporter.reportTalkingDataEvent(NewMainActivity.this, "100001", "点击首页");
            } else if (position == 1) {
                refreshState();
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(1),
                        R.drawable.tab_sea_gif, 1);
                MobclickAgent.onEvent(NewMainActivity.this, "10007");
                EventReporter.reportTalkingDataEvent(NewMainActivity.this, "100007", "点击出海学堂");
            } else if (position == 2) {
                refreshState();
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(2),
                        R.drawable.tab_treasure_gif, 1);
                MobclickAgent.onEvent(NewMainActivity.this, "10002");
                EventReporter.reportTalkingDataEvent(NewMainActivity.this, "100002", "点击出海宝典");
            } else if (position == 3) {
                refreshState();
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(3),
                        R.drawable.tab_mine_gif, 1);
                MobclickAgent.onEvent(NewMainActivity.this, "10005");
                EventReporter.reportTalkingDataEvent(NewMainActivity.this, "100005", "点击我的");
            }
        }

        public void onTabReselect(int position) {
        }
    };

    /**
     * Supplies the tab title from getTabTitle(), the selected icon from getTabSelectedIcon() and the unselected icon from
     * getTabUnselectedIcon().
     */
    public class TabEntity implements CustomTabEntity {
        public String title;
        public int selectedIconRes;
        public int unselectedIconRes;

        public TabEntity(String title, int selectedIcon, int unselectedIcon) {
            this.title = title;
            selectedIconRes = selectedIcon;
            unselectedIconRes = unselectedIcon;
        }

        public String getTabTitle() {
            return this.title;
        }

        public int getTabSelectedIcon() {
            return this.selectedIconRes;
        }

        public int getTabUnselectedIcon() {
            return this.unselectedIconRes;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every return to the screen, so user info is refetched each time.
     */
    protected void onResume() {
        super.onResume();
        fetchUserInfo();
        // A value of 1 is a one-time request: it is reset to 0 before the category request, so it
        // fires once. The request is skipped while VideoListActivity.instance is set.
        int showToVideo = ConfigPrefs.getInt(this, "show_to_video_key");
        if (showToVideo == 1) {
            ConfigPrefs.putInt(this, "show_to_video_key", 0);
            if (VideoListActivity.instance == null) {
                openFirstVideoCategory();
            }
        }
        // Same overlay check as refreshFloatWindowState, but afterward any shown window is
        // dismissed rather than shown.
        boolean canDrawOverlays = Settings.canDrawOverlays(AssistantApp.getApp());
        if (RomUtils.isXiaomi() && !DeviceUtils.isOpAllowed(AssistantApp.getApp())) {
            canDrawOverlays = false;
        }
        SPUtils.getInstance().put("freeze_float_win", canDrawOverlays);
        if (EasyFloat.isShow("float_window_tag_freeze")) {
            EasyFloat.dismiss("float_window_tag_freeze");
        }
    }
}
