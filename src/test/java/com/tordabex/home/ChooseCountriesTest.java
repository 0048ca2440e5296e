/*
 * Checks the region data and the membership gate in AddMoreCountryActivity. enabled scans
 * TikTokDataStore's installing default list, which the country toggles change, and tapRow taps a
 * row by position in the tab and country lists. The same screen is reused across a login as a
 * non-member and then as a member.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.Utils.TikTokDataStore;
import com.tordabex.home.Utils.TikTokRegionData;
import com.tordabex.home.bean.AreaTikTokBean;
import com.tordabex.home.bean.DefaultTikTokBean;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChooseCountriesTest {
    private static boolean enabled(String name) {
        for (DefaultTikTokBean b : TikTokDataStore.getInstallingDefaultTikTokList()) if (b.getName().equals(name)) return true;
        return false;
    }

    @Test
    public void everyAreaHasItsOwnId() {
        // The six areas must each carry a distinct curId.
        assertEquals(6, TikTokRegionData.getAreaList().stream().map(AreaTikTokBean::getCurId).distinct().count());
    }

    @Test
    public void togglingACountryNeedsMembership() {
        TestSupport.login(false);
        AddMoreCountryActivity a = Robolectric.buildActivity(AddMoreCountryActivity.class).setup().get();
        RecyclerView tabs = a.findViewById(R.id.tab_view), countries = a.findViewById(R.id.add_more_recycler_view);
        // Country row 2 under tab 1 is the entry that enabled checks by name below.
        tapRow(tabs, 1, false);
        tapRow(countries, 2, false);
        // For a non-member the tap leaves the country off and shows a dialog whose join button
        // opens RechargeActivity.
        assertFalse(enabled("法国"));
        ShadowDialog.getLatestDialog().findViewById(R.id.join_btn).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // After logging in as a member, each tap on the same row flips the country's presence in
        // the list, first on and then off again.
        TestSupport.login(true);
        tapRow(countries, 2, false);
        assertTrue(enabled("法国"));
        tapRow(countries, 2, false);
        assertFalse(enabled("法国"));
    }
}
