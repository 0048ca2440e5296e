/*
 * Robolectric tests of recharge flows that hand the order to a payment SDK, against the test
 * backend with a logged-in user. With mode 1 the Alipay SDK answers unpaid, so a dialog offers pay
 * again; pressing it opens a new dialog and the user stays a non-member. With the default mode the
 * missing WeChat app gives a toast, and a cancelled PayResp delivered to WXPayEntryActivity makes
 * the page offer pay again on resume. showing is shared with RechargeQrPayTest.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.home.RechargePageTest.click;
import static com.tordabex.home.RechargePageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tordabex.TestSupport;
import com.wl.tkmanager.R;
import com.wl.tkmanager.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeSdkPayTest {
    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.login();
    }

    /** The latest layer dialog on screen whose confirm button reads the given text, or null. */
    static Dialog showing(String confirm) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no latest dialog, it is hidden, it has no pay_again view or the text
        // differs, so it works as an await predicate.
        TextView button = d == null || !d.isShowing() ? null : d.findViewById(R.id.pay_again);
        return button != null && button.getText().toString().equals(confirm) ? d : null;
    }

    @Test
    public void alipayOrderReachesTheSdkWhichAnswersUnpaidSoPayAgainIsOffered() {
        RechargeActivity page = open().get();
        click(page, R.id.pay_mode, 1);
        page.findViewById(R.id.pay_btn).performClick();
        await(() -> showing("重新支付") != null);
        Dialog first = showing("重新支付");
        first.findViewById(R.id.pay_again).performClick();
        // A different dialog instance shows that the second attempt opened a new dialog rather
        // than leaving the first.
        await(() -> showing("重新支付") != null && showing("重新支付") != first);
        assertEquals(0, TestSupport.backendCall("/app/user/info", "").getIntValue("isVip"));
    }

    @Test
    public void wechatOrderStopsAtNotInstalledAndACancelledWeChatPayOffersPayAgain() {
        ActivityController<RechargeActivity> page = open();
        page.get().findViewById(R.id.pay_btn).performClick();
        await(() -> "当前设备未安装微信，请更换其他支付方式".equals(ShadowToast.getTextOfLatestToast()));

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // TestSupport.fromWeChat wraps the cancel response in the intent the entry activity reads;
        // create() alone is enough, since it finishes straight away.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                TestSupport.fromWeChat(WXPayEntryActivity.class, resp)).create().get();
        assertTrue(entry.isFinishing());
        // The page only acts on the outcome when it resumes.
        page.pause().resume();
        await(() -> showing("重新支付") != null);
    }
}
