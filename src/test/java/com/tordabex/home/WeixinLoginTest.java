/*
 * Runs WeChat sign-in starting from RechargeActivity's pay button. The login dialog requires the
 * agreement tick, reports that WeChat is unavailable on the test device, and offers password login
 * or paying without signing in. Finally the test handles the auth answer WeChat would deliver
 * through WXEntryActivity. setUp switches the WeChat login option on in the shared config.
 * tearDown switches it off and removes the stored login keys, because both outlive a single test.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.home.RechargePageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tordabex.TestSupport;
import com.tordabex.core.ConfigManager;
import com.wl.tkmanager.R;
import com.wl.tkmanager.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeixinLoginTest {
    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.login();
        // With this switch at 1, tapping pay brings up the WeChat login dialog that the test
        // drives.
        ConfigManager.getConfig().setWeixinLogin(1);
    }

    @After
    public void tearDown() {
        ConfigManager.getConfig().setWeixinLogin(0);
        for (String key : new String[]{"weixin_login_state", "WEIXIN_SING_OUT_TAG", "weixin_head_img_url"}) SPUtils.getInstance().remove(key);
    }

    /**
     * Each tap on pay opens a new dialog, and the latest one is the login dialog; it must be
     * showing before the test uses it.
     */
    private static Dialog loginDialog(RechargeActivity page) {
        page.findViewById(R.id.pay_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds the SendAuth.Resp that WeChat would return and delivers it through WXEntryActivity,
     * using the intent TestSupport.fromWeChat builds. The entry activity must already be finishing
     * right after create.
     */
    private static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, TestSupport.fromWeChat(WXEntryActivity.class, resp))
                .create().get().isFinishing());
    }

    @Test
    public void payAsksForWeChatSignInWhichNeedsTheTickThenTheAppOrOffersPasswordOrPaysOn() {
        ActivityController<RechargeActivity> controller = open();
        RechargeActivity page = controller.get();
        Dialog dialog = loginDialog(page);
        dialog.findViewById(R.id.weixin_login_view).performClick();
        awaitToast("请先阅读并同意相关协议");
        dialog.findViewById(R.id.login_image_agree).performClick();
        dialog.findViewById(R.id.weixin_login_view).performClick();
        awaitToast("当前设备未安装微信或者版本过低");
        // Once the not-installed message appears, the dialog has been dismissed, so later steps
        // open a fresh one with loginDialog.
        assertFalse(dialog.isShowing());

        loginDialog(page).findViewById(R.id.login_password_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        loginDialog(page).findViewById(R.id.login_no_tv).performClick();
        awaitToast("当前设备未安装微信，请更换其他支付方式");

        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // The page reacts to the answer only after a pause and resume, so each answer is followed
        // by that cycle before its toast is awaited.
        controller.pause().resume();
        awaitToast("微信登录失败");
        // the code goes to the app's server, which alone holds the AppSecret WeChat asks for
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-auth-code");
        controller.pause().resume();
        awaitToast("微信登录成功");
        assertTrue(SPUtils.getInstance().getBoolean("weixin_login_state"));
        // The stored avatar URL comes from the backend's account data under /files/wx/o.
        assertTrue(SPUtils.getInstance().getString("weixin_head_img_url").contains("/files/wx/o"));
        // Destroyed at the end so the page does not stay running after the test.
        controller.destroy();
    }
}
