/*
 * Plays the full demo for a country name and checks the membership countdown with RxJava time
 * under test control. The computation scheduler becomes a TestScheduler, so the countdown moves
 * only on advanceTimeBy, while IO work runs at once on the trampoline. The dialog must be absent
 * at 3 seconds and present at 5, and back is ignored until it appears. A screen destroyed
 * mid-countdown must show nothing.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.wl.tkmanager.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** J11: the country's demo clip plays, and after the countdown the VIP dialog shows. */
@RunWith(RobolectricTestRunner.class)
public class FullVideoDemoTest {
    @After
    public void tearDown() {
        // Removes the scheduler handlers so later tests get the real schedulers back.
        RxJavaPlugins.reset();
    }

    @Test
    public void playsTheCountrysClipThenOffersMembershipAfterTheCountdown() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Set before the activity is built so the screen's subscriptions are made on these
        // schedulers.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullVideoDemoActivity.class)
                .putExtra("COUNTRIES_NAME", "日本");
        FullVideoDemoActivity demo = Robolectric.buildActivity(FullVideoDemoActivity.class, intent).setup().get();
        VideoView video = demo.findViewById(R.id.video_view);
        // The country name selects the raw clip jp, played from an android.resource Uri.
        assertEquals("android.resource://" + demo.getPackageName() + "/" + R.raw.jp, shadowOf(video).getVideoPath());

        // Back before the countdown ends must not close the screen.
        demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        // Idling the main looper runs the work the countdown handed to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(demo.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // Two more seconds, five in total, bring up the dialog with its join button, and back then
        // closes the screen.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.join_btn));
        demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(demo.isFinishing());
    }

    @Test
    public void aScreenClosedBeforeTheCountdownEndsShowsNoDialog() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullVideoDemoActivity.class)
                .putExtra("COUNTRIES_NAME", "美国");
        ActivityController<FullVideoDemoActivity> demo = Robolectric.buildActivity(FullVideoDemoActivity.class, intent).setup();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        // Destroyed at 3 s, before the countdown ends, so nothing may appear when the remaining 2
        // s pass.
        demo.pause().stop().destroy();
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
