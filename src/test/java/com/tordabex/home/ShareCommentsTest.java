/*
 * Robolectric tests of CommentsActivity for a user share whose id comes from the "SUID" extra,
 * against the test backend. The first test reads the first listed comment, checks that an empty
 * comment is refused, that posting goes to LoginActivity while the "sms_login" flag is false and
 * reaches the backend once it is true, and that reporting the first comment records route, suid
 * and cid. The second posts 12 comments, breaks the backend address while the next page loads so
 * the footer offers a retry, then restores the address and taps the footer to load the rest.
 * Results are read back through TestSupport.state.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
public class ShareCommentsTest {
    @Test
    public void listsPostsAndReportsCommentsOnAUserShare() {
        TestSupport.login();
        // Even after TestSupport.login, submitting checks this flag: false sends the user to
        // LoginActivity, true lets the comment post.
        SPUtils.getInstance().put("sms_login", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("SUID", 1);
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.hot_comments_rv);
        // Waits until the first row is laid out and bound with its content view.
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.content_item) != null);
        assertEquals("这家店我也去过，很好吃！", ((TextView) list.getChildAt(0).findViewById(R.id.content_item)).getText().toString());

        EditText input = activity.findViewById(R.id.conmment_et);
        activity.findViewById(R.id.submit_audit).performClick();
        // An empty input is refused by toast before any other check.
        await(() -> "评论不能为空".equals(ShadowToast.getTextOfLatestToast()));
        input.setText("求同款链接");
        activity.findViewById(R.id.submit_audit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SPUtils.getInstance().put("sms_login", true);
        activity.findViewById(R.id.submit_audit).performClick();
        await(() -> "已提交审核！".equals(ShadowToast.getTextOfLatestToast()));
        // No login screen this time; the input is cleared, and the int extra SUID 1 reaches the
        // backend as the string "1".
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", input.getText().toString());
        JSONArray comments = TestSupport.state().getJSONArray("comments");
        JSONObject posted = comments.getJSONObject(comments.size() - 1);
        assertEquals("1", posted.getString("suid"));
        assertEquals("求同款链接", posted.getString("content"));

        list.getChildAt(0).findViewById(R.id.report_item).performClick();
        // The report button on row 0 opens a dialog with content_et; the report is stored with the
        // route, the share id and cid 1 of that first comment.
        Dialog report = dialogWith(R.id.content_et);
        ((EditText) report.findViewById(R.id.content_et)).setText("广告");
        report.findViewById(R.id.submit_btn).performClick();
        await(() -> "已提交！".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray reports = TestSupport.state().getJSONArray("reports");
        JSONObject filed = reports.getJSONObject(reports.size() - 1);
        assertEquals("/socialUpdates/reportComment", filed.getString("route"));
        assertEquals("1", filed.getString("suid"));
        assertEquals(1L, filed.getLongValue("cid"));
    }

    @Test
    public void aFailedLaterPageOffersARetryThatLoadsIt() {
        TestSupport.login();
        for (int i = 0; i < 12; i++) {
            // Twelve comments on share 2 give more than the first page: it shows 11 adapter items,
            // with the footer at position 10.
            TestSupport.call("https://api.example/app/socialUpdates/comment", "{\"suid\":2,\"content\":\"第" + i + "条\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("SUID", 2);
        RecyclerView list = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get().findViewById(R.id.hot_comments_rv);
        await(() -> list.getAdapter().getItemCount() == 11);
        String backend = System.getProperty("tk.backend");
        // The backend address is swapped for a local one so the next page request fails; finally
        // restores it so later tests reach the backend even if the wait fails.
        System.setProperty("tk.backend", "http://127.0.0.1:1");
        try {
            // the next page fails: the footer turns to its "tap to retry" line
            list.scrollToPosition(10);
            await(() -> list.findViewHolderForAdapterPosition(10) != null
                    && ((ViewGroup) list.findViewHolderForAdapterPosition(10).itemView).getChildAt(1).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("tk.backend", backend);
        }
        // With the address restored, tapping the footer retries, and the count reaching 12 shows
        // the page arrived.
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        await(() -> list.getAdapter().getItemCount() == 12);
    }
}
