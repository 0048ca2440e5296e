/*
 * Walks the TikTok tool page reached from the home screen. The grid lists the default country
 * entries plus one add tile, and adding an account inserts a row at the top. Tapping a row prompts
 * to install or launch the TikTok app, and a long press deletes the account. tapDialog clicks a
 * view in the latest dialog and drains the main looper so its effects land before the next
 * assertion; closeScreens closes every activity after the test.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.tapRow;
import static com.tordabex.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.Utils.TikTokDataStore;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TikTokToolPageTest {
    @After
    public void closeScreens() {
        TestSupport.closeAll();
    }

    private static void tapDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeOpensThePageWhereAccountsAreAddedLaunchedAndDeleted() {
        TestSupport.login(false);
        FastOpenMainActivity main = TestSupport.show(FastOpenMainActivity.class, null).get();
        click(main, R.id.tiktok_tool_view);
        ActivityController<HomeMainActivity> page = Robolectric.buildActivity(HomeMainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView grid = page.get().findViewById(R.id.home_tiktok_rv);
        int countries = TikTokDataStore.getInstallingDefaultTikTokList().size();
        // One item per default country plus the add tile at index countries, which opens
        // AddMoreCountryActivity.
        assertEquals(countries + 1, grid.getAdapter().getItemCount());
        tapRow(grid, countries, false);
        assertEquals(AddMoreCountryActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());

        click(page.get(), R.id.add_account_btn);
        AddAppAcountActivity add = Robolectric.buildActivity(AddAppAcountActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        ((TextView) add.findViewById(R.id.account_tv)).setText("tk_user");
        ((TextView) add.findViewById(R.id.pws_tv)).setText("secret");
        click(add, R.id.yse_iv);
        // The page picks up the saved account on resume, taking the count from countries + 1 to
        // countries + 2.
        page.pause().resume();
        assertEquals(countries + 2, grid.getAdapter().getItemCount());
        // The new account is first in the stored list, under 美国 with the typed account name.
        assertEquals("美国/tk_user", TikTokDataStore.getHomeTikTokList(add).get(0).getName() + "/" + TikTokDataStore.getHomeTikTokList(add).get(0).getAccount());

        tapRow(grid, 0, false);
        tapDialog(R.id.yes);
        // While the app is not installed, confirming opens the market page for package
        // com.ss.android.ugc.aweme.
        assertEquals("market://details?id=com.ss.android.ugc.aweme", shadowOf(page.get()).getNextStartedActivity().getDataString());
        // installLauncher registers a launchable activity for that package and returns its class
        // name, which the run button must then start.
        String launcher = TestSupport.installLauncher("com.ss.android.ugc.aweme");
        tapRow(grid, 0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tapDialog(R.id.run_tk_btn);
        assertEquals(launcher, shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());

        // true makes tapRow a long press, which asks to delete; yes removes the account from
        // storage, and the grid drops back to countries + 1.
        tapRow(grid, 0, true);
        tapDialog(R.id.yes);
        assertEquals(0, TikTokDataStore.getHomeTikTokList(add).size());
        assertEquals(countries + 1, grid.getAdapter().getItemCount());
    }
}
