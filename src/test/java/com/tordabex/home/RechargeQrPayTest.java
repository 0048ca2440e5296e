/*
 * Robolectric tests of recharge flows that go through a QR page, against the test backend with a
 * logged-in user. setUp sets payment ids 1 and 2 to paymentType 2 and resets the course dialog's
 * shown flag; tearDown sets both ids back to 1, since backend state is shared between tests. The
 * Alipay tests register an app for alipays links, choose payment mode 1, pay and wait for a dialog
 * holding container. On each resume the page checks the saved order: unpaid gives a notice that
 * clears the order id, paid shows the course, sets RESULT_OK and makes the user a member. Mode 0
 * with WeChat missing stops at a toast.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.home.RechargePageTest.click;
import static com.tordabex.home.RechargePageTest.open;
import static com.tordabex.home.RechargeSdkPayTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.tordabex.TestSupport;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.PayUtils;
import com.tordabex.home.dialog.CourseDialog;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeQrPayTest {
    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.login();
        // The course shows once per install; ConfigPrefs keeps its store across tests.
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(), CourseDialog.showCourseStateKey, false);
        // With both ids set to type 2, the flows below end on the QR page.
        TestSupport.backendCall("/__test/paymentType", "{\"paymentId\":1,\"paymentType\":2}");
        TestSupport.backendCall("/__test/paymentType", "{\"paymentId\":2,\"paymentType\":2}");
    }

    @After
    public void tearDown() {
        // Backend state outlives the test, so the default type 1 is restored for later tests.
        TestSupport.backendCall("/__test/paymentType", "{\"paymentId\":1,\"paymentType\":1}");
        TestSupport.backendCall("/__test/paymentType", "{\"paymentId\":2,\"paymentType\":1}");
    }

    /** An app on the device that takes alipays:// links, as the installed Alipay app does. */
    private static void installAlipay() {
        // An activity with a VIEW/DEFAULT filter for the alipays scheme makes such links resolve
        // on the Robolectric device.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.SchemeLauncherActivity");
        pm.addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        pm.addIntentFilterForActivity(alipay, filter);
    }

    private static void payAndAwaitQrPage(RechargeActivity page) {
        // Clearing the saved order id means the wait below only ends on a new order.
        PayUtils.savePayOrderId("");
        page.findViewById(R.id.pay_btn).performClick();
        // Ready once an order id is saved and the latest dialog holds container.
        await(() -> !PayUtils.getPayOrderId().isEmpty() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.container) != null);
    }

    @Test
    public void alipayQrOrderIsCheckedOnReturnUnpaidGivesNoticeAPaidOneClosesThePageWithTheCourse() {
        installAlipay();
        ActivityController<RechargeActivity> controller = open();
        RechargeActivity page = controller.get();
        click(page, R.id.pay_mode, 1);

        payAndAwaitQrPage(page);
        // Pause and resume stand in for returning from the payment app; the order is still unpaid,
        // so the notice appears and its cancel clears the order id.
        controller.pause().resume();
        await(() -> showing("我知道了") != null);
        showing("我知道了").findViewById(R.id.cancel).performClick();
        assertEquals("", PayUtils.getPayOrderId());

        payAndAwaitQrPage(page);
        // The test endpoint marks the current order paid, so the next check on resume succeeds.
        TestSupport.backendCall("/__test/payOrder", "{\"orderId\":\"" + PayUtils.getPayOrderId() + "\"}");
        controller.pause().resume();
        // The course dialog can show because setUp reset its once-per-install flag.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.course_title) != null);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(1, TestSupport.backendCall("/app/user/info", "").getIntValue("isVip"));
        controller.destroy();
    }

    @Test
    public void alipayQrPageFillsItsDialog() {
        installAlipay();
        RechargeActivity page = open().get();
        click(page, R.id.pay_mode, 1);
        payAndAwaitQrPage(page);
        ViewGroup box = ShadowDialog.getLatestDialog().findViewById(R.id.container);
        // Measured at exactly 300x400, the QR page's first child must take the whole box.
        box.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals("300x400", box.getChildAt(0).getMeasuredWidth() + "x" + box.getChildAt(0).getMeasuredHeight());
    }

    @Test
    public void wechatMiniProgramOrderStopsAtNotInstalled() {
        // Without choosing a mode the page uses row 0; with WeChat not installed it shows a toast
        // and saves no order id.
        RechargeActivity page = open().get();
        page.findViewById(R.id.pay_btn).performClick();
        await(() -> "当前设备未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PayUtils.getPayOrderId());
    }
}
