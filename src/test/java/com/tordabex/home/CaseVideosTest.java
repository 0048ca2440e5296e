/*
 * Tests VideoListActivity, a ViewPager2 of topic videos chosen by SPECIAL_ID and played through
 * GSYVideoManager. The first test follows a non-member through the masked list: a report recorded
 * in the backend's state, a fake-drag page turn, a load-more failure forced by an unreachable
 * tk.backend and its retry, and the VIP dialog whose close button finishes the screen. The member
 * test checks that there is no mask and that the course dialog shows once. The last test swaps
 * RxJava's computation scheduler for a TestScheduler so the screen can end before the countdown.
 * After each test the user info is reset and TestSupport closes what was opened.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tordabex.TestSupport;
import com.tordabex.bean.UserBean;
import com.tordabex.core.ConfigManager;
import com.tordabex.home.Utils.ConfigPrefs;
import com.wl.tkmanager.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaseVideosTest {
    private static ActivityController<VideoListActivity> open(String specialId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("SPECIAL_ID", specialId);
        return TestSupport.show(VideoListActivity.class, intent);
    }

    /**
     * A wall-clock pause built on await; for example, idle(1000) returns once the current time
     * passes start plus 1000 ms.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void nonMemberPagesToTheEndWithoutRepeatsReportsAVideoAndLeavesFromTheVipDialog() {
        TestSupport.login();
        ActivityController<VideoListActivity> controller = open("1");
        VideoListActivity activity = controller.get();
        ViewPager2 pager = activity.findViewById(R.id.view_pager2);
        RecyclerView.Adapter<?> adapter = ((RecyclerView) pager.getChildAt(0)).getAdapter();
        View mask = activity.findViewById(R.id.mask_view);
        // Five items, a visible mask and playback at position 0 together mean the first page has
        // loaded and started playing.
        await(() -> adapter.getItemCount() == 5 && mask.getVisibility() == View.VISIBLE
                && GSYVideoManager.instance().getPlayPosition() == 0);
        assertEquals("VideoListPagerAdapter", GSYVideoManager.instance().getPlayTag());

        activity.findViewById(R.id.report_item_img).performClick();
        Dialog report = dialogWith(R.id.fb_cb_type_1);
        report.findViewById(R.id.fb_cb_type_2).performClick();
        report.findViewById(R.id.submit_btn).performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isShowing());
        // The newest report the backend recorded must use the tip-off route and name video 101,
        // the one playing.
        JSONArray reports = TestSupport.state().getJSONArray("reports");
        JSONObject filed = reports.getJSONObject(reports.size() - 1);
        assertEquals("/backstageConfig/tipOffVideo", filed.getString("route"));
        assertEquals("101", filed.getString("vid"));

        pager.beginFakeDrag();
        // Dragging up by 60% of the pager height moves past halfway, so after a second of looper
        // time the pager settles on page 1.
        pager.fakeDragBy(-pager.getHeight() * 0.6f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, GSYVideoManager.instance().getPlayPosition());
        AtomicReference<String> footer = new AtomicReference<>();
        ((RecyclerView) pager.getChildAt(0)).addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view.findViewById(R.id.load_more_loading_view) == null) return;
                footer.set(view.findViewById(R.id.load_more_loading_view).getVisibility() + "/"
                        + view.findViewById(R.id.load_more_load_fail_view).getVisibility() + "/"
                        + view.findViewById(R.id.load_more_load_end_view).getVisibility());
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        String backend = System.getProperty("tk.backend");
        // Loopback port 1 is expected to refuse connections, so the load-more started by jumping
        // to item 4 fails and shows the error toast.
        System.setProperty("tk.backend", "http://127.0.0.1:1");
        try {
            pager.setCurrentItem(4, false);
            await(() -> "请求文章列表出错".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("tk.backend", backend);
        }
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        // Item 4 is now the footer in its failed state; tapping it retries against the restored
        // backend.
        await(() -> list.findViewHolderForAdapterPosition(4) != null && list.findViewHolderForAdapterPosition(4)
                .itemView.findViewById(R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        await(() -> adapter.getItemCount() == 6);
        // On attach the footer showed loading visible with fail and end gone, which is "0/8/8"
        // given View's constants.
        assertEquals(View.VISIBLE + "/" + View.GONE + "/" + View.GONE, footer.get());
        // A pause and resume must not start another load: one second later there are still six
        // items.
        controller.pause().resume();
        idle(1000);
        assertEquals(6, adapter.getItemCount());

        // For a non-member a VIP dialog appears, and its close button must finish the activity.
        await(() -> dialogWith(R.id.close_iv) != null);
        dialogWith(R.id.close_iv).findViewById(R.id.close_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @After
    public void forgetTheMember() {
        // Resets the user so that membership granted by the member test doesn't carry over to
        // other tests.
        ConfigManager.setUserInfo(new UserBean());
        TestSupport.closeAll();
    }

    @Test
    public void memberSeesNoMaskAndTheCourseDialogOnce() {
        TestSupport.login();
        // This test route makes the logged-in user a member; the info fetched next is stored, so
        // the activity sees the membership.
        TestSupport.call("https://api.example/__test/vip", "");
        ConfigManager.setUserInfo(((JSONObject) TestSupport.call("https://api.example/app/user/info", "")).toJavaObject(UserBean.class));
        // A value of 1 asks for the course dialog, and opening the screen must reset it to 0 so
        // the dialog shows only once.
        ConfigPrefs.putInt(RuntimeEnvironment.getApplication(), "show_first_video_dialog", 1);
        VideoListActivity activity = open("2").get();
        await(() -> dialogWith(R.id.course_image) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.mask_view).getVisibility());
        assertEquals(0, ConfigPrefs.getInt(activity, "show_first_video_dialog"));
        Dialog course = dialogWith(R.id.course_image);
        // The first tap on the image keeps the dialog open; the second dismisses it.
        course.findViewById(R.id.course_image).performClick();
        assertTrue(course.isShowing());
        course.findViewById(R.id.course_image).performClick();
        assertFalse(course.isShowing());
    }

    @Test
    public void leavingBeforeTheCountdownEndsShowsNoVipDialog() {
        TestScheduler clock = new TestScheduler();
        // Computation timers now move only when clock advances, and IO work runs inline on the
        // calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            TestSupport.login();
            ActivityController<VideoListActivity> controller = open("1");
            RecyclerView list = (RecyclerView) ((ViewPager2) controller.get().findViewById(R.id.view_pager2)).getChildAt(0);
            await(() -> list.getAdapter().getItemCount() == 5);
            // The screen is destroyed after 2 seconds. Even when the clock then reaches 5 seconds
            // in all, no VIP dialog may appear.
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            controller.pause().stop().destroy();
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(dialogWith(R.id.close_iv));
        } finally {
            // Puts back the default schedulers, even when the test fails.
            RxJavaPlugins.reset();
        }
    }
}
