/*
 * Sets the interstitial download flag in "ad_setting_sp", then opens the exit interstitial screen.
 * It expects the screen to log a message starting "onNoAd" under its tag and to stay open.
 */
package com.tordabex.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExitInterstitialTest {
    @Test
    public void loadsTheInterstitialAndStaysOpenWhenThereIsNoAd() {
        // commit writes synchronously, so the flag is stored before the activity is created and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_setting_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("interstitial_download", true).commit();
        BdInterExitActivity page = Robolectric.buildActivity(BdInterExitActivity.class).setup().get();
        assertTrue(ShadowLog.getLogsForTag("测试==BdInterExitActivity").stream().anyMatch(l -> l.msg.startsWith("onNoAd")));
        assertFalse(page.isFinishing());
    }
}
