/*
 * Covers MineFragment on the second tab of ctl_tab2. It checks the user id and VIP text, the rows
 * that open screens or web pages, and logout clearing the phone-login flags. It also checks that a
 * new main screen gets a new fragment instance, and that deleting the account finishes every
 * activity, kills the process and makes the server refuse the session. openMine, row and tap wrap
 * launching, looking up a view inside MineFragment and reading the intent a tap starts.
 */
package com.tordabex.home.fragments;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.clickTab;
import static com.tordabex.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.tordabex.TestSupport;
import com.tordabex.core.ConfigManager;
import com.tordabex.home.AccountDeleteActivity;
import com.tordabex.home.FastOpenMainActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.ResetActivity;
import com.tordabex.home.ShareDynamicActivity;
import com.tordabex.home.WebActivity;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @After
    public void tearDown() {
        // Finishes all activities, which the fresh-instance test below relies on between its two
        // launches.
        TestSupport.closeAll();
    }

    private static FastOpenMainActivity openMine() {
        FastOpenMainActivity main = TestSupport.launchMain().get();
        // Index 1 of ctl_tab2 is the tab showing MineFragment.
        clickTab(main.findViewById(R.id.ctl_tab2), 1);
        return main;
    }

    private static View row(FastOpenMainActivity main, int id) {
        return view(main, MineFragment.class, id);
    }

    /**
     * Returns null if the tap started no activity. Each call consumes one intent from the shadow's
     * queue.
     */
    private static Intent tap(FastOpenMainActivity main, int id) {
        row(main, id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsTheUserAndVipStateAndEachRowOpensItsScreen() {
        FastOpenMainActivity main = openMine();
        TextView id = (TextView) row(main, R.id.user_id), vip = (TextView) row(main, R.id.user_vip_state);
        // The id is shown zero-padded to five digits, so an id of "42" appears as "用户ID: 00042".
        // The wait also covers the user info loading after launch.
        await(() -> ConfigManager.getUserInfo().getId() != null
                && id.getText().toString().equals(String.format("用户ID: %05d", Long.parseLong(ConfigManager.getUserInfo().getId()))));
        assertEquals("您还未开通会员", vip.getText().toString());
        // The backend makes the user a member. Switching tabs away and back refreshes the
        // fragment, after which the VIP text shows a date and time such as 2024-01-31 18:05.
        TestSupport.call("https://api.example/__test/vip", "");
        clickTab(main.findViewById(R.id.ctl_tab2), 0);
        clickTab(main.findViewById(R.id.ctl_tab2), 1);
        await(() -> vip.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        assertEquals(RechargeActivity.class.getName(), tap(main, R.id.set_vip_view).getComponent().getClassName());
        Intent agreement = tap(main, R.id.user_agreement_view);
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://www.vendor.example/UserProtocol.html", agreement.getStringExtra("URL"));
        assertEquals("https://www.vendor.example/yinsi.html", tap(main, R.id.setting_privacy_view).getStringExtra("URL"));
        assertEquals("https://app.example/contact.html", tap(main, R.id.setting_service_img).getStringExtra("URL"));
        assertEquals("https://app.example/feedback.html", tap(main, R.id.feedback_center).getStringExtra("URL"));
        assertEquals(ResetActivity.class.getName(), tap(main, R.id.setting_account_reset_view).getComponent().getClassName());
        assertEquals(ShareDynamicActivity.class.getName(), tap(main, R.id.setting_contrl_img).getComponent().getClassName());
        row(main, R.id.group_commun).performClick();
        // The toast is posted to the main looper, so it is idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无群加入", ShadowToast.getTextOfLatestToast());
        row(main, R.id.user_evaluation).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.submit_text).isShown());
    }

    @Test
    public void logoutSignsOutThePhoneLoginAndClearsItsFlags() {
        // These flags mimic a phone login so that the logout row is shown.
        SPUtils.getInstance().put("weixin_login_state", true);
        SPUtils.getInstance().put("PHONE_SING_OUT_TAG", "PHONE_SING_OUT_TAG");
        SPUtils.getInstance().put("sms_login", true);
        FastOpenMainActivity main = openMine();
        View logout = row(main, R.id.setting_logout_view);
        assertTrue(logout.isShown());
        logout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The row is hidden once the logout has gone through, which marks the point to check the
        // flags.
        await(() -> !logout.isShown());
        assertFalse(SPUtils.getInstance().getBoolean("sms_login"));
        // The sign-out tag is cleared to an empty string, not removed, so getString returns "".
        assertEquals("", SPUtils.getInstance().getString("PHONE_SING_OUT_TAG"));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewMainScreenGetsANewMineTabNotTheClosedScreensOne() {
        openMine();
        // getInstance is static. The test checks that the next main screen does not reuse the
        // instance belonging to the closed one.
        MineFragment closed = MineFragment.getInstance();
        TestSupport.closeAll();
        FastOpenMainActivity main = openMine();
        assertNotSame(closed, MineFragment.getInstance());
        // The new instance is attached to the new screen, since its rows are shown.
        assertTrue(row(main, R.id.group_commun).isShown());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndClosesEveryScreen() {
        FastOpenMainActivity main = openMine();
        Activity delete = TestSupport.open(tap(main, R.id.setting_account_delete_view)).get();
        assertTrue(delete instanceof AccountDeleteActivity);
        // The agreement tick must be set before delete proceeds, and the positive button of the
        // AlertDialog confirms it.
        delete.findViewById(R.id.login_layout_agree).performClick();
        delete.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete flow sets this default preference to true; waiting on it marks the point
        // where the server call has completed.
        await(() -> PreferenceManager.getDefaultSharedPreferences(main).getBoolean("save_use_argee_data", false));
        // Three seconds of looper time run the delayed steps that finish the screens and kill the
        // process.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(main.isFinishing() && delete.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The old session is now refused: the user info call answers with status 401.
        assertTrue(String.valueOf(TestSupport.call("https://api.example/app/user/info", "")).startsWith("401"));
    }
}
