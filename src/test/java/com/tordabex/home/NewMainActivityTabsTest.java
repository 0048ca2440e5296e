/*
 * Covers NewMainActivity, which shows one tab strip of five tabs, four in audit mode, over a
 * single container. It also covers the work its resume does and the translation float window. The
 * pane helpers come from MainActivityTabsTest, and start brings up the backend before building the
 * activity. tearDown destroys the activity, resets audit mode, dismisses the float window, removes
 * the permission flag the float test sets and clears the backend's offered update.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.home.MainActivityTabsTest.click;
import static com.tordabex.home.MainActivityTabsTest.clickTab;
import static com.tordabex.home.MainActivityTabsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.lzf.easyfloat.EasyFloat;
import com.tencent.mmkv.MMKV;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tordabex.TestSupport;
import com.tordabex.core.ConfigManager;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.fragments.HomeFragment;
import com.tordabex.home.fragments.MineFragment;
import com.tordabex.home.fragments.SeaSchoolFragment;
import com.tordabex.home.fragments.SeaTreasureFragment;
import com.tordabex.home.fragments.TkQuickTurnFragment;
import com.tordabex.widgets.UpdateDialog;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTabsTest {
    /**
     * Tag the float window is shown, queried and dismissed under through EasyFloat.
     */
    private static final String FLOAT = "float_window_tag_freeze";
    private ActivityController<NewMainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        ConfigManager.getConfig().setAuditMode(0);
        EasyFloat.dismiss(FLOAT);
        SPUtils.getInstance().remove("open_the_fast_flip_permissions_tag");
        TestSupport.backendCall("/__test/update", "{\"version\":\"\"}");
    }

    private NewMainActivity start(Intent intent) {
        TestSupport.backend();
        controller = Robolectric.buildActivity(NewMainActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void fiveTabsStartOnQuickTurnAndSwitchWithGifIcons() {
        NewMainActivity a = start(new Intent());
        assertEquals(5, a.tabLayout.getTabCount());
        // With no intent extra the layout opens on the quick-turn tab, and tab 2 shows its message
        // badge.
        assertEquals(TkQuickTurnFragment.class, shown(a, R.id.fl_container));
        assertEquals(View.VISIBLE, a.tabLayout.getMsgView(2).getVisibility());

        clickTab(a.tabLayout, 1);
        assertEquals(SeaSchoolFragment.class, shown(a, R.id.fl_container));
        assertTrue(TalkingDataSDK.recordedEvents().contains("100007"));
        // Tab icons turn into GIFs asynchronously, so the check polls until the selected tab's
        // drawable has been replaced.
        await(() -> a.tabLayout.getIconView(1).getDrawable() instanceof GifDrawable);

        clickTab(a.tabLayout, 0);
        assertEquals(HomeFragment.class, shown(a, R.id.fl_container));
        // the first-run guide is due and draws (this layout has no iv_course)
        View decor = a.getWindow().getDecorView();
        // Drawing the decor view into an offscreen bitmap runs the first-run guide's drawing code,
        // so an error there would throw in this test.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Here the same HomeFragment action switches to tab 2, whereas in MainActivity it opens
        // the video fragment in place.
        click(a.findViewById(R.id.edit_video)); // HomeFragment action 2 -> tab 2
        assertEquals(SeaTreasureFragment.class, shown(a, R.id.fl_container));
    }

    @Test
    public void auditModeHasFourTabsAndHonoursTheTabExtra() {
        ConfigManager.getConfig().setAuditMode(1);
        // In audit mode index 3 is the last of the four tabs, MineFragment.
        NewMainActivity a = start(new Intent().putExtra("new_flag_tab_index", 3));
        assertEquals(4, a.tabLayout.getTabCount());
        assertEquals(MineFragment.class, shown(a, R.id.fl_container));
    }

    @Test
    public void resumeRefreshesTheUserOffersTheUpdateAndOpensTheFirstCategory() {
        String userId = TestSupport.login();
        TestSupport.backendCall("/__test/update", "{\"version\":\"2.0\"}");
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ISUPDATE_APP", false).commit();
        // With show_to_video_key at 1 the resume path opens the first category, and the assertion
        // below expects the key reset to 0 afterwards.
        ConfigPrefs.putInt(app, "show_to_video_key", 1);
        start(new Intent());
        await(() -> userId.equals(ConfigManager.getUserInfo().getId()));
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog && d.isShowing()));
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // A non-empty SPECIAL_ID shows an actual category id was passed to the list screen.
            return next != null && VideoListActivity.class.getName().equals(next.getComponent().getClassName())
                    && !next.getStringExtra("SPECIAL_ID").isEmpty();
        });
        assertEquals(0, ConfigPrefs.getInt(app, "show_to_video_key"));
    }

    @Test
    public void translationFloatWindowTogglesAndClosesWhenTheMainScreenShows() {
        ShadowSettings.setCanDrawOverlays(true);
        SPUtils.getInstance().put("open_the_fast_flip_permissions_tag", true);
        // Refreshes the window state with overlay permission granted and the saved flag on, which
        // must show the window.
        NewMainActivity.refreshFloatWindowState();
        assertTrue(EasyFloat.isShow(FLOAT));

        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The float window is the newest view added to the window manager, so its toggle is found
        // in the last entry.
        View toggle = windows.get(windows.size() - 1).findViewById(R.id.iv_float);
        MMKV kv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        boolean before = kv.decodeBool("TransEnabled", false);
        click(toggle);
        // The tap flips TransEnabled in the multi-process MMKV store, whatever value it held
        // before.
        assertEquals(!before, kv.decodeBool("TransEnabled", false));

        start(new Intent());
        // Starting the main screen must close the float window.
        assertFalse(EasyFloat.isShow(FLOAT));
    }
}
