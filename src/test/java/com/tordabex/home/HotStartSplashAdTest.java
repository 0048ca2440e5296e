/*
 * Checks the hot-start splash ad. A cold start launches nothing, but bringing a page back from the
 * background starts SplashAdActivity. That screen asks for an ad, logs that none came and closes,
 * while the page stays open. In audit mode the splash closes without asking.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordabex.core.ConfigManager;
import com.tordabex.home.Utils.AdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HotStartSplashAdTest {
    @After
    public void tearDown() {
        // Audit mode lives in shared config, so it is reset for later tests.
        ConfigManager.getConfig().setAuditMode(0);
    }

    /**
     * True once the splash has logged a message starting "no ad", which shows it asked for an ad
     * and got none.
     */
    private static boolean adRequested() {
        return ShadowLog.getLogsForTag("RSplashActivity").stream().anyMatch(l -> l.msg.startsWith("no ad"));
    }

    @Test
    public void returningToTheForegroundShowsTheSplashAdWhichClosesWithoutAnAd() {
        AdManager.getInstance().setAdType(2); // as the splash stores it on every cold start
        // Any page of the app will do as the one the user comes back to.
        ActivityController<BdInterExitActivity> page = Robolectric.buildActivity(BdInterExitActivity.class).setup();
        assertNull("no hot-start ad on the cold start", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Stopping and restarting the page takes the app to the background and back, which is what
        // starts the ad screen from the application.
        page.pause().stop();
        page.restart().resume();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), next.getComponent().getClassName());

        // The ad screen is built from the very intent the app started.
        SplashAdActivity ad = Robolectric.buildActivity(SplashAdActivity.class, next).setup().get();
        assertTrue(adRequested());
        assertTrue(ad.isFinishing());
        assertFalse(page.get().isFinishing());
    }

    @Test
    public void auditModeClosesTheSplashAdWithoutAskingForAnAd() {
        AdManager.getInstance().setAdType(2);
        ConfigManager.getConfig().setAuditMode(1);
        SplashAdActivity ad = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        assertTrue(ad.isFinishing());
        assertFalse(adRequested());
    }
}
