/*
 * Exercises PayModeSelectActivity with recharge items from the test backend's payment config. It
 * checks the price each pay mode shows and that an unpaid Alipay order offers paying again. It
 * also covers auto-renew signing through the Alipay agreement applet: the result read back
 * afterwards, a repeat purchase refused, and a plan change that first asks to cancel the active
 * agreement. open fetches the member's expiry fresh for every page, so pages opened later see
 * purchases made earlier in the test.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.home.RechargeSdkPayTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.bean.RechargeItemBean;
import com.wl.tkmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PayModeSelectTest {
    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.login();
    }

    /** The page as reached by its intent: the chosen item and the member's current expiry. */
    private static PayModeSelectActivity open(int itemIndex) {
        // itemIndex picks from the backend's rechargeItem array in its order, and the bean is
        // passed through the intent as a real launch would pass it.
        RechargeItemBean item = TestSupport.backendCall("/app/config/getpayment", "").getJSONArray("rechargeItem")
                .getJSONObject(itemIndex).toJavaObject(RechargeItemBean.class);
        long expire = TestSupport.backendCall("/app/user/info", "").getLongValue("expireTime");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayModeSelectActivity.class)
                .putExtra("PAY_MODE_BEAN", item).putExtra("VIP_TIME", expire);
        PayModeSelectActivity page = Robolectric.buildActivity(PayModeSelectActivity.class, intent).setup().get();
        RecyclerView modes = page.findViewById(R.id.pay_mode);
        // The list fills after layout, so this waits until both pay modes exist and position 1 is
        // bound.
        await(() -> modes.getAdapter().getItemCount() == 2 && modes.findViewHolderForAdapterPosition(1) != null);
        return page;
    }

    private static void tapAlipay(PayModeSelectActivity page, int part) {
        RecyclerView modes = page.findViewById(R.id.pay_mode);
        await(() -> modes.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is the Alipay row; part selects which area of that row is tapped, such as an
        // append option or the auto-renew choice.
        modes.findViewHolderForAdapterPosition(1).itemView.findViewById(part).performClick();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The Alipay agreement applet the page opens, with the sign order in its sign_params. */
    private static Intent appletOpened(PayModeSelectActivity page) {
        await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent applet = shadowOf(page).getNextStartedActivityForResult().intent;
        // The data string doubles as the failure message, so a mismatch shows the whole URI.
        assertTrue(applet.getDataString(), applet.getDataString().startsWith("alipays://platformapi/startapp?appId=60000157"));
        return applet;
    }

    @Test
    public void priceFollowsThePayModeAndAnAlipayOrderAnsweredUnpaidOffersPayAgain() {
        PayModeSelectActivity page = open(2);
        assertEquals("年度会员", text(page, R.id.recharge_name));
        assertEquals("168", text(page, R.id.cost_text));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.original_price_text).getVisibility());
        tapAlipay(page, R.id.append_part_2);
        // Append option 2 lowers the price from 168 to 128 and reveals the original price; option
        // 3 brings it back to 168.
        assertEquals("128", text(page, R.id.cost_text));
        assertEquals("¥168", text(page, R.id.original_price_text));
        tapAlipay(page, R.id.append_part_3);
        assertEquals("168", text(page, R.id.cost_text));

        page.findViewById(R.id.pay_confirm_btn).performClick();
        // The backend leaves the order unpaid, so confirming ends at the pay-again dialog.
        await(() -> showing("重新支付") != null);
    }

    @Test
    public void autoRenewSignsWithoutAgreementAndTheResultIsReadBackFromTheExpiry() {
        PayModeSelectActivity page = open(1);
        tapAlipay(page, R.id.choose_part);
        page.findViewById(R.id.pay_confirm_btn).performClick();
        // Before the Alipay package is installed auto-renew stops with a toast; after installing
        // it the same tap opens the applet.
        await(() -> "如需使用自动续费功能，请先安装支付宝app".equals(ShadowToast.getTextOfLatestToast()));

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        page.findViewById(R.id.pay_confirm_btn).performClick();
        Intent applet = appletOpened(page);
        // A cancelled result while the order is still unpaid brings back the pay-again dialog.
        shadowOf(page).receiveResult(applet, Activity.RESULT_CANCELED, null);
        await(() -> showing("重新支付") != null);

        // The order number is read from sign_params so the backend can mark exactly that order as
        // paid.
        Matcher order = Pattern.compile("out_trade_no=(\\w+)").matcher(Uri.parse(applet.getDataString()).getQueryParameter("sign_params"));
        assertTrue(order.find());
        TestSupport.backendCall("/__test/payOrder", "{\"orderId\":\"" + order.group(1) + "\"}");
        // The same cancelled result now finishes with RESULT_OK, so success is decided from the
        // backend state, not the applet's result code.
        shadowOf(page).receiveResult(applet, Activity.RESULT_CANCELED, null);
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        PayModeSelectActivity same = open(1);
        tapAlipay(same, R.id.choose_part);
        same.findViewById(R.id.pay_confirm_btn).performClick();
        // The expiry fetched in open now reflects the purchase, and buying the same plan again is
        // refused.
        await(() -> "您已购买该套餐！".equals(ShadowToast.getTextOfLatestToast()));

        PayModeSelectActivity other = open(2);
        tapAlipay(other, R.id.append_part_2);
        other.findViewById(R.id.pay_confirm_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_done) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Picking another plan while auto-renew is active asks to cancel the current agreement,
        // and confirming opens the applet again.
        assertEquals("您已开通包季自动续费，确定要解约吗？当前套餐：包年", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        confirm.findViewById(R.id.tv_dialog_done).performClick();
        appletOpened(other);
    }
}
