/*
 * Drives the home tab of the main screen opened by TestSupport.launchMain. It covers the category
 * grid, the shortcut views, switching to other tabs, the members-only translate entry and the
 * tools grid. view(main, Fragment.class, id) finds a view inside the given fragment, and each tap
 * is checked by the activity it starts or the fragment it brings into view.
 */
package com.tordabex.home.fragments;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.clickTab;
import static com.tordabex.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.FastOpenMainActivity;
import com.tordabex.home.HomeFileActivity;
import com.tordabex.home.HomeTheHostActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.TranslateActivity;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.VideoListActivity;
import com.tordabex.home.VideoSpecialListActivity;
import com.tordabex.home.adapter.HomeToolBarAdapter;
import com.tordabex.home.bean.HomeToolBarBean;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @After
    public void tearDown() {
        // Ends every activity the test opened so the next test starts from a clean state.
        TestSupport.closeAll();
    }

    /**
     * Each call takes the next started intent off Robolectric's queue, so calls must follow taps
     * one for one. If the tap started nothing, next is null and the call throws a
     * NullPointerException.
     */
    private static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    /** Waits for the category grid and taps its first cell: category 1's videos open. */
    private static void tapFirstCategory(FastOpenMainActivity main, RecyclerView grid) {
        // Waits for both the adapter and the laid-out children, because a view holder for position
        // 0 exists only after layout.
        await(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("SPECIAL_ID"));
    }

    @Test
    public void homeGridAndShortcutsReachTheirScreens() {
        ActivityController<FastOpenMainActivity> controller = TestSupport.launchMain();
        FastOpenMainActivity main = controller.get();
        tapFirstCategory(main, (RecyclerView) view(main, HomeFragment.class, R.id.video_special_rv));

        view(main, HomeFragment.class, R.id.video_banner_view).performClick();
        assertEquals(VideoSpecialListActivity.class.getName(), opened(main));
        view(main, HomeFragment.class, R.id.blog_star).performClick();
        assertEquals(HomeTheHostActivity.class.getName(), opened(main));
        view(main, HomeFragment.class, R.id.file_title).performClick();
        assertEquals(HomeFileActivity.class.getName(), opened(main));
        view(main, HomeFragment.class, R.id.video_case).performClick();
        // This shortcut starts no activity: it switches to the tab holding SeaTreasureFragment,
        // whose pager must become visible.
        await(() -> view(main, SeaTreasureFragment.class, R.id.viewpager).isShown());
        // Returns to tab 0 so HomeFragment's views are shown again before the next tap.
        clickTab(main.findViewById(R.id.ctl_tab), 0);
        view(main, HomeFragment.class, R.id.edit_video).performClick();
        await(() -> view(main, HomeVideoFragment.class, R.id.gv_home).isShown());

        // translation is for members: others get the membership offer
        clickTab(main.findViewById(R.id.ctl_tab), 0);
        view(main, HomeFragment.class, R.id.translate_title).performClick();
        // A non-member gets the membership dialog instead of the translate screen, and its join
        // button opens RechargeActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.join_btn).performClick();
        assertEquals(RechargeActivity.class.getName(), opened(main));
        // The backend's test route makes the user a member. The pause and resume make the main
        // screen refresh, and the await confirms the new VIP status has arrived.
        TestSupport.call("https://api.example/__test/vip", "");
        controller.pause().resume();
        await(() -> com.tordabex.home.Utils.AuditUtils.getVipStatus() == 1);
        view(main, HomeFragment.class, R.id.translate_title).performClick();
        // As a member, the same tap now opens TranslateActivity directly.
        assertEquals(TranslateActivity.class.getName(), opened(main));
    }

    @Test
    public void caseTabListsTheCategories() {
        FastOpenMainActivity main = TestSupport.launchMain().get();
        // Tab 1 of ctl_tab holds VideoSpecialFragment, which shows the same category grid.
        clickTab(main.findViewById(R.id.ctl_tab), 1);
        tapFirstCategory(main, (RecyclerView) view(main, VideoSpecialFragment.class, R.id.video_special_rv));
    }

    @Test
    public void toolGridTutorialEntryOpensTheOperationsPageLikeItsShortcut() {
        FastOpenMainActivity main = TestSupport.launchMain().get();
        RecyclerView tools = (RecyclerView) view(main, HomeFragment.class, R.id.tool_bar_rv);
        ((HomeToolBarAdapter) tools.getAdapter()).setNewData(new ArrayList<>(Collections.singletonList(new HomeToolBarBean("运营教程", R.drawable.vip_use))));
        TestSupport.tapRow(tools, 0, false);
        AppConstants.seaTreasureTab = 200000000;
        // Tapping the entry brings OperateFragment into view, with its topic list shown.
        assertTrue(view(main, OperateFragment.class, R.id.special_rv).isShown());
    }
}
