/*
 * Exercises the main screen through TestSupport.launchMain: the two tab strips and the operations
 * shortcut, and audit mode's single strip with its first-tab event. It also covers the refresh of
 * the stored user on resume, the skippable update prompt, the first-run guides and the double-back
 * exit with its feedback dialog. Helpers read what the user sees: whether a fragment's view is
 * shown, and which tab title has the selected colour. Tests share static state (config,
 * preferences, dialogs, the test backend), so tearDown closes every screen and resets audit mode
 * after each one.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.clickTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CustomTabLayout;
import com.tordabex.AssistantApp;
import com.tordabex.TestSupport;
import com.tordabex.bean.UserBean;
import com.tordabex.core.ConfigManager;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.event.ShowFirstTabEvent;
import com.tordabex.home.fragments.HomeFragment;
import com.tordabex.home.fragments.HomeVideoFragment;
import com.tordabex.home.fragments.MineFragment;
import com.tordabex.home.fragments.OperateFragment;
import com.tordabex.home.fragments.SeaTreasureFragment;
import com.tordabex.widgets.UpdateDialog;
import com.wl.tkmanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastOpenMainTest {
    @After
    public void tearDown() {
        TestSupport.closeAll();
        ConfigManager.getConfig().setAuditMode(0);
    }

    /**
     * Checks only the first fragment of the given type. isShown also needs every ancestor to be
     * visible, so a hidden container counts as not shown. A missing fragment gives false.
     */
    private static boolean shows(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView() != null && f.getView().isShown();
        }
        return false;
    }

    /**
     * Selection is read from the title's text colour, the state the user sees, rather than from
     * the strip's current index.
     */
    private static boolean selected(CustomTabLayout strip, int i) {
        return strip.getTitleView(i).getCurrentTextColor() == strip.getTextSelectColor();
    }

    private static void back(Activity activity) {
        // Only a down event is dispatched, and the screen's back handling is expected to react to
        // it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Waits on the wall clock through await, so real time passes between the steps around it.
     */
    private static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void dualStripsSwitchTheirAreasAndShortcutOneShowsTheOperationsPage() {
        FastOpenMainActivity main = TestSupport.launchMain().get();
        CustomTabLayout left = main.findViewById(R.id.ctl_tab), right = main.findViewById(R.id.ctl_tab2);
        assertTrue(shows(main, HomeFragment.class));
        assertTrue(selected(left, 0));
        // At launch only the left strip has a selected tab.
        assertFalse(selected(right, 0) || selected(right, 1));

        clickTab(left, 1);
        assertTrue(shows(main, SeaTreasureFragment.class));
        assertFalse(shows(main, HomeFragment.class));
        clickTab(right, 0);
        assertTrue(shows(main, HomeVideoFragment.class));
        assertFalse(shows(main, SeaTreasureFragment.class));
        // Choosing on the right strip clears the left strip's selection, so at most one tab across
        // both strips is selected.
        assertTrue(selected(right, 0));
        assertFalse(selected(left, 1));
        clickTab(right, 1);
        assertTrue(shows(main, MineFragment.class));
        clickTab(left, 0);
        assertTrue(shows(main, HomeFragment.class));

        main.findViewById(R.id.operation_title).performClick();
        assertTrue(shows(main, OperateFragment.class));
        assertFalse(shows(main, HomeFragment.class));
        // The operations page is opened from outside the strips, so no tab in either strip stays
        // selected.
        assertFalse(selected(left, 0) || selected(right, 0) || selected(right, 1));
    }

    @Test
    public void auditModeHasOneStripOfHomeVideoAndMine() {
        ConfigManager.getConfig().setAuditMode(1);
        FastOpenMainActivity main = TestSupport.launchMain().get();
        CustomTabLayout strip = main.findViewById(R.id.ctl_tab);
        // Audit mode hides the second strip and puts three tabs on the first; index 1 must be home
        // video and index 2 mine.
        assertEquals(View.GONE, main.findViewById(R.id.ctl_tab2).getVisibility());
        assertEquals(3, strip.getTabCount());
        clickTab(strip, 1);
        assertTrue(shows(main, HomeVideoFragment.class));
        clickTab(strip, 2);
        assertTrue(shows(main, MineFragment.class));
        assertFalse(shows(main, HomeFragment.class));

        // the event that asks for the first tab: no failure in its handler, and home shows
        Failures failures = new Failures();
        // EventBus posts a SubscriberExceptionEvent when a subscriber throws, so registering
        // Failures around the post counts any failure in the screen's handler.
        EventBus.getDefault().register(failures);
        EventBus.getDefault().post(new ShowFirstTabEvent());
        EventBus.getDefault().unregister(failures);
        // Idling runs the main-thread work left by the handler so the home fragment is visible for
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, failures.seen);
        assertTrue(shows(main, HomeFragment.class));
    }

    public static class Failures {
        int seen;

        @Subscribe
        public void on(SubscriberExceptionEvent e) {
            seen++;
        }
    }

    @Test
    public void everyResumeRefreshesTheStoredUserThatVipChecksRead() {
        // A fresh UserBean has a null id, so the await below passes only once the launch has
        // stored a user from the server.
        ConfigManager.setUserInfo(new UserBean());
        ActivityController<FastOpenMainActivity> main = TestSupport.launchMain();
        await(() -> ConfigManager.getUserInfo().getId() != null);
        assertEquals(0, AuditUtils.getVipStatus());
        // Changes the test backend's vip answer. The status can then reach 1 only if the resume
        // fetches the user again.
        TestSupport.call("https://api.example/__test/vip", "");
        main.pause().resume();
        await(() -> AuditUtils.getVipStatus() == 1);
    }

    @Test
    public void updatePromptShowsUntilItsVersionIsSkipped() {
        TestSupport.backend();
        TestSupport.call("https://api.example/__test/update", "{\"version\":\"2.0\",\"content\":\"修复问题\"}");
        try {
            FastOpenMainActivity main = TestSupport.launchMain().get();
            await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.update_skip).performClick();
            // The skipped version is stored as the package name, an underscore and the version,
            // here "com.wl.tkmanager_2.0".
            assertEquals("com.wl.tkmanager_2.0", PreferenceManager.getDefaultSharedPreferences(main).getString("skip_this_version", ""));

            TestSupport.closeAll();
            ShadowDialog.reset();
            TestSupport.launchMain();
            // Triggers the update check on the new launch and waits 300 ms; with 2.0 skipped, no
            // dialog may appear.
            TestSupport.call("https://api.example/app/config/update", "");
            pause(300);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Resets the backend's update to an empty version so later tests get no prompt, even
            // if this test fails.
            TestSupport.call("https://api.example/__test/update", "{\"version\":\"\"}");
        }
    }

    @Test
    public void firstRunGuidesShowOnceAdvanceAndPointAtTheirAnchor() {
        FastOpenMainActivity main = TestSupport.launchMain().get();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        await(() -> decor.findViewById(R.id.tv_guide_next) != null);
        decor.findViewById(R.id.tv_guide_next).performClick();
        pause(50);
        int[] arrow = new int[2], star = new int[2];
        decor.findViewById(R.id.arrow_top).getLocationInWindow(arrow);
        main.findViewById(R.id.blog_star).getLocationInWindow(star);
        // After the first page, the arrow's left edge plus 25 must lie within 2 px of the star's
        // horizontal centre.
        assertEquals(star[0] + main.findViewById(R.id.blog_star).getWidth() / 2, arrow[0] + 25, 2);
        // Four more clicks reach the last page. The final click removes the guide and opens the
        // loading screen.
        for (int page = 2; page <= 5; page++) decor.findViewById(R.id.tv_guide_next).performClick();
        assertNull(decor.findViewById(R.id.tv_guide_next));
        assertEquals(FastOpenLoadingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the next start skips the home guide; the fast-open guide points at the centre button
        TestSupport.closeAll();
        FastOpenMainActivity again = TestSupport.launchMain().get();
        ViewGroup decor2 = (ViewGroup) again.getWindow().getDecorView();
        await(() -> decor2.findViewById(R.id.tv_guide_next) != null);
        // On the second start the guide shown carries the click tip, and a single click ends it.
        assertTrue(decor2.findViewById(R.id.click_tip) != null);
        decor2.findViewById(R.id.tv_guide_next).performClick();
        assertNull(decor2.findViewById(R.id.tv_guide_next));
        assertEquals(FastOpenLoadingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doubleBackAsksForFeedbackOnceInThirtyDaysThenEndsTheApp() {
        FastOpenMainActivity main = TestSupport.launchMain().get();
        back(main);
        // The first back only shows the quit toast and leaves the process alive.
        assertEquals(main.getString(R.string.quit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        back(main);
        // The second back opens the feedback dialog. Clicking child 4 of the rating row is sent as
        // level 4, and submitting ends the process.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.evaluate_view)).getChildAt(4).performClick();
        dialog.findViewById(R.id.submit_text).performClick();
        await(() -> ShadowProcess.wasKilled(Process.myPid()));
        JSONObject sent = TestSupport.state().getJSONArray("feedback").getJSONObject(0);
        assertEquals(4, sent.getIntValue("level"));
        long now = System.currentTimeMillis() / 1000;
        // The save time is stored in seconds, so it is compared with the current time divided by
        // 1000.
        assertTrue(ConfigPrefs.getLong(AssistantApp.getApp(), "save_feed_back_key") <= now);

        ShadowProcess.clearKilledProcesses();
        ShadowDialog.reset();
        // Waits 2100 ms so the next pair of backs starts fresh. Because feedback was given within
        // thirty days, the second back ends the app with no dialog.
        pause(2100);
        back(main);
        back(main);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
