/*
 * Robolectric test for the share list reached through HomeFragment in a bare AppCompatActivity,
 * after TestSupport.login. The list's tab is selected by reflection, and the test waits until rows
 * are bound. It then checks that the first row's comments item starts CommentsActivity with the
 * share id, and that the second row's download button starts TikTokDownloadActivity with that
 * row's URL text.
 */
package com.tordabex.home.fragments;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.CommentsActivity;
import com.tordabex.home.TikTokDownloadActivity;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class UserSharesTest {
    /** HomeFragment builds only its first tab, so the share list's tab (2) is selected as its handler would. */
    @Test
    public void shareRowsOpenTheirCommentsAndTheDownloadPage() throws Exception {
        TestSupport.login();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();
        // commit() writes the preference synchronously, and this happens before HomeFragment is
        // added, so the value is stored before the fragment starts.
        PreferenceManager.getDefaultSharedPreferences(host).edit().putBoolean("flag_show_main_user_guide", false).commit();
        HomeFragment home = new HomeFragment();
        // A no-op listener is set before the fragment is added, so any action the fragment reports
        // has a receiver.
        home.setActionListener(id -> { });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // getDeclaredMethod also finds private methods. setAccessible is needed so invoke succeeds
        // on a method the test could not otherwise call.
        Method selectTab = HomeFragment.class.getDeclaredMethod("switchTabLegacy", int.class);
        selectTab.setAccessible(true);
        selectTab.invoke(home, 2);

        RecyclerView shares = host.findViewById(R.id.user_share_rv);
        // Rows arrive asynchronously, so await polls until the first row exists and has been bound
        // with its comments item before anything is clicked.
        await(() -> shares.getChildCount() > 0 && shares.getChildAt(0).findViewById(R.id.comments_item) != null);
        assertEquals(View.VISIBLE, shares.getChildAt(0).findViewById(R.id.hot_icon).getVisibility());
        shares.getChildAt(0).findViewById(R.id.comments_item).performClick();
        Intent comments = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing "SUID" extra fails here rather than passing
        // silently.
        assertEquals(1, comments.getIntExtra("SUID", 0));
        View row = shares.getChildAt(1);
        row.findViewById(R.id.download_btn).performClick();
        Intent download = shadowOf(host).getNextStartedActivity();
        assertEquals(TikTokDownloadActivity.class.getName(), download.getComponent().getClassName());
        // The URL passed on must equal the text shown in the row's own download_url view, so the
        // second row's value is compared with its own field.
        assertEquals(((TextView) row.findViewById(R.id.download_url)).getText().toString(), download.getStringExtra("HOME_DOWNLOAD_URL"));
        controller.pause().stop().destroy();
    }
}
