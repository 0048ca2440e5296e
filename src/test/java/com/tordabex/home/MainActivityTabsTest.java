/*
 * Checks how MainActivity fills its left, centre and right containers from two tab strips, a popup
 * and shortcuts, and how audit mode reduces this to one four-tab strip. Each test goes through
 * start, which brings up the backend before building the activity. tearDown destroys the activity
 * and resets audit mode, the feedback timestamp and the backend's offered update version, which
 * tests otherwise leave changed. The static helpers are shared with NewMainActivityTabsTest; click
 * idles the main looper after each tap so fragment transactions finish before shown inspects them.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.flyco.tablayout.CommonTabLayout;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tordabex.TestSupport;
import com.tordabex.core.ConfigManager;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.fragments.HomeFragment;
import com.tordabex.home.fragments.HomeMainFragment;
import com.tordabex.home.fragments.HomeVideoFragment;
import com.tordabex.home.fragments.MineFragment;
import com.tordabex.home.fragments.OperateFragment;
import com.tordabex.home.fragments.SeaSchoolFragment;
import com.tordabex.widgets.UpdateDialog;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    /**
     * Kept so tearDown can run pause, stop and destroy on whichever activity the test started; it
     * stays null if none was started.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        ConfigManager.getConfig().setAuditMode(0);
        ConfigPrefs.putLong(RuntimeEnvironment.getApplication(), "save_feed_back_key", 0);
        TestSupport.backendCall("/__test/update", "{\"version\":\"\"}");
    }

    private MainActivity start(Intent intent) {
        TestSupport.backend();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** The fragment showing in the container, or null when the container itself is hidden. */
    static Class<?> shown(FragmentActivity activity, int container) {
        // A hidden container counts as showing nothing even if a fragment inside is still marked
        // visible, which is how tests see that a pane was swapped out.
        if (activity.findViewById(container).getVisibility() != View.VISIBLE) return null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matching the container id picks this pane's fragment out of all fragments the
            // manager holds for the three containers.
            if (f.getId() == container && f.isVisible()) return f.getClass();
        }
        return null;
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickTab(CommonTabLayout strip, int index) {
        // Tab views sit inside the strip's first child, so index counts tabs from the left,
        // starting at 0.
        click(((ViewGroup) strip.getChildAt(0)).getChildAt(index));
    }

    @Test
    public void fullLayoutSwitchesBetweenLeftCentreAndRightTabs() {
        MainActivity a = start(new Intent().putExtra("flag_tab_index", 0));
        assertEquals(HomeFragment.class, shown(a, R.id.fl_left_container));
        // The fast-open view starts another activity instead of switching panes; its intent is
        // read from the shadow without launching it.
        click(a.findViewById(R.id.fast_open_view));
        assertEquals(FastOpenLoadingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        clickTab(a.findViewById(R.id.ctl_tab), 1);
        assertEquals(SeaSchoolFragment.class, shown(a, R.id.fl_left_container));
        // Switching to tab 1 must also record the analytics event with this id.
        assertTrue(TalkingDataSDK.recordedEvents().contains("100007"));

        click(a.findViewById(R.id.iv_course));
        assertTrue(a.attachPopup.isShow());
        click(a.attachPopup.findViewById(R.id.popup_tab_video));
        assertEquals(HomeVideoFragment.class, shown(a, R.id.fl_center_container));
        // The popup's video entry shows the centre container and hides the left one, so at most
        // one of them shows.
        assertEquals(null, shown(a, R.id.fl_left_container));

        click(a.findViewById(R.id.operation_title)); // HomeFragment's 出海宝典 shortcut
        assertEquals(OperateFragment.class, shown(a, R.id.fl_center_container));

        clickTab(a.findViewById(R.id.ctl_tab2), 1);
        assertEquals(MineFragment.class, shown(a, R.id.fl_right_container));
        // Tab 1 of the second strip fills the right container and hides the centre.
        assertEquals(null, shown(a, R.id.fl_center_container));
    }

    @Test
    public void withoutTheTabExtraItOpensOnTheTikTokToolTab() {
        MainActivity a = start(new Intent());
        assertEquals(HomeMainFragment.class, shown(a, R.id.fl_right_container));
        // Without flag_tab_index the right container is the one showing, with HomeMainFragment,
        // and the left stays hidden.
        assertEquals(null, shown(a, R.id.fl_left_container));
    }

    @Test
    public void auditModeShowsOneStripOfFourTabs() {
        ConfigManager.getConfig().setAuditMode(1);
        MainActivity a = start(new Intent());
        assertEquals(View.GONE, a.findViewById(R.id.ctl_tab2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_course).getVisibility());
        CommonTabLayout strip = a.findViewById(R.id.ctl_tab);
        // Audit mode hides the second strip and the course button, so every tab and shortcut below
        // lands in the left container.
        assertEquals(4, strip.getTabCount());
        assertEquals(HomeFragment.class, shown(a, R.id.fl_left_container));

        click(a.findViewById(R.id.edit_video)); // HomeFragment action 2 -> 视频
        assertEquals(HomeVideoFragment.class, shown(a, R.id.fl_left_container));
        clickTab(strip, 3);
        assertEquals(MineFragment.class, shown(a, R.id.fl_left_container));
    }

    @Test
    public void resumeRefreshesTheUserAndOffersTheUpdate() {
        String userId = TestSupport.login();
        TestSupport.backendCall("/__test/update", "{\"version\":\"2.0\"}");
        // Clearing ISUPDATE_APP while the backend offers version 2.0 makes the resume path show
        // the update dialog.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ISUPDATE_APP", false).commit();
        start(new Intent().putExtra("flag_tab_index", 0));
        // Polled because the user refresh after resume completes asynchronously.
        await(() -> userId.equals(ConfigManager.getUserInfo().getId()));
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog && d.isShowing()));
    }

    @Test
    public void twoBackPressesLeaveTheApp() {
        // tearDown puts this key back to 0 so the stored time does not carry into other tests.
        ConfigPrefs.putLong(RuntimeEnvironment.getApplication(), "save_feed_back_key", System.currentTimeMillis() / 1000);
        MainActivity a = start(new Intent().putExtra("flag_tab_index", 0));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the quit tip and leaves the process alive; the second
        // press kills it.
        assertEquals(a.getString(R.string.quit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
