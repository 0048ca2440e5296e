/*
 * Exercises the main download screen in three tests. A non-member within quota downloads, plays
 * and saves a clip, and clipboard text is auto-pasted only when it is a TikTok link. Empty, Douyin
 * and non-TikTok links are refused with distinct toasts, and an exhausted quota offers membership
 * through RechargeActivity. The tests press views by id through TestSupport.click and wait on the
 * backend's stored state or query its routes with call. galleryBytes is shared with
 * TikTokDownloadSingleTest.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.call;
import static com.tordabex.TestSupport.state;
import static com.tordabex.TestSupport.click;
import static com.tordabex.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ClipboardUtils;
import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TikTokDownloadTest {
    /**
     * A video link with a query string; the tests expect it to be accepted, recorded by the
     * backend as given and pasted unchanged.
     */
    static final String LINK = "https://www.tiktok.com/@tk/video/7301234567890123456?is_from_webapp=1";

    /** Size of the gallery video of that name (the file MediaStore keeps for it), or -1. */
    static long galleryBytes(String name) {
        // Searches the primary external volume's video collection by exact display name and reads
        // only the DATA column, which holds the file path.
        Uri videos = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(videos, new String[]{MediaStore.Video.Media.DATA},
                MediaStore.Video.Media.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            // When several rows share the name only the first counts, and try-with-resources
            // closes the cursor on every path.
            return c.moveToFirst() ? new File(c.getString(0)).length() : -1;
        }
    }

    @Test
    public void nonMemberWithinQuotaDownloadsPlaysAndSavesTheClip() throws Exception {
        TestSupport.login(false);
        // The link arrives in the HOME_DOWNLOAD_URL extra, so the input is filled without typing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TikTokDownloadActivity.class).putExtra("HOME_DOWNLOAD_URL", LINK);
        TikTokDownloadActivity a = Robolectric.buildActivity(TikTokDownloadActivity.class, intent).setup().get();
        TextView button = a.findViewById(R.id.download_btn);
        click(a, R.id.download_btn);
        // A click before agreeing only produces this toast.
        assertEquals("请先同意您的用途只用于个人学习", toast());
        click(a, R.id.agree_view);
        Thread.sleep(1000);
        click(a, R.id.download_btn);
        await(() -> button.getText().toString().equals("下载保存到相册"));
        // The progress label ends at 100.00%, with two decimal places.
        assertEquals("100.00%", ((TextView) a.findViewById(R.id.loading_progress_tv)).getText().toString());
        File clip = new File(shadowOf((android.widget.VideoView) a.findViewById(R.id.videoView)).getVideoPath());
        assertTrue(clip.length() > 0);
        await(() -> state().toString().contains(LINK));
        // One download leaves remain at 2, which fits the quota of three that the third test
        // exhausts with three reports.
        await(() -> ((JSONObject) call("https://api.example/tkasst/tiktok/ifDownload", "")).getIntValue("remain") == 2);

        // Saving needs storage write permission, granted only after the download; the pause spaces
        // the two clicks on the button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread.sleep(1000);
        click(a, R.id.download_btn);
        assertEquals("保存成功请去相册查看", toast());
        assertEquals(clip.length(), galleryBytes(clip.getName()));
        // After saving, the button returns to its plain download label.
        assertEquals("下载", button.getText().toString());
    }

    @Test
    public void onlyATikTokLinkIsAutoPastedAndThePasteButtonPastesTheClipboard() {
        // The clipboard holds text with a YouTube URL, which must not be auto-pasted.
        ClipboardUtils.copyText("see https://www.youtube.com/watch?v=abc");
        TikTokDownloadActivity a = Robolectric.buildActivity(TikTokDownloadActivity.class).setup().get();
        TextView input = a.findViewById(R.id.input_url_et);
        // One second of looper time passes so any delayed clipboard check has run before the input
        // is asserted empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", input.getText().toString());
        ClipboardUtils.copyText(LINK);
        // The paste button copies the clipboard text as it is.
        click(a, R.id.paste_btn);
        assertEquals(LINK, input.getText().toString());
    }

    @Test
    public void emptyDouyinAndNonTikTokLinksAreRefusedAndAnExhaustedQuotaOffersMembership() throws Exception {
        TestSupport.login(false);
        TikTokDownloadActivity a = Robolectric.buildActivity(TikTokDownloadActivity.class).setup().get();
        click(a, R.id.agree_view);
        click(a, R.id.download_btn);
        // With empty input the toast says it cannot be empty; await allows the toast to arrive
        // after posted work.
        await(() -> "不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) a.findViewById(R.id.input_url_et)).setText("https://v.douyin.com/abc/");
        Thread.sleep(1000);
        click(a, R.id.download_btn);
        // A v.douyin.com link gets the not-yet-supported message, distinct from the format error a
        // YouTube link gets.
        await(() -> "暂不支持该链接，敬请期待".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) a.findViewById(R.id.input_url_et)).setText("https://www.youtube.com/watch?v=abc");
        Thread.sleep(1000);
        click(a, R.id.download_btn);
        await(() -> "链接格式有错，请重试".equals(ShadowToast.getTextOfLatestToast()));

        // Three reports use up the non-member's quota, so the next valid link runs into the limit.
        for (int i = 0; i < 3; i++) call("https://api.example/tkasst/tiktok/reportDownloadCount", "");
        ((TextView) a.findViewById(R.id.input_url_et)).setText(LINK);
        Thread.sleep(1000);
        click(a, R.id.download_btn);
        // Waits for the membership dialog to show; its join button must start RechargeActivity.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.join_btn).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
