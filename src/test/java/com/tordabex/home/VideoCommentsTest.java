/*
 * Covers VideoCommentsActivity: listing a video's comments, the submit rules and reporting a
 * comment through a dialog. The submit rules are that empty text is refused, a user without the
 * sms_login flag is sent to LoginActivity, and a signed-in user's comment is stored. It also
 * covers paging through a long list with a load-more footer and the empty view for a video with
 * none. Effects are checked in TestSupport.state(), the backend's JSON record of comments and
 * reports, so each assertion shows what reached the server and not only what the screen shows.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoCommentsTest {
    /**
     * The video id is passed as the VID extra, and setup() takes the activity through create,
     * start and resume so its first load begins.
     */
    private static VideoCommentsActivity open(String vid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentsActivity.class).putExtra("VID", vid);
        return Robolectric.buildActivity(VideoCommentsActivity.class, intent).setup().get();
    }

    private static int commentsOn(String vid) {
        int n = 0;
        // Counts only the stored comments whose vid field matches. Comments on other videos in the
        // shared state are ignored.
        for (Object c : TestSupport.state().getJSONArray("comments")) n += vid.equals(((JSONObject) c).getString("vid")) ? 1 : 0;
        return n;
    }

    @Test
    public void listsPostsAndReportsCommentsOnlyForALoggedInUserWithText() {
        TestSupport.login();
        // login() by itself is not enough here: with sms_login false, submitting goes to
        // LoginActivity, as asserted below.
        SPUtils.getInstance().put("sms_login", false);
        VideoCommentsActivity activity = open("101");
        RecyclerView list = activity.findViewById(R.id.hot_comments_rv);
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.content_item) != null);
        assertEquals("前后对比很有说服力。", ((TextView) list.getChildAt(0).findViewById(R.id.content_item)).getText().toString());
        // Taken before any submit so the later assertions measure only this test's addition,
        // whatever earlier tests left behind.
        int before = commentsOn("101");

        EditText input = activity.findViewById(R.id.conmment_et);
        activity.findViewById(R.id.submit_audit).performClick();
        await(() -> "评论不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The empty-text check comes before the login check, so no LoginActivity is started for an
        // empty comment.
        assertNull(shadowOf(activity).getNextStartedActivity());
        input.setText("剪辑节奏很好");
        activity.findViewById(R.id.submit_audit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The unchanged count shows the login redirect stops the request from reaching the
        // backend.
        assertEquals(before, commentsOn("101"));

        SPUtils.getInstance().put("sms_login", true);
        activity.findViewById(R.id.submit_audit).performClick();
        await(() -> "已提交审核！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit clears the input field.
        assertEquals("", input.getText().toString());
        assertEquals(before + 1, commentsOn("101"));

        list.getChildAt(0).findViewById(R.id.report_item).performClick();
        Dialog report = dialogWith(R.id.content_et);
        ((EditText) report.findViewById(R.id.content_et)).setText("与视频无关");
        report.findViewById(R.id.submit_btn).performClick();
        await(() -> "已提交！".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray reports = TestSupport.state().getJSONArray("reports");
        // A new report is appended, so the one just filed is read from the last index.
        JSONObject filed = reports.getJSONObject(reports.size() - 1);
        assertEquals("/videoCase/reportComment", filed.getString("route"));
        assertEquals("101", filed.getString("vid"));
        assertEquals("与视频无关", filed.getString("reason"));
    }

    /** The rule the paged lists rest on: first page replaces, the footer asks for more, the end removes it. */
    @Test
    public void pagesToTheEndThroughTheLoadMoreFooterAndShowsTheEmptyViewWhenThereIsNone() {
        // Twelve comments are posted to video 302 through the backend API before the screen opens.
        // The total therefore includes whatever 302 already had.
        TestSupport.login();
        for (int i = 0; i < 12; i++) {
            TestSupport.call("https://api.service.example/app/videoCase/comment", "{\"vid\":\"302\",\"content\":\"第" + i + "条\"}");
        }
        int total = commentsOn("302");
        RecyclerView list = open("302").findViewById(R.id.hot_comments_rv);
        // The first page plus the load-more footer come to 11 adapter items.
        await(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        // Scrolling the footer at position 10 into view loads further pages. Once everything has
        // arrived the footer is removed, so the count equals the comment total exactly.
        await(() -> list.getAdapter().getItemCount() == total);
        list.scrollToPosition(total - 1);
        await(() -> list.findViewHolderForAdapterPosition(total - 1) != null);
        // Reaching the last row loads nothing more, so the count stays at the total.
        assertEquals(total, list.getAdapter().getItemCount());

        RecyclerView empty = open("303").findViewById(R.id.hot_comments_rv);
        // Video 303 has no comments, so the adapter's single item is the empty view.
        await(() -> empty.getChildCount() == 1 && empty.getChildAt(0).findViewById(R.id.empty_content) != null);
        assertEquals(1, empty.getAdapter().getItemCount());
    }
}
