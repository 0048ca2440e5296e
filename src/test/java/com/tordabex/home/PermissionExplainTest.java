/*
 * Robolectric tests of NeedPermissionActivity, the screen that explains a permission before it is
 * asked for. Each test starts the main screen through TestSupport, calls
 * NeedPermissionActivity.start from it with a callback that writes "granted" or "cancel" into
 * answers, then builds the screen from the intent the host recorded. Type 2 shows the storage
 * panel and type 1 the overlay panel. The tests check which callback fires, whether the screen
 * finishes and which result code it leaves. tearDown closes every screen TestSupport opened, so
 * each test begins from a fresh main screen.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionExplainTest {
    /**
     * Callback outcomes in arrival order; JUnit makes a new instance per test, so the list starts
     * empty each time, and a finished flow should leave exactly one entry.
     */
    private final List<String> answers = new ArrayList<>();

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /** Started from the main screen as the callers start it; returns the explanation screen. */
    private ActivityController<? extends Activity> explain(int type) {
        // The host must be a started activity so that start() records its launch intent on the
        // host's shadow instead of opening anything.
        Activity host = TestSupport.launchMain().get();
        NeedPermissionActivity.start(host, type, new NeedPermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        // Robolectric only records startActivity; the explanation screen exists once
        // TestSupport.open builds it from that intent, after the callback is already registered.
        return TestSupport.open(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void storageExplainsThenHandsOnToTheRequest() {
        Activity screen = explain(2).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.permission_storage).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.permission_overflow).getVisibility());
        // The storage answer arrives during the click itself, with no looper idle between, and the
        // screen finishes with RESULT_OK.
        screen.findViewById(R.id.tv_agreement_authorize).performClick();
        assertEquals(List.of("granted"), answers);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void overlayExplainsThenOpensTheSystemSettingAndReportsItsAnswer() {
        Activity screen = explain(1).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.permission_overflow).getVisibility());
        screen.findViewById(R.id.tv_agreement_authorize).performClick();
        // Idling runs posted work; the screen may start several activities for result, so the loop
        // drains them until the overlay-permission settings intent turns up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings;
        do {
            settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(settings.getAction()));

        // The grant is made visible to Settings.canDrawOverlays before the result comes back, so
        // any check the screen makes on return sees overlays allowed.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        // Idling 500 ms lets delayed work run; a grant shows up both in the callback and as the
        // "freeze_float_win" flag in SPUtils.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("granted"), answers);
        assertTrue(SPUtils.getInstance().getBoolean("freeze_float_win"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void comingBackToTheStorageScreenSettlesNothingAndBackCancels() {
        // Even with overlay drawing already allowed, a full stop, restart and resume of the
        // storage screen must report nothing and keep it open.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<? extends Activity> screen = explain(2);
        screen.pause().stop().restart().start().resume();
        assertEquals(List.of(), answers);
        assertFalse(screen.get().isFinishing());

        // Back answers "cancel" and finishes, yet the result code is RESULT_OK, the same as after
        // a grant.
        screen.get().onBackPressed();
        assertEquals(List.of("cancel"), answers);
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }
}
