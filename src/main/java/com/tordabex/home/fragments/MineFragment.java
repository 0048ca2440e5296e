/*
 * Builds the profile and settings screen. onCreateView inflates the layout, reads the shared
 * config, finds every view and wires the clicks, and one onClick switch sends most taps to web
 * pages, other screens, dialogs or a sign-out path. Each time the screen is resumed or unhidden it
 * refreshes the avatar and the membership rows from preferences and the audit flag, and it
 * requests user info to fill the ID and membership labels. Login state is kept in SPUtils
 * preferences: weixin_login_state decides whether the logout row shows, and the two *_SING_OUT_TAG
 * strings decide which sign-out path runs. A UserInfoRefreshEvent also triggers a user-info
 * request, but only between onStart and onStop, while the fragment is registered with EventBus.
 */
package com.tordabex.home.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.common.AppConfig;
import com.tordabex.util.EventTracker;
import com.tordabex.util.StringUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.AccountDeleteActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.ResetActivity;
import com.tordabex.home.ShareDynamicActivity;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.DateUtils;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.WebActivity;
import com.tordabex.home.dialog.FeedbackDialog;
import com.tordabex.home.dialog.LogoutDialog;
import com.tordabex.home.event.UserInfoRefreshEvent;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wl.tkmanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.actionbarex.ActionBarEx;

/**
 * The single onClick handles the nine views bound in bindClickListeners; the two action-bar icons
 * use their own anonymous listeners.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * getInstance() keeps one shared fragment object and hands back that same object on every
     * call until that fragment is destroyed with its screen.
     */
    private static MineFragment instance;

    private View groupCommunView;// 加入社群
    private View userAgreementView;// 用户协议
    private View privacyView;// 隐私政策
    private TextView versionText;//版本号
    private View accountDeleteView;// 注销账号
    private TextView userIdText;// 用户id
    private TextView vipStateText;// 会员状态
    /**
     * Membership entry row; refreshVersionAndVip hides it in audit mode.
     */
    private View vipView;
    /**
     * Hidden or shown together with vipView on every refreshVersionAndVip call.
     */
    private View vipTimeView;
    /**
     * Its visibility is set only once in findViews, from the audit flag at view creation.
     */
    private View accountResetView;
    private RoundedImageView userIcon;// 本地用户头像
    private ActionBarEx actionBar;// 标题栏
    /**
     * Read once per view creation in onCreateView; the contact and feedback handlers check it for
     * null before use.
     */
    private ConfigBean config;//配置文件
    private View evaluationView;
    private View feedbackView;
    private RelativeLayout logoutView;// 退出当前微信号


    /**
     * @param context
     * @param key     加群的key
     * @description 申请加群
     */
    public static boolean joinQqGroup(Context context, String key) {
        // Appends the key to a fixed, already URL-encoded query and asks the system to open the
        // resulting deep link. It returns true once startActivity returns, or shows a toast and
        // returns false when no app handles the link.
        try {
            String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                    + key;
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            // Only ActivityNotFoundException is caught; any other exception from startActivity
            // propagates to the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("您尚未安装QQ");
            return false;
        }
        return true;
    }

    /**
     * 登出接口
     */
    private void logoutFromServer() {
        // Sends a GET with an empty parameter string; local state changes only after the server
        // reports success.
        String url = "https://api.vendor.example/tkasst/user/signOut";
        HttpClient.get(url, "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Clearing the flag hides the logout row, and emptying the phone tag stops onClick
                // from taking this path again; sms_login is reset as well.
                SPUtils.getInstance().put("weixin_login_state", false);
                SPUtils.getInstance().put("PHONE_SING_OUT_TAG", "");
                SPUtils.getInstance().put("sms_login", false);
                ToastUtils.show("退出成功");
                // Re-reads weixin_login_state, which is now false, so the logout row is hidden.
                updateLogoutVisibility();
                EventTracker.track(getContext(), "3001008");
            }

            @Override
            public void onError(int statuCode, String errorMsg) {
                // Uses the generic server-error string when the server sends no message;
                // preferences stay untouched, so the local login state is unchanged.
                ToastUtils.show(TextUtils.isEmpty(errorMsg) ? getString(R.string.error_server) : errorMsg);
            }
        }));
    }

    public static MineFragment getInstance() {
        if (null == instance) {
            instance = new MineFragment();
        }
        return instance;
    }

    //绑定所有的点击事件
    private void bindClickListeners() {
        // Every field used here is assigned in findViews, which must run first or these calls
        // throw NullPointerException.
        groupCommunView.setOnClickListener(this);//加群
        userAgreementView.setOnClickListener(this);//用户协议
        privacyView.setOnClickListener(this);
        accountDeleteView.setOnClickListener(this);
        accountResetView.setOnClickListener(this);
        evaluationView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        vipView.setOnClickListener(this);
        //联系客服
        actionBar.getView(R.id.setting_service_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default chat page, replaced by config.getCallUsUrl() when config is loaded and
                // that value is non-empty.
                String url = "https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_SIGN";
                if (null != config && !TextUtils.isEmpty(config.getCallUsUrl())) {
                    url = config.getCallUsUrl();
                }
                WebActivity.start(getActivity(), getString(R.string.contact_us_title), url);
            }
        });
        actionBar.getView(R.id.setting_contrl_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDynamicActivity.launch(getContext());
            }
        });
    }

    //设置退出登录的可见性
    private void updateLogoutVisibility() {
        // Only the weixin_login_state flag controls the row; the sign-out tags are checked later
        // in onClick, when the row is tapped.
        if (SPUtils.getInstance().getBoolean("weixin_login_state", false)) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }
    }

    //刷新版本和vip信息
    private void refreshVersionAndVip() {
        //版本号
        versionText.setText("版本号 v" + AppConfig.getInstance().AppVersionName);
        //审核模式
        vipTimeView.setVisibility(AuditUtils.isAuditMode() ? View.GONE : View.VISIBLE);
        // Both membership rows follow the audit flag on every call, so a change in audit mode
        // appears on the next resume or unhide.
        vipView.setVisibility(AuditUtils.isAuditMode() ? View.GONE : View.VISIBLE);
    }

    //初始化控件
    private void findViews(View view) {
        groupCommunView = view.findViewById(R.id.group_commun);//加群
        userAgreementView = view.findViewById(R.id.user_agreement_view);//用户协议
        privacyView = view.findViewById(R.id.setting_privacy_view);//隐私政策
        versionText = view.findViewById(R.id.version_num);//版本号
        accountDeleteView = view.findViewById(R.id.setting_account_delete_view);//注销账号
        userIdText = view.findViewById(R.id.user_id);//用户id
        vipStateText = view.findViewById(R.id.user_vip_state);//会员状态
        vipView = view.findViewById(R.id.set_vip_view);// 会员
        vipTimeView = view.findViewById(R.id.vip_time_view);
        accountResetView = view.findViewById(R.id.setting_account_reset_view);
        // Unlike the membership rows, the reset row is updated only here, once for each view
        // creation.
        accountResetView.setVisibility(AuditUtils.isAuditMode() ? View.GONE : View.VISIBLE);
        userIcon = view.findViewById(R.id.user_icon);//本地用户头像
        actionBar = view.findViewById(R.id.action_bar); //标题栏
        evaluationView = view.findViewById(R.id.user_evaluation);//立即评价
        feedbackView = view.findViewById(R.id.feedback_center);//反馈中心
        logoutView = view.findViewById(R.id.setting_logout_view); //退出当前微信账号
    }

    //刷新用户 icon
    private void loadUserIcon() {
        // Uses the stored avatar URL when it is present and otherwise the bundled default
        // drawable; signOutWeixin empties this key, so later loads fall back to the default.
        String weixinHeadImg = SPUtils.getInstance().getString(AppConstants.weixinHeadImgUrl, "");
        if (!TextUtils.isEmpty(weixinHeadImg)) {
            Glide.with(getContext())
                    .load(weixinHeadImg)
                    .into(userIcon);
        } else {
            // getActivity() supplies the drawable, so this branch needs the fragment to be
            // attached.
            Glide.with(getContext())
                    .load(getActivity().getDrawable(R.drawable.vip_use))
                    .into(userIcon);
        }
    }

    //退出微信号
    private void signOutWeixin() {
        //清空缓存信息
        SPUtils.getInstance().put(AppConstants.weixinHeadImgUrl, "");
        // Resets the avatar at once instead of waiting for the next loadUserIcon.
        Glide.with(getContext())
                .load(getActivity().getDrawable(R.drawable.vip_use))
                .into(userIcon);
        // Clearing the flag hides the logout row, and emptying the weixin tag stops this path from
        // running again until the tag is set again.
        SPUtils.getInstance().put("weixin_login_state", false);
        SPUtils.getInstance().put("WEIXIN_SING_OUT_TAG", "");
        ToastUtils.show("退出成功");
        updateLogoutVisibility();
        EventTracker.track(getContext(), "3001007");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_commun://加群
                // An empty join key shows a toast instead of opening the link; the boolean result
                // of joinQqGroup is ignored.
                if (!TextUtils.isEmpty(config.getJoinQQKey())) {
                    joinQqGroup(getContext(), config.getJoinQQKey());
                } else {
                    ToastUtils.show("暂无群加入");
                }
                break;
            case R.id.user_agreement_view://用户协议
                WebActivity.start(getActivity(), getString(R.string.user_agree_title), "https://www.vendor.example/UserProtocol.html");
                break;
            case R.id.setting_privacy_view:
                WebActivity.start(getActivity(), getString(R.string.user_privacy_title), "https://www.vendor.example/yinsi.html");
                break;
            case R.id.setting_account_delete_view://注销账号
                AccountDeleteActivity.start(getContext());
                break;
            case R.id.setting_account_reset_view://修改密码
                ResetActivity.start(getContext());
                break;
            case R.id.user_evaluation:// 立即评价
                // The listener's onSuccess is empty, so this screen does not react when the dialog
                // finishes.
                FeedbackDialog.show(getContext(), new FeedbackDialog.FeedbackListener() {
                    @Override
                    public void onSuccess() {

                    }
                });
                break;
            case R.id.feedback_center://反馈中心
                // Does nothing when config or its feedback URL is missing.
                if (null != config && !TextUtils.isEmpty(config.getFeedbackCenterUrl())) {
                    WebActivity.start(getActivity(), getString(R.string.feedback_center), config.getFeedbackCenterUrl());
                }
                break;
            case R.id.setting_logout_view://退出当前微信账号
                // The confirm handler below acts on a tag only when its value equals its own key
                // name, for example PHONE_SING_OUT_TAG holding "PHONE_SING_OUT_TAG"; both sign-out
                // paths reset their tag to an empty string.
                String weixinLoginState = SPUtils.getInstance().getString("WEIXIN_SING_OUT_TAG", "");
                String phoneLoginState = SPUtils.getInstance().getString("PHONE_SING_OUT_TAG", "");
                // With both tags empty no dialog appears, so a tap on the visible row has no
                // effect.
                if (!TextUtils.isEmpty(weixinLoginState) || !TextUtils.isEmpty(phoneLoginState)) {
                    LogoutDialog dialog = new LogoutDialog(getContext());
                    dialog.setListener(new LogoutDialog.LogoutListener() {
                        @Override
                        public void onConfirm() {
                            // If both tags match, the server sign-out and the local weixin
                            // sign-out both run. A non-empty tag holding any other value shows the
                            // dialog, but confirming it runs neither path.
                            if (phoneLoginState.equals("PHONE_SING_OUT_TAG")) {
                                logoutFromServer();
                            }
                            if (weixinLoginState.equals("WEIXIN_SING_OUT_TAG")) {
                                signOutWeixin();
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.set_vip_view:
                // Opens the recharge screen and then reports an analytics event with a fixed code
                // and label.
                RechargeActivity.start(getActivity());
                EventReporter.reportTalkingDataEvent(getContext(), "301005", "在我的页面点击会员入口");
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_mine, container, false);
        // Config is read before the listeners are bound, so the click handlers see it; it is not
        // reloaded until the view is created again.
        config = ConfigManager.getConfig();
        findViews(view);//初始化控件
        bindClickListeners();//绑定所有的点击时间
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onResume, so becoming visible repeats the refresh
        // here; updateLogoutVisibility is the only onResume step left out.
        if (!hidden) {
            requestUserInfo();
            refreshVersionAndVip();
            loadUserIcon();
        }
    }

    /**
     * Delivered on the main thread, and only while the fragment is registered between onStart and
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoRefreshEvent event) {
        requestUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full refresh on every resume: membership rows, logout row and avatar, then a user-info
        // request whose result arrives asynchronously.
        refreshVersionAndVip();
        updateLogoutVisibility();
        //刷新用户icon
        loadUserIcon();
        //刷新用户数据
        requestUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregister in onStop; EventBus throws if the same subscriber is registered
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next screen gets a new fragment instead of this one with its old views and context.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求用户信息接口
     */
    public void requestUserInfo() {
        // GET request; on success the parsed UserBean is stored in ConfigManager before the two
        // labels are updated.
        String url = "https://api.vendor.example/tkasst/user/info";
        HttpClient.get(url, "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Empty data leaves the labels as they were, and onError ignores failures, so the
                // old text stays on screen.
                if (StringUtils.isNotEmpty(response.getData())) {// 获取数据成功
                    UserBean bean = JSON.parseObject(response.getData(), UserBean.class);
                    ConfigManager.setUserInfo(bean);
                    // Pads the numeric id to at least five digits: "42" becomes "00042", while
                    // "123456" stays as it is. A non-numeric id makes Long.parseLong throw
                    // NumberFormatException.
                    userIdText.setText("用户ID: " + String.format("%05d", Long.parseLong(bean.getId())));
                    // For members, getEtm() is divided by 1000 and passed on as a string, so
                    // 1700000000000 becomes "1700000000", which is then formatted as yyyy-MM-dd
                    // HH:mm; non-members see a fixed prompt.
                    vipStateText.setText(bean.getIsVip() == 1 ? DateUtils.formatTimestamp(bean.getEtm() / 1000 + "", "yyyy-MM-dd HH:mm") : "您还未开通会员");
                }
            }

            @Override
            public void onError(int statuCode, String errorMsg) {

            }
        }));
    }
}
