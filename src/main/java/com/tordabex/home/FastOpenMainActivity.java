/*
 * Runs the app's main screen: a bottom tab bar with fragment containers, a user-info refresh, an
 * update prompt, a one-time guide and a "fast open" launcher. AuditUtils decides the layout. Audit
 * or lite mode gets one three-tab strip. Other modes get left and right strips, a center fragment
 * and a center button, and switchLayout keeps exactly one container visible while clearing the
 * other strip's highlight. The activity listens on EventBus only between onStart and onStop. Each
 * onResume refetches user info, and its callback then refreshes the center icon and may show the
 * guide.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.lib.client.core.AppCore;
import com.app.lib.helper.utils.AssetUtils;
import com.tordabex.base.BaseActivity;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.bean.UpdateBean;
import com.tordabex.bean.UserBean;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.bean.VideoSpecialBean;
import com.tordabex.home.dialog.FeedbackDialog;
import com.tordabex.home.event.ShowFirstTabEvent;
import com.tordabex.home.event.MineAreaShownEvent;
import com.tordabex.home.fragments.HomeFragment;
import com.tordabex.home.fragments.HomeVideoFragment;
import com.tordabex.home.fragments.MineFragment;
import com.tordabex.home.fragments.OperateFragment;
import com.tordabex.home.fragments.SeaTreasureFragment;
import com.tordabex.home.models.AppInfoLite;
import com.tordabex.install.AppInstaller;
import com.tordabex.util.ActivityTracker;
import com.tordabex.common.AppConfig;
import com.tordabex.util.StringUtils;
import com.tordabex.widgets.UpdateDialog;
import com.flyco.tablayout.CustomTabLayout;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.wl.tkmanager.R;
import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FastOpenMainActivity extends BaseActivity {

    // 底部区域：左侧、中间、右侧
    private static final int LAYOUT_LEFT = 1;
    /**
     * Only the identity of these keys matters; switchLayout ignores any other value and leaves the
     * visibility as it was.
     */
    private static final int LAYOUT_CENTER = 2;
    private static final int LAYOUT_RIGHT = 3;

    /**
     * Starting at zero makes the first back press always count as more than 2000 ms after the last
     * one, so it shows the toast instead of exiting.
     */
    private long mExitTime = 0;//上一次退出的时间
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. checkUpdate uses it to show its dialog from a network callback.
     */
    private final Handler handler = new Handler();

    /**
     * 打开快速启动
     */
    public void openFastOpen() {

        // Style 1 launches a package saved in MMKV. Every other style goes straight to
        // FastOpenLoadingActivity.startFree with no package check.
        if (AuditUtils.getMainUiStyle() == 1) {

            String appPkg = MMKV.defaultMMKV().decodeString("flag_fast_open_setting_app_pkg");
            String appLan = MMKV.defaultMMKV().decodeString("flag_fast_open_setting_app_lan");
            // Both saved values must be non-empty. A package saved without a language counts as
            // not set, and the user is sent to ShareDynamicActivity to choose again.
            if (TextUtils.isEmpty(appPkg) || TextUtils.isEmpty(appLan)) {

                ShareDynamicActivity.launch(this);

                return;
            }

            // If AppCore reports the saved package unavailable, the user goes back to the settings
            // screen rather than to a launch.
            boolean exist = AppCore.get().isAppAvailable(appPkg);
            if (!exist) {

                ShareDynamicActivity.launch(this);
            } else if (appPkg.equals("com.zhiliaoapp.musically") || appPkg.equals("com.ss.android.ugc.trill")) {
                boolean exist_tk = AppCore.get().isAppInstalled("com.zhiliaoapp.musically");
                if (exist_tk) {

                    // The package is stopped through AppCore before the loading screen is opened
                    // for it.
                    AppCore.get().stopApp("com.zhiliaoapp.musically", 0);

                    FastOpenLoadingActivity.startForPackage(this, "com.zhiliaoapp.musically");
                } else {
                    // 从资源中释放安装包并安装
                    ArrayList<AppInfoLite> appInfoLites = new ArrayList<>(1);

                    File filesDir = getFilesDir();
                    File f = new File(filesDir, "tk.apk");
                    // Any earlier copy is deleted so the asset is written fresh into the private
                    // files directory. Its absolute path is then handed to AppInstaller.
                    if (f.exists()) f.delete();
                    AssetUtils.copyAsset(this, "tk", f);
                    String apkPath = f.getAbsolutePath();

                    AppInfoLite lite = new AppInfoLite("com.zhiliaoapp.musically", apkPath, false, true);

                    //install app
                    appInfoLites.add(lite);
                    AppInstaller.install(this, appInfoLites);
                }

            } else {
                FastOpenLoadingActivity.startForPackage(this, appPkg);
            }
            return;
        } else {

            FastOpenLoadingActivity.startFree(this);

        }
    }

    // 保持默认的字体大小等配置
    @Override
    public Resources getResources() {
        // Every call resets the shared Resources to a default Configuration, so system settings
        // such as font scale are ignored. Each lookup goes through this, including the quit
        // toast's string.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ActivityTracker.remove in onDestroy, so the tracker holds this activity only
        // while it exists.
        ActivityTracker.add(this);

        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the tab
        // containers.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false);
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);

        // setupTabs must run before anything touches the tab fields. checkUpdate only starts a
        // request and returns.
        setupTabs();
        checkUpdate();

        EventReporter.reportTalkingDataEvent(this, "100006", "进入首页");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is always consumed here, so the system never finishes the activity itself;
            // handleBackPress decides whether the process ends.
            handleBackPress();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    // 信息事件被触发时触发 onMessageEvent 事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowFirstTabEvent event) {
        // leftTabLayout exists in both layouts, so selecting its first tab is valid in either
        // mode.
        leftTabLayout.setCurrentTab(0);
        // The single strip (audit or lite mode) has one area, so there is nothing to switch.
        if (rightTabLayout != null) switchLayout(LAYOUT_LEFT);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so the icon and guide react to fresh user info
        // each time.
        fetchUserInfo();
        // One-shot flag: it is reset to 0 before the request, so a later resume will not reopen
        // the list. The request is skipped while a VideoListActivity instance is still set.
        if (ConfigPrefs.getInt(FastOpenMainActivity.this, "show_to_video_key") == 1) {
            ConfigPrefs.putInt(FastOpenMainActivity.this, "show_to_video_key", 0);

            if (VideoListActivity.instance == null)
                openVideoCategory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows the visible lifetime: events posted while the screen is stopped are
        // not delivered to this activity.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Passing true stops any running GIF and shows the static course image. The next onResume
        // fetch calls updateEffectIcon(false), which restores the animation.
        updateEffectIcon(true);
    }

    /**
     * Filled by setupTabs. The right-side fields, the center container and both images are set
     * only by setupDualTabs and stay null in the single-strip layout.
     */
    ArrayList<CustomTabEntity> leftTabs;
    ArrayList<CustomTabEntity> rightTabs;
    CustomTabLayout leftTabLayout;
    CustomTabLayout rightTabLayout;
    ArrayList<Fragment> leftFragments;
    ArrayList<Fragment> rightFragments;
    FrameLayout leftContainer, rightContainer, centerContainer;
    ImageView courseImage, effectImage;

    private void updateEffectIcon(boolean ignoreDrawables) {

        // effectImage is null in the single-strip layout, so this method then does nothing.
        if (effectImage == null) return;

        // The static image wins in style 1, in audit mode, or when the caller asks for it. The GIF
        // is stopped before it is hidden.
        if (AuditUtils.getMainUiStyle() == 1
                || AuditUtils.isAuditMode()
                || ignoreDrawables) {

            Drawable drawable = effectImage.getDrawable();
            if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                ((com.bumptech.glide.load.resource.gif.GifDrawable) drawable).stop();
            }

            effectImage.setVisibility(View.GONE);
            courseImage.setVisibility(View.VISIBLE);

            return;
        }

        ImageLoader.load(this, effectImage, R.drawable.tab_fast_open_effect);
        // INVISIBLE rather than GONE keeps the course image's space, so the effect image can sit
        // over the same spot.
        courseImage.setVisibility(View.INVISIBLE);
        effectImage.setVisibility(View.VISIBLE);
    }

    private void uploadTabEvent(int eventCode) {
        // Codes are analytics indices, not tab positions. For example, left-strip position 1
        // reports code 5, and any code outside 0 to 5 reports nothing.
        if (eventCode == 0) {
            MobclickAgent.onEvent(this, "10001");
            EventReporter.reportTalkingDataEvent(this, "100001", "点击首页");
            Log.d("测试数据====", "uploadTabEvent: 点击首页");

        } else if (eventCode == 1) {//出海宝典
            MobclickAgent.onEvent(this, "10002");
            EventReporter.reportTalkingDataEvent(this, "100002", "点击出海宝典");
        } else if (eventCode == 2) {//视频
            MobclickAgent.onEvent(this, "10003");
            EventReporter.reportTalkingDataEvent(this, "100003", "点击视频");
        } else if (eventCode == 3) {//tiktok工具
            MobclickAgent.onEvent(this, "10004");
            EventReporter.reportTalkingDataEvent(this, "100004", "点击tiktok工具");
        } else if (eventCode == 4) {//我的
            MobclickAgent.onEvent(this, "10005");
            EventReporter.reportTalkingDataEvent(this, "100005", "点击我的");
        } else if (eventCode == 5) {//出海学堂
            MobclickAgent.onEvent(this, "10007");
            EventReporter.reportTalkingDataEvent(this, "100007", "点击出海学堂");
        }

    }


    private void handleBackPress() {
        // Example: a press at time t shows the toast and sets mExitTime to t. A press at t+1500
        // exits. A press at t+2500 shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {

            Toast.makeText(this, getResources().getString(R.string.quit_tip), Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            // If showIfDue returns true, the dialog is shown and the process ends only from its
            // onSuccess. If it returns false, the process is killed at once. Either way the
            // process is killed rather than the activity finished.
            if (!FeedbackDialog.showIfDue(this, new FeedbackDialog.FeedbackListener() {
                @Override
                public void onSuccess() {
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                }
            })) {
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
        }
    }


    private void fetchUserInfo() {

        // Posts an empty body. Non-empty data is parsed into a UserBean and stored in
        // ConfigManager, and empty data keeps the previous info. Both still refresh the icon. An
        // error only tries the guide and leaves the icon as it is.
        HttpClient.post("https://api.assistant.example/api/user/info", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (StringUtils.isNotEmpty(response.getData())) {
                    UserBean bean = JSON.parseObject(response.getData(), UserBean.class);
                    ConfigManager.setUserInfo(bean);
                }
                updateEffectIcon(false);

                showUserGuide();
            }

            @Override
            public void onError(int code, String msg) {
                showUserGuide();
            }
        }));
    }


    private void setupTabs() {
        // Audit and lite mode build the same single strip; every other case gets the dual layout.
        if (AuditUtils.isAuditMode()) {
            setupLeftTabs();
        } else if (AuditUtils.isLiteMode()) {
            setupLeftTabs();
        } else {
            setupDualTabs();
        }
    }

    private void setupLeftTabs() {
        // These views belong to the dual layout and are hidden because only the left strip is used
        // here.
        findViewById(R.id.ctl_tab3).setVisibility(View.GONE);
        findViewById(R.id.ctl_tab2).setVisibility(View.GONE);
        findViewById(R.id.iv_course).setVisibility(View.GONE);
        leftTabs = new ArrayList<>();
        leftTabs.add(new TabItem("首页", R.drawable.tab_main_se, R.drawable.tab_mian_no));
        leftTabs.add(new TabItem("视频", R.drawable.tab_video_se, R.drawable.tab_video_no));
        leftTabs.add(new TabItem("我的", R.drawable.tab_mine_se, R.drawable.tab_mine_no));
        leftFragments = new ArrayList<>();
        // The home fragment reports an index. 2 selects tab 1 in audit mode but tab 2 otherwise, 4
        // selects tab 1, and any other index is ignored.
        leftFragments.add(HomeFragment.getInstance(it -> {
            if (it == 2) {
                if (AuditUtils.isAuditMode())
                    leftTabLayout.setCurrentTab(1);
                else
                    leftTabLayout.setCurrentTab(2);
            } else if (it == 4) {
                leftTabLayout.setCurrentTab(1);
            }
        }));
        leftFragments.add(HomeVideoFragment.getInstance());
        leftFragments.add(MineFragment.getInstance());


        leftContainer = findViewById(R.id.fl_left_container);
        leftTabLayout = findViewById(R.id.ctl_tab);
        // setTabData pairs tabs with fragments by position, so the tab list and fragment list must
        // match in length and order.
        leftTabLayout.setTabData(leftTabs, this, R.id.fl_left_container, leftFragments);
        leftTabLayout.setOnTabSelectListener(tabSelectListener);
        leftTabLayout.setCurrentTab(0);
    }

    private void setupDualTabs() {
        leftTabs = new ArrayList<>();
        leftTabs.add(new TabItem("首页", R.drawable.tab_main_se, R.drawable.tab_mian_no));
        leftTabs.add(new TabItem("视频案例", R.drawable.tab_operation_se, R.drawable.tab_operation_no));
        leftFragments = new ArrayList<>();
        // In the dual layout the home fragment's index can also move between areas, so it goes
        // through switchTabByIndex.
        leftFragments.add(HomeFragment.getInstance(it -> {
            switchTabByIndex(it);
        }));
        leftFragments.add(SeaTreasureFragment.getInstance());

        leftContainer = findViewById(R.id.fl_left_container);
        leftTabLayout = findViewById(R.id.ctl_tab);
        leftTabLayout.setTabData(leftTabs, this, R.id.fl_left_container, leftFragments);
        leftTabLayout.setOnTabSelectListener(leftTabListener);

        rightTabs = new ArrayList<>();
        rightTabs.add(new TabItem("工具箱", R.drawable.tab_video_se, R.drawable.tab_video_no));
        rightTabs.add(new TabItem("我的", R.drawable.tab_mine_se, R.drawable.tab_mine_no));

        rightFragments = new ArrayList<>();
        rightFragments.add(HomeVideoFragment.getInstance());
        rightFragments.add(MineFragment.getInstance());

        rightContainer = findViewById(R.id.fl_right_container);
        rightTabLayout = findViewById(R.id.ctl_tab2);
        rightTabLayout.setTabData(rightTabs, this, R.id.fl_right_container, rightFragments);
        rightTabLayout.setOnTabSelectListener(rightTabListener);

        centerContainer = findViewById(R.id.fl_center_container);
        // OperateFragment is added with a plain transaction, not through a tab strip. It becomes
        // visible only when switchLayout shows the center container.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_center_container, OperateFragment.getInstance()).commit();
        courseImage = findViewById(R.id.iv_course);
        courseImage.setImageDrawable(getDrawable(R.drawable.tab_fast_open_tk));

        // The course image and effect image run the same action, because updateEffectIcon keeps
        // only one of them visible at a time.
        courseImage.setOnClickListener(v -> {
            openFastOpen();
            EventReporter.reportTalkingDataEvent(FastOpenMainActivity.this, "101002", "点击底部快速启动");
        });

        effectImage = findViewById(R.id.iv_tab_icon_effect);
        effectImage.setOnClickListener(v -> {
            openFastOpen();
            EventReporter.reportTalkingDataEvent(FastOpenMainActivity.this, "101002", "点击底部快速启动");
        });

        leftTabLayout.setCurrentTab(0);
        // -1 is the value this class passes for a strip with no active tab. Here it starts the
        // right strip unselected, and switchLayout then shows the left area.
        rightTabLayout.setCurrentTab(-1);
        switchLayout(LAYOUT_LEFT);
    }

    // 根据首页传来的序号切换底部区域
    private void switchTabByIndex(int it) {
        // 1 shows the center area. 2 and 3 both open the right strip's first tab. 4 opens the left
        // strip's second tab. Any other index changes nothing.
        if (it == 1) {
            switchLayout(LAYOUT_CENTER);
        } else if (it == 2) {
            rightTabLayout.setCurrentTab(0);
            switchLayout(LAYOUT_RIGHT);
        } else if (it == 3) {
            rightTabLayout.setCurrentTab(0);
            switchLayout(LAYOUT_RIGHT);
        } else if (it == 4) {
            leftTabLayout.setCurrentTab(1);
            switchLayout(LAYOUT_LEFT);
        }

    }

    /**
     * Holds the first category from the latest fetch; only its id is used, to open
     * VideoListActivity.
     */
    private VideoSpecialBean currentVideoSpecial;

    private void openVideoCategory() {

        Map<String, Object> map = new HashMap<>();
        // nextId 0 asks for the first page. Only the first entry of the returned "list" is opened,
        // an empty list opens nothing, and errors are ignored.
        map.put("nextId", 0);

        HttpClient.post("https://api.assistant.example/api/backstageConfig/videoCategoryList", JSON.toJSONString(map), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response == null || TextUtils.isEmpty(response.getData()))
                    return;
                String listData = JSON.parseObject(response.getData()).getString("list");
                List<VideoSpecialBean> dataList = JSON.parseArray(listData, VideoSpecialBean.class);
                if (dataList.size() > 0) {
                    currentVideoSpecial = dataList.get(0);
                    VideoListActivity.start(FastOpenMainActivity.this, currentVideoSpecial.getId());
                }

            }

            @Override
            public void onError(int code, String msg) {
            }
        }));
    }

    /**
     * Listener for the dual layout's left strip: selecting a tab shows the left area and reports
     * position 0 as code 0 and position 1 as code 5.
     */
    private OnTabSelectListener leftTabListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            switchLayout(LAYOUT_LEFT);
            if (position == 0) {
                uploadTabEvent(0);
            } else if (position == 1) {
                uploadTabEvent(5);
            }
        }

        @Override
        public void onTabReselect(int position) {


            // Visibility is checked before switchLayout makes the container visible. Returning to
            // the left area from elsewhere counts as a click, while tapping an already visible tab
            // does not.
            if (leftContainer.getVisibility() == View.GONE) {
                if (position == 0) {
                    uploadTabEvent(0);
                } else if (position == 1) {
                    uploadTabEvent(5);
                }
            }
            switchLayout(LAYOUT_LEFT);
        }
    };

    /**
     * Mirrors the left listener for the right strip, reporting position 0 as code 3 and position 1
     * as code 4.
     */
    private OnTabSelectListener rightTabListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            switchLayout(LAYOUT_RIGHT);
            if (position == 0) {
                uploadTabEvent(3);
            } else if (position == 1) {
                uploadTabEvent(4);
            }
        }

        @Override
        public void onTabReselect(int position) {

            if (rightContainer.getVisibility() == View.GONE) {
                if (position == 0) {
                    uploadTabEvent(3);
                } else if (position == 1) {
                    uploadTabEvent(4);
                }
            }
            switchLayout(LAYOUT_RIGHT);
        }
    };


    /**
     * Used only by the single strip, which has one container, so it reports but never switches
     * areas. Positions 0, 1 and 2 report codes 0, 2 and 4, and reselecting reports nothing.
     */
    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            if (position == 0) {
                uploadTabEvent(0);
            } else if (position == 1) {
                uploadTabEvent(2);
            } else if (position == 2) {
                uploadTabEvent(4);
            } else if (position == 3) {
                uploadTabEvent(4);
            }
        }

        @Override
        public void onTabReselect(int position) {
        }
    };


    /**
     * Relies on all three containers and both strips being set, which only setupDualTabs does.
     * Each case shows exactly one container and clears the highlight of any strip that does not
     * own it.
     */
    private void switchLayout(int type) {

        switch (type) {
            case LAYOUT_LEFT:
                leftContainer.setVisibility(View.VISIBLE);
                centerContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.GONE);
                rightTabLayout.setCurrentTab(-1);
                // Re-applies the highlight for the strip's own current index after the other strip
                // has been cleared.
                leftTabLayout.updateTabSelection(leftTabLayout.getCurrentTab());


                break;
            case LAYOUT_RIGHT:
                leftContainer.setVisibility(View.GONE);
                centerContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.VISIBLE);
                leftTabLayout.setCurrentTab(-1);
                rightTabLayout.updateTabSelection(rightTabLayout.getCurrentTab());

                // Posted each time the right area is shown, including reselecting an already
                // visible right tab.
                EventBus.getDefault().post(new MineAreaShownEvent());
                break;
            case LAYOUT_CENTER:
                leftContainer.setVisibility(View.GONE);
                centerContainer.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);
                leftTabLayout.setCurrentTab(-1);
                rightTabLayout.setCurrentTab(-1);
                break;
        }
    }


    /**
     * Holder that gives CustomTabLayout a title plus selected and unselected drawable ids.
     */
    public class TabItem implements CustomTabEntity {
        public String title;
        public int selectedIcon;
        public int unselectedIcon;

        public TabItem(String t, int selected, int unselected) {
            title = t;
            selectedIcon = selected;
            unselectedIcon = unselected;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }

    private void showUserGuide() {

        // No guide in style 1 or audit mode, matching the cases where updateEffectIcon hides the
        // animated icon.
        if (AuditUtils.getMainUiStyle() == 1)
            return;

        if (AuditUtils.isAuditMode()) return;

        // Returns early while this preference is still true. Its default is true, so with nothing
        // stored the guide is not shown.
        boolean show_main_user_guide = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("flag_show_main_user_guide", true);

        if (show_main_user_guide) {
            return;
        }

        boolean show_recharge_user_guide = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("flag_show_recharge_user_guide", true);

        // Shown while AuditUtils forces it or the recharge flag is still true. The next button
        // stores false, so unless forced it appears until the user taps through once.
        if (AuditUtils.isGuideAlwaysShown() || show_recharge_user_guide) {


            // The controller is built once and reused, and show is skipped while it is already up,
            // so repeated resumes do not stack guides.
            if (guideController == null) {
                View courseView = findViewById(R.id.iv_course);
                com.app.hubert.guide.core.Builder builder = com.app.hubert.guide.NewbieGuide.with(this);
                builder.setLabel("clickGuide");
                com.app.hubert.guide.model.GuidePage guidePage = com.app.hubert.guide.model.GuidePage.newInstance();
                // Not cancelable by tapping anywhere, so the next button is the only way out of
                // the guide.
                guidePage.setEverywhereCancelable(false);
                guidePage.addHighLight(courseView, com.app.hubert.guide.model.HighLight.Shape.ROUND_RECTANGLE, 40);
                guidePage.setLayoutRes(R.layout.view_guide_fast_open_main_5);
                guidePage.setOnLayoutInflatedListener((view, c) -> {

                    ImageView ivClickTip = view.findViewById(R.id.click_tip);
                    ImageLoader.load(FastOpenMainActivity.this, ivClickTip, R.drawable.click_tip);

                    view.findViewById(R.id.tv_guide_next).setOnClickListener(v -> {
                        // The guide is removed before openFastOpen starts another activity.
                        c.remove();
                        openFastOpen();

                        PreferenceManager.getDefaultSharedPreferences(FastOpenMainActivity.this).edit()
                                .putBoolean("flag_show_recharge_user_guide", false)
                                .apply();
                        EventReporter.reportTalkingDataEvent(FastOpenMainActivity.this, "101002", "点击底部快速启动");

                    });

                });
                builder.addGuidePage(guidePage);

                // alwaysShow turns off the library's own once-only tracking, so the preference
                // checks above are the only gate.
                builder.alwaysShow(true);
                guideController = builder.build();
            }
            if (!guideController.isShowing()) {
                guideController.show();
            }

        }
    }

    private com.app.hubert.guide.core.Controller guideController;


    public static void start(Context context) {
        // A null context is ignored instead of throwing.
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, FastOpenMainActivity.class));
    }

    private void checkUpdate() {
        // The update request runs only when ISUPDATE_APP has been stored as false. With the
        // default true, no request is made.
        boolean isUpdateApp = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ISUPDATE_APP", true);
        if (!isUpdateApp) {
            try {
                HttpClient.get("https://api.assistant.example/api/config/update", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response == null || TextUtils.isEmpty(response.getData()))
                            return;
                        UpdateBean bean = JSON.parseObject(response.getData(), UpdateBean.class);
                        if (bean != null) {
                            //判断跳过版本
                            String skipVersion = PreferenceManager.getDefaultSharedPreferences(FastOpenMainActivity.this).getString("skip_this_version", "");
                            // The skip key is the package name, "_", then the version. For
                            // example, package a.b with version 2.0 gives "a.b_2.0", and a match
                            // returns without a dialog.
                            if (skipVersion.equals(AppConfig.getInstance().AppPackageName + "_" + bean.getVersion())) {
                                return;
                            }
                            // The dialog is posted through the handler so it is created on the
                            // main thread, whatever thread the callback runs on.
                            handler.post(() -> new UpdateDialog(FastOpenMainActivity.this, bean, true).show());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                }));
            } catch (Throwable t) {
                // Only exceptions thrown while issuing the request reach this catch; they are
                // logged and the screen goes on without an update check.
                Log.v("LogHelper", t.getMessage());
            }
        }
    }

}
