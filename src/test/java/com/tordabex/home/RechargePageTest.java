/*
 * Robolectric tests of RechargeActivity against the test backend with a logged-in user. open and
 * click are shared helpers that the other recharge tests import. One test checks item and
 * payment-mode counts, the discount offer with its prices and countdown, the padded user id, that
 * choosing item 3 reveals another view, and that back shows the offer once more before the page
 * may close. The other counts java.util.Timer threads to check that the countdown starts at most
 * two and that they end with the page.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RechargePageTest {
    /**
     * Id returned by login; the page shows it padded to five digits, e.g. "42" as "00042".
     */
    private String userId;

    @Before
    public void setUp() {
        TestSupport.backend();
        userId = TestSupport.login();
    }

    /** Opens the member page the way every caller does, through start, and waits for its items. */
    static ActivityController<RechargeActivity> open() {
        // start() launches for result, so the intent is read from the host's for-result queue and
        // then built into the page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<RechargeActivity> page = Robolectric.buildActivity(RechargeActivity.class, intent).setup();
        RecyclerView items = page.get().findViewById(R.id.pay_recharge_view);
        // Items load from the backend after setup; callers rely on a non-empty list.
        await(() -> items.getAdapter().getItemCount() > 0);
        return page;
    }

    static void click(RechargeActivity page, int recycler, int position) {
        RecyclerView list = page.findViewById(recycler);
        // A RecyclerView only has holders for laid-out rows, so the row is scrolled into view and
        // waited for before it is clicked.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void itemsModesDiscountOfferAndUserIdThenBackOffersTheDiscountBeforeLeaving() {
        ActivityController<RechargeActivity> controller = open();
        RechargeActivity page = controller.get();
        RecyclerView modes = page.findViewById(R.id.pay_mode);
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.pay_recharge_view)).getAdapter().getItemCount());
        assertEquals(2, modes.getAdapter().getItemCount());

        View offer = page.findViewById(R.id.buy_vip_dialog_view);
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertEquals("98", ((TextView) page.findViewById(R.id.tv_recharge_price_dialog)).getText().toString());
        assertEquals("70", ((TextView) page.findViewById(R.id.dPrice_tv)).getText().toString());
        TextView limit = page.findViewById(R.id.time_limit_tv);
        // The countdown text must read between 00:10:00 and 00:19:59, so it starts somewhere in
        // that range and ticks.
        await(() -> limit.getText().toString().matches("限时 00:1\\d:\\d\\d"));
        TextView user = page.findViewById(R.id.account_user_id);
        await(() -> user.getText().toString().equals("用户ID: " + String.format("%05d", Long.parseLong(userId))));

        View enter = page.findViewById(R.id.buy_vip_enter_view);
        assertEquals(View.GONE, enter.getVisibility());
        // Choosing item 3 reveals buy_vip_enter_view.
        click(page, R.id.pay_recharge_view, 3);
        assertEquals(View.VISIBLE, enter.getVisibility());

        // Closing the offer and pressing back brings the offer back and keeps the page open; doing
        // it a second time finishes the page.
        page.findViewById(R.id.buy_vip_dialog_close).performClick();
        page.onBackPressed();
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.buy_vip_dialog_close).performClick();
        page.onBackPressed();
        assertTrue(page.isFinishing());
        controller.destroy();
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number, so this counts live timers across
     * the whole JVM.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void theOfferCountdownRunsOnOneSecondAndOneMillisecondTimerThatCloseWithThePage() {
        long before = timers();
        ActivityController<RechargeActivity> controller = open();
        // 2.5 s of wall time lets the countdown tick several times; across that, at most two new
        // timer threads may exist.
        long end = System.currentTimeMillis() + 2500;
        await(() -> System.currentTimeMillis() > end);
        assertTrue(timers() - before <= 2);
        controller.pause().stop().destroy();
        // After destroy the count must drop back to where it started, so the page's timers end
        // with it.
        await(() -> timers() <= before);
    }
}
