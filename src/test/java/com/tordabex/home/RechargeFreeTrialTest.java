/*
 * Robolectric test of the free-trial entry on RechargeActivity, opened through
 * RechargePageTest.open against the test backend with a logged-in user. A non-member claims a
 * trial: the page finishes, a toast confirms it and the backend's user info reports isVip 1. A
 * second claim is refused by toast while the page stays open. Once ConfigManager's cached user
 * info turns to a member, a newly opened page hides the entry.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.home.RechargePageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.tordabex.TestSupport;
import com.tordabex.core.ConfigManager;
import com.wl.tkmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeFreeTrialTest {
    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.login();
    }

    @Test
    public void nonMemberGetsOneTrialFromTheServerAndAMemberNoLongerSeesTheEntry() {
        RechargeActivity page = open().get();
        View entry = page.findViewById(R.id.free_entry_tv);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        await(page::isFinishing);
        assertEquals("您已获得试用时间，请前往试用", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.backendCall("/app/user/info", "").getIntValue("isVip"));

        RechargeActivity again = open().get();
        again.findViewById(R.id.free_entry_tv).performClick();
        await(() -> "您已领取过试用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // The entry hides only after the cached user info is a member, not as soon as the backend
        // is, hence this wait.
        await(() -> ConfigManager.getUserInfo().getIsVip() == 1);
        assertEquals(View.GONE, open().get().findViewById(R.id.free_entry_tv).getVisibility());
    }
}
