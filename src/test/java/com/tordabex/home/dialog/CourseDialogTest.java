/*
 * Exercises the course dialogs. The first test creates a union-pay order on the test backend,
 * marks it paid and lets PayUtils.checkPayOrderStatus find it, which brings up CourseDialog. The
 * dialog's confirm button advances only once its countdown has run out. Step two opens the QQ
 * group link built from the configured key, and the last step closes both the dialog and the page.
 * The second test checks that VideoCourseDialog closes on its second picture tap and that
 * DownloadCourseDialog closes from its button.
 */
package com.tordabex.home.dialog;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tordabex.TestSupport;
import com.tordabex.core.ConfigManager;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.PayUtils;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CourseDialogTest {
    private Activity page;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.login();
        // The course shows once per install; ConfigPrefs keeps its store across tests.
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(), CourseDialog.showCourseStateKey, false);
        // The key is set so the step-two link can be checked by its ending; tearDown clears it
        // again.
        ConfigManager.getConfig().setJoinQQKey("qq-group-key");
        // A plain activity is enough to host the dialogs and to record the activities they start.
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ConfigManager.getConfig().setJoinQQKey("");
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void afterAPaidOrderTheCourseStepsOnEachCountdownLinksTheQqGroupAndClosesThePage() {
        // The order is created, then marked paid through the backend's test route, and its id is
        // saved so the status check looks up that order.
        String order = TestSupport.backendCall("/api/order/unionpaycreateorder", "{\"paymentId\":2,\"rechargeItemId\":1}").getString("orderId");
        TestSupport.backendCall("/__test/payOrder", "{\"orderId\":\"" + order + "\"}");
        PayUtils.savePayOrderId(order);
        PayUtils.checkPayOrderStatus(page);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.course_title) != null);
        Dialog course = ShadowDialog.getLatestDialog();
        assertEquals("第1步", text(course, R.id.course_title));
        course.findViewById(R.id.confirm_btn).performClick();
        // A tap before the countdown ends leaves the title on step one.
        assertEquals("第1步", text(course, R.id.course_title));

        await(() -> text(course, R.id.confirm_btn).equals("下一步"));
        course.findViewById(R.id.confirm_btn).performClick();
        assertEquals("第2步", text(course, R.id.course_title));
        // The paid order makes the user a member; the test waits for that before tapping the
        // course content.
        await(() -> ConfigManager.getUserInfo().getIsVip() == 1);
        course.findViewById(R.id.course_content).performClick();
        // The started intent's data ends with the configured QQ key.
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().endsWith("qq-group-key"));

        await(() -> text(course, R.id.confirm_btn).equals("知道了"));
        course.findViewById(R.id.confirm_btn).performClick();
        assertFalse(course.isShowing());
        // Confirming the last step dismisses the dialog and also finishes the host page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void videoCourseTurnsToItsSecondPictureThenClosesAndTheDownloadCourseCloses() {
        VideoCourseDialog.show(page);
        Dialog video = ShadowDialog.getLatestDialog();
        video.findViewById(R.id.course_image).performClick();
        assertTrue(video.isShowing());
        video.findViewById(R.id.course_image).performClick();
        assertFalse(video.isShowing());

        new DownloadCourseDialog(page).show();
        Dialog download = ShadowDialog.getLatestDialog();
        download.findViewById(R.id.download_btn).performClick();
        assertFalse(download.isShowing());
    }
}
