/*
 * Runs the app's main screen, where tab bars switch fragments inside frame containers. setupTabs
 * picks one of two layouts: a simple one with a single four-tab bar, or a full one with left,
 * center and right bars, each owning its own container. In the full layout switchContainer keeps
 * exactly one container visible and clears the other bars' selection. The center bar's tabs can
 * also be reached from a course popup anchored to the course icon, and pendingTabIndex carries a
 * center choice made elsewhere into that popup when it next opens. Tab taps are reported through
 * uploadTabEvent, whose integer codes the listeners and the popup handler pick.
 */
package com.tordabex.home;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tordabex.bean.UpdateBean;
import com.tordabex.bean.UserBean;
import com.tordabex.util.ActivityTracker;
import com.tordabex.common.AppConfig;
import com.tordabex.util.StringUtils;
import com.tordabex.base.BaseActivity;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.View.CustomAttachPopup;
import com.tordabex.home.bean.VideoSpecialBean;
import com.tordabex.home.dialog.FeedbackDialog;
import com.tordabex.home.fragments.HomeFragment;
import com.tordabex.home.fragments.HomeMainFragment;
import com.tordabex.home.fragments.HomeVideoFragment;
import com.tordabex.home.fragments.MineFragment;
import com.tordabex.home.fragments.OperateFragment;
import com.tordabex.home.fragments.SeaSchoolFragment;
import com.tordabex.widgets.UpdateDialog;
import com.flyco.tablayout.CustomTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.analytics.MobclickAgent;
import com.wl.tkmanager.R;
import com.alibaba.fastjson.JSON;

import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the left-side fields are assigned in the simple layout, so the center and right fields,
 * courseView and the popup stay null there.
 */
public class MainActivity extends BaseActivity {

    // ==================================================================
    // 成员变量
    // ==================================================================

    // --- 左侧 Tab (首页 / 出海学堂；精简模式下另有 视频 / 我的) ---
    ArrayList<CustomTabEntity> leftTabs;
    /**
     * Parallel to leftTabs: the fragment at index i is shown for tab i when both lists are passed
     * to setTabData with the fl_left_container id.
     */
    ArrayList<Fragment> leftFragments;
    CustomTabLayout leftTabLayout;
    /**
     * Its visibility is set only by switchContainer, and the left listener reads its GONE state to
     * decide whether a reselect is reported.
     */
    FrameLayout leftContainer;

    // --- 中心 Tab (出海宝典 / 视频) ---
    ArrayList<CustomTabEntity> centerTabs;
    ArrayList<Fragment> centerFragments;
    CustomTabLayout centerTabLayout;
    FrameLayout centerContainer;

    // --- 右侧 Tab (TikTok工具 / 我的) ---
    ArrayList<CustomTabEntity> rightTabs;
    ArrayList<Fragment> rightFragments;
    CustomTabLayout rightTabLayout;
    FrameLayout rightContainer;

    // --- 课程入口 ---
    View courseView;

    // --- 其他 ---
    private VideoSpecialBean specialBean;
    /**
     * Built lazily on the first course-icon tap and then reused; until then it is null, which is
     * why switchContainer and onHomeAction check before using it or attachPopup.
     */
    BasePopupView popupView;
    CustomAttachPopup attachPopup;
    /**
     * Time in milliseconds of the last back press that showed the quit tip; starting at 0 means
     * the first press always shows the tip, because the current time minus 0 exceeds 2000.
     */
    private long lastBackPressTime = 0;
    /**
     * Created with no looper argument, so it posts to the looper of the thread constructing the
     * activity; checkUpdate uses it to show the update dialog.
     */
    private Handler handler = new Handler();
    /**
     * Center tab index (0 or 1) chosen outside the popup, to be applied to the popup on its next
     * opening; -1 means nothing pending, and switchContainer(1) and switchContainer(3) reset it.
     */
    int pendingTabIndex = -1;

    // ==================================================================
    // Inner classes
    // ==================================================================

    public class TabEntity implements CustomTabEntity {
        /**
         * getTabTitle() returns the title, getTabSelectedIcon() the selected icon and getTabUnselectedIcon() the unselected icon.
         */
        public String title;
        public int selectedIcon;
        public int unselectedIcon;

        public TabEntity(String title, int selectedIcon, int unselectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }

    // ==================================================================
    // Resources
    // ==================================================================

    @Override
    public Resources getResources() {
        // Every call resets the shared Resources to a default Configuration (setToDefaults gives a
        // font scale of 1.0) and reapplies it with the current display metrics, so the system's
        // configuration values are replaced by defaults before the resources are returned.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    // ==================================================================
    // Lifecycle
    // ==================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the tracker lists this activity only between the
        // two callbacks.
        ActivityTracker.add(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false);
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);
        // Must follow setContentView, since the tab bars, containers and course icon are looked up
        // by id from that layout.
        setupTabs();
        // Only starts a request; any update dialog appears later from its callback.
        checkUpdate();
        refreshWindow();
        EventReporter.reportTalkingDataEvent(this, "100006", "进入首页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is always consumed here, so the default finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
        // show_to_video_key works as a one-shot flag: it is reset to 0 before acting, so the
        // category list opens once per time the flag is set, and only when
        // VideoListActivity.instance is null. loadUserInfo above runs on every resume regardless.
        if (ConfigPrefs.getInt(this, "show_to_video_key") == 1) {
            ConfigPrefs.putInt(this, "show_to_video_key", 0);
            if (VideoListActivity.instance == null) {
                openVideoCategory();
            }
        }
    }

    /**
     * A press more than 2000 ms after the stored time only shows the quit tip and stores the new
     * time. A press within 2000 ms exits: if FeedbackDialog.showIfDue returns false the process is
     * killed at once, otherwise it is killed from the dialog's onSuccess. Example: presses at
     * 10000 and 11500 differ by 1500, which is not above 2000, so the second press takes the exit
     * path.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, getResources().getString(R.string.quit_tip), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else if (!FeedbackDialog.showIfDue(this, new FeedbackDialog.FeedbackListener() {
            @Override
            public void onSuccess() {
                Process.killProcess(Process.myPid());
            }
        })) {
            Process.killProcess(Process.myPid());
        }
    }

    // ==================================================================
    // Tab 设置
    // ==================================================================

    private static void loadUserInfo() {
        // Posts an empty body; a non-empty data string is parsed as UserBean and stored in
        // ConfigManager, while empty data or an error leaves the stored user as it was.
        HttpClient.post("https://api.assistant.example/app/user/info", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (StringUtils.isNotEmpty(response.getData())) {
                    ConfigManager.setUserInfo(JSON.parseObject(response.getData(), UserBean.class));
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        }));
    }

    /**
     * Either audit check alone is enough to choose the simple layout; the three-bar layout is
     * built only when both return false.
     */
    private void setupTabs() {
        if (AuditUtils.isAuditMode()) {
            setupSimpleTabs();
        } else if (AuditUtils.isAuditVersion()) {
            setupSimpleTabs();
        } else {
            setupFullTabs();
        }
    }

    /** 精简版：隐藏中心 tab、右侧 tab 和课程入口，只在左侧容器展示四个 tab */
    private void setupSimpleTabs() {
        // ctl_tab3 and ctl_tab2 are the center and right bars of the full layout, so hiding them
        // with the course icon leaves ctl_tab as the only bar.
        findViewById(R.id.ctl_tab3).setVisibility(View.GONE);
        findViewById(R.id.ctl_tab2).setVisibility(View.GONE);
        findViewById(R.id.iv_course).setVisibility(View.GONE);

        leftTabs = new ArrayList<>();
        leftTabs.add(new TabEntity("首页", R.drawable.tab_main_se, R.drawable.tab_mian_no));
        leftTabs.add(new TabEntity("出海学堂", R.drawable.icon_college_h, R.drawable.icon_college_n));
        leftTabs.add(new TabEntity("视频", R.drawable.tab_video_se, R.drawable.tab_video_no));
        leftTabs.add(new TabEntity("我的", R.drawable.tab_mine_se, R.drawable.tab_mine_no));

        leftFragments = new ArrayList<>();
        // In this layout action 2 selects the 视频 tab at index 2 and action 4 the 出海学堂 tab at index
        // 1; other actions, including 1 and 3 that onHomeAction handles in the full layout, do
        // nothing.
        leftFragments.add(HomeFragment.getInstance(new HomeFragment.HomeActionListener() {
            @Override
            public void onAction(int action) {
                if(action==2){
                    leftTabLayout.setCurrentTab(2);
                }else if (action==4){
                    // 出海学堂
                    leftTabLayout.setCurrentTab(1);
                }
            }
        }));
        leftFragments.add(SeaSchoolFragment.getInstance());
        leftFragments.add(HomeVideoFragment.getInstance());
        leftFragments.add(MineFragment.getInstance());

        leftContainer = findViewById(R.id.fl_left_container);
        leftTabLayout = findViewById(R.id.ctl_tab);
        leftTabLayout.setTabData(leftTabs, this, R.id.fl_left_container, leftFragments);
        // homeTabListener is used here instead of leftTabListener because there is only one
        // container, so tab changes report events but never call switchContainer.
        leftTabLayout.setOnTabSelectListener(homeTabListener);
        leftTabLayout.setCurrentTab(0);
    }

    private void setupFullTabs() {
        // Left tabs (首页 / 出海学堂)
        leftTabs = new ArrayList<>();
        leftTabs.add(new TabEntity("首页", R.drawable.tab_main_se, R.drawable.tab_mian_no));
        leftTabs.add(new TabEntity("出海学堂", R.drawable.icon_college_h, R.drawable.icon_college_n));

        leftFragments = new ArrayList<>();
        // Home actions go to onHomeAction, which can move between all three bars.
        leftFragments.add(HomeFragment.getInstance(this::onHomeAction));
        leftFragments.add(SeaSchoolFragment.getInstance());

        leftContainer = findViewById(R.id.fl_left_container);
        leftTabLayout = findViewById(R.id.ctl_tab);
        leftTabLayout.setTabData(leftTabs, this, R.id.fl_left_container, leftFragments);
        leftTabLayout.setOnTabSelectListener(leftTabListener);

        // Right tabs (TikTok工具 / 我的)
        rightTabs = new ArrayList<>();
        rightTabs.add(new TabEntity("TikTok工具", R.drawable.tab_file_se, R.drawable.tab_file_no));
        rightTabs.add(new TabEntity("我的", R.drawable.tab_mine_se, R.drawable.tab_mine_no));

        rightFragments = new ArrayList<>();
        rightFragments.add(HomeMainFragment.getInstanceWithCallback(new MainActivityListener(this)));
        rightFragments.add(MineFragment.getInstance());

        rightContainer = findViewById(R.id.fl_right_container);
        rightTabLayout = findViewById(R.id.ctl_tab2);
        rightTabLayout.setTabData(rightTabs, this, R.id.fl_right_container, rightFragments);
        rightTabLayout.setOnTabSelectListener(rightTabListener);

        // Center tabs (出海宝典 / 视频)
        centerTabs = new ArrayList<>();
        centerTabs.add(new TabEntity("出海宝典", R.drawable.tab_treasure_h, R.drawable.tab_treasure_n));
        centerTabs.add(new TabEntity("视频", R.drawable.icon_video_h, R.drawable.icon_video_n));

        centerFragments = new ArrayList<>();
        centerFragments.add(OperateFragment.getInstance());
        centerFragments.add(HomeVideoFragment.getInstance());

        centerTabLayout = findViewById(R.id.ctl_tab3);
        centerTabLayout.setTabData(centerTabs, this, R.id.fl_center_container, centerFragments);
        centerTabLayout.setOnTabSelectListener(centerTabListener);
        // The code uses -1 throughout to leave a bar with no tab selected; the center bar starts
        // that way until a center tab is chosen.
        centerTabLayout.setCurrentTab(-1);

        // Center container
        centerContainer = findViewById(R.id.fl_center_container);

        // Course view
        courseView = findViewById(R.id.iv_course);
        // The icon only toggles the popup; choosing a tab inside it is what switches to the center
        // container.
        courseView.setOnClickListener(v -> toggleCoursePopup());

        // Initial tab from the launching intent
        int tabIndexFromLogin = getIntent() != null
                ? getIntent().getIntExtra("flag_tab_index", -1) : -1;
        // An extra of 0 opens on the left 首页 tab; any other value, including the default -1 when
        // the intent lacks the extra, opens on the right bar's first tab.
        if (tabIndexFromLogin == 0) {
            leftTabLayout.setCurrentTab(0);
            centerTabLayout.setCurrentTab(-1);
            rightTabLayout.setCurrentTab(-1);
            switchContainer(1);
        } else {
            leftTabLayout.setCurrentTab(-1);
            centerTabLayout.setCurrentTab(-1);
            rightTabLayout.setCurrentTab(0);
            switchContainer(3);
        }
    }

    /**
     * Asks for categories starting at nextId 0; the data string is parsed as an object whose list
     * field holds the categories, and VideoListActivity opens with the first entry's id. An empty
     * list opens nothing, and errors are ignored.
     */
    private void openVideoCategory() {
        Map<String, Object> params = new HashMap<>();
        params.put("nextId", 0);
        HttpClient.post("https://api.assistant.example/app/backstageConfig/videoCategoryList",
                JSON.toJSONString(params),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            List<VideoSpecialBean> beans = JSON.parseArray(JSON.parseObject(response.getData()).getString("list"), VideoSpecialBean.class);
                            if (beans.size() > 0) {
                                // The chosen category is also kept in specialBean.
                                specialBean = beans.get(0);
                                VideoListActivity.start(MainActivity.this, specialBean.getId());
                            }
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                    }
                }));
    }

    // ==================================================================
    // Tab Listeners
    // ==================================================================

    private OnTabSelectListener leftTabListener = new OnTabSelectListener() {
        @Override
        public void onTabReselect(int position) {
            // In onTabReselect the event is reported only when the left container was hidden. Selecting a tab
            // while the left side is already showing is not counted again, unlike onTabSelect, which always
            // reports.
            if (leftContainer.getVisibility() == View.GONE) {
                if (position == 0) {
                    uploadTabEvent(0);
                } else if (position == 1) {
                    uploadTabEvent(5);
                }
            }
            // Runs on every reselect, so reselecting a left tab also shows the left container and
            // reapplies its selection.
            switchContainer(1);
        }

        @Override
        public void onTabSelect(int position) {
            // The container is switched before reporting; positions 0 and 1 map to event codes 0
            // and 5.
            switchContainer(1);
            if (position == 0) {
                uploadTabEvent(0);
            } else if (position == 1) {
                uploadTabEvent(5);
            }
        }
    };

    private OnTabSelectListener rightTabListener = new OnTabSelectListener() {
        @Override
        public void onTabReselect(int position) {
            // This mirrors the left listener: in onTabReselect, events are reported only when the right
            // container was hidden.
            if (rightContainer.getVisibility() == View.GONE) {
                if (position == 0) {
                    uploadTabEvent(3);
                } else if (position == 1) {
                    uploadTabEvent(4);
                }
            }
            // Like the left listener, runs on every reselect so the right container is shown
            // again.
            switchContainer(3);
        }

        @Override
        public void onTabSelect(int position) {
            // Positions 0 and 1 map to event codes 3 and 4.
            switchContainer(3);
            if (position == 0) {
                uploadTabEvent(3);
            } else if (position == 1) {
                uploadTabEvent(4);
            }
        }
    };

    /**
     * Both callbacks only show the center container and report nothing; center tab events are sent
     * from the popup's click handler in toggleCoursePopup instead.
     */
    private OnTabSelectListener centerTabListener = new OnTabSelectListener() {
        @Override
        public void onTabReselect(int position) {
            switchContainer(2);
        }

        @Override
        public void onTabSelect(int position) {
            switchContainer(2);
        }
    };

    /**
     * Used only in the simple layout: reselect does nothing, and select maps positions 0, 1, 2 and
     * 3 to event codes 0, 5, 2 and 4.
     */
    private OnTabSelectListener homeTabListener = new OnTabSelectListener() {
        @Override
        public void onTabReselect(int position) {

        }

        @Override
        public void onTabSelect(int position) {
            if (position == 0) {
                uploadTabEvent(0);
            } else if (position == 1) {
                uploadTabEvent(5);
            } else if (position == 2) {
                uploadTabEvent(2);
            } else if (position == 3) {
                uploadTabEvent(4);
            }
        }
    };

    /**
     * 首页 Fragment 的跳转回调
     */
    private void onHomeAction(int action) {
        // The nested checks map action 1 to center tab 0, 2 to center tab 1, 3 to the right bar's
        // first tab and 4 to left tab 1; any other value does nothing. Actions 1 and 2 also store
        // the center index in pendingTabIndex, and only action 2 asks an existing popup to refresh
        // its tabs.
        if (action != 1) {
            if (action != 2) {
                if (action != 3) {
                    if (action == 4) {
                        // 出海学堂
                        leftTabLayout.setCurrentTab(1);
                        switchContainer(1);
                    }
                } else {
                    // Select right tab index 0 (TikTok工具) and show the right container
                    rightTabLayout.setCurrentTab(0);
                    switchContainer(3);
                }
            } else {
                // 视频
                pendingTabIndex = 1;
                centerTabLayout.setCurrentTab(1);
                switchContainer(2);
                if (attachPopup != null) {
                    attachPopup.refreshTabs();
                }
            }
        } else {
            // 出海宝典
            pendingTabIndex = 0;
            centerTabLayout.setCurrentTab(0);
            switchContainer(2);
        }
    }

    /**
     * The popup is built once, on the first tap, and reused; later taps flip it between shown and
     * hidden. A tab clicked inside it stores the index, selects that center tab, shows the center
     * container and reports code 1 for index 0 or 2 for index 1.
     */
    private void toggleCoursePopup() {
        if (popupView == null) {
            refreshWindow();
            attachPopup = new CustomAttachPopup(this);
            attachPopup.setOnTabClickListener(index -> {
                pendingTabIndex = index;
                centerTabLayout.setCurrentTab(index);
                switchContainer(2);
                if (index == 0) {
                    uploadTabEvent(1);
                } else if (index == 1) {
                    uploadTabEvent(2);
                }
            });
            refreshWindow();
            XPopup.Builder builder = new XPopup.Builder(this);
            builder.isCenterHorizontal(true);
            builder.popupAnimation(com.lxj.xpopup.enums.PopupAnimation.ScaleAlphaFromCenter);
            builder.popupPosition(com.lxj.xpopup.enums.PopupPosition.Top);
            builder.hasShadowBg(Boolean.FALSE);
            builder.atView(courseView);
            builder.asCustom(attachPopup);
            // popupView and attachPopup name the same object: popupView is used for show and
            // dismiss, attachPopup for its tab methods.
            popupView = attachPopup;
        }

        if (popupView.isShow()) {
            popupView.dismiss();
        } else {
            // A center tab chosen from outside the popup is pushed into it before show(), then
            // cleared so a later open does not apply it again.
            if (pendingTabIndex != -1) {
                attachPopup.selectTab(pendingTabIndex);
                attachPopup.setCurrentTab(pendingTabIndex);
            }
            pendingTabIndex = -1;
            popupView.show();
        }
    }

    // ==================================================================
    // Update
    // ==================================================================

    private void checkUpdate() {
        // Returns at once when ISUPDATE_APP is true or not stored, since the default is true; only
        // a stored false lets the request run.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ISUPDATE_APP", true)) {
            return;
        }
        try {
            HttpClient.get("https://api.assistant.example/app/config/update", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
                @Override
                public void onSuccess(HttpResponse response) {
                    if (response == null || TextUtils.isEmpty(response.getData())) {
                        return;
                    }
                    UpdateBean updateBean = JSON.parseObject(response.getData(), UpdateBean.class);
                    if (updateBean == null) {
                        return;
                    }
                    String skipped = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("skip_this_version", "");
                    // The dialog is suppressed only when skip_this_version equals package name, an
                    // underscore and the version; for package p and version 3 the key is "p_3", so
                    // a stored "p_2" still lets version 3 show.
                    String versionKey = AppConfig.getInstance().AppPackageName + "_" + updateBean.getVersion();
                    if (!skipped.equals(versionKey)) {
                        // Posting through the handler puts the dialog on that handler's thread,
                        // whatever thread runs this callback.
                        handler.post(() -> {
                            new UpdateDialog(MainActivity.this, updateBean, true).show();
                        });
                    }
                }

                @Override
                public void onError(int code, String msg) {
                }
            }));
        } catch (Throwable t) {
            // Throwables raised while starting the request are logged at verbose level and the
            // screen carries on without an update check.
            Log.v("LogHelper", t.getMessage());
        }
    }

    // ==================================================================
    // Container Switching
    // ==================================================================

    /**
     * 切换容器可见性
     *
     * @param pageType 1=左侧容器(leftContainer), 2=中间容器(centerContainer), 3=右侧容器(rightContainer)
     */
    private void switchContainer(int pageType) {
        // Any open course popup is closed first, so choosing a side from a tab or from inside the
        // popup also hides it.
        if (popupView != null && popupView.isShow()) {
            popupView.dismiss();
        }

        // pageType 1, 2 and 3 each leave exactly one container visible and clear the other bars'
        // selection; any other value changes nothing beyond the popup dismissal above.
        if (pageType != 1) {
            if (pageType != 2) {
                if (pageType == 3) {
                    // Show right, hide left and center
                    leftContainer.setVisibility(View.GONE);
                    centerContainer.setVisibility(View.GONE);
                    rightContainer.setVisibility(View.VISIBLE);

                    // Deselect left tab and popup tab, re-apply current right tab
                    leftTabLayout.setCurrentTab(-1);
                    if (attachPopup != null) {
                        attachPopup.setCurrentTab(-1);
                    }
                    rightTabLayout.updateTabSelection(rightTabLayout.getCurrentTab());
                    // Cleared here and in the left branch but not in the center branch, so a
                    // pending center index lasts only while no other side is shown.
                    pendingTabIndex = -1;
                }
            } else {
                // Show center, hide left and right
                leftContainer.setVisibility(View.GONE);
                centerContainer.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);

                // Deselect left and right tabs, re-apply current center tab
                leftTabLayout.setCurrentTab(-1);
                rightTabLayout.setCurrentTab(-1);
                // The popup's tab selection is left as it is here, since the center container
                // matches it.
                centerTabLayout.updateTabSelection(centerTabLayout.getCurrentTab());
            }
        } else {
            // Show left, hide center and right
            leftContainer.setVisibility(View.VISIBLE);
            centerContainer.setVisibility(View.GONE);
            rightContainer.setVisibility(View.GONE);

            // Deselect right tab and popup tab, re-apply current left tab
            rightTabLayout.setCurrentTab(-1);
            if (attachPopup != null) {
                attachPopup.setCurrentTab(-1);
            }
            leftTabLayout.updateTabSelection(leftTabLayout.getCurrentTab());
            pendingTabIndex = -1;
        }
    }

    // ==================================================================
    // Tab 点击埋点上报
    // ==================================================================

    private void uploadTabEvent(int eventCode) {
        // Each code sends one event id to MobclickAgent and one to EventReporter: 0 for 首页, 1 for
        // 出海宝典, 2 for 视频, 3 for the tools tab, 4 for 我的 and 5 for 出海学堂; other codes send nothing.
        // For example, right bar position 1 arrives here as 4.
        if (eventCode == 0) {
            //"点击首页"
            MobclickAgent.onEvent(this, "10001");
            EventReporter.reportTalkingDataEvent(this, "100001", "点击首页");
            // Only code 0 also writes a debug log line.
            Log.d("测试数据====", "uploadTabEvent: 点击首页");
        } else if (eventCode == 1) {
            //"点击出海宝典"
            MobclickAgent.onEvent(this, "10002");
            EventReporter.reportTalkingDataEvent(this, "100002", "点击出海宝典");
        } else if (eventCode == 2) {
            //"点击视频"
            MobclickAgent.onEvent(this, "10003");
            EventReporter.reportTalkingDataEvent(this, "100003", "点击视频");
        } else if (eventCode == 3) {
            //"点击tiktok工具"
            MobclickAgent.onEvent(this, "10004");
            EventReporter.reportTalkingDataEvent(this, "100004", "点击tiktok工具");
        } else if (eventCode == 4) {
            // "点击我的"
            MobclickAgent.onEvent(this, "10005");
            EventReporter.reportTalkingDataEvent(this, "100005", "点击我的");
        }else if (eventCode == 5) {
            MobclickAgent.onEvent(this, "10007");
            EventReporter.reportTalkingDataEvent(this, "100007", "点击出海学堂");
        }
    }
}
