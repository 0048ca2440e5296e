/*
 * Calls VideoDownloadUtils.downloadDouyinVideo against the test backend and checks three things.
 * Two different video links must give two different, non-empty files. A malformed link must end in
 * the error callback and a toast. A link wrapped in share text must give the same bytes as the
 * bare link. The parse helper turns the callback API into a blocking call that returns a file path
 * or a marker string.
 */
package com.tordabex.home.Utils;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tordabex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TikTokParseServiceTest {
    /**
     * A live Robolectric activity serves as the context for the download call and for the TextView
     * passed to it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The downloaded file's path, or "error". */
    private String parse(String link) {
        // The callback may arrive on another thread, so the result goes through an
        // AtomicReference. Null means no answer yet, which is the condition the await polls on.
        AtomicReference<String> out = new AtomicReference<>();
        VideoDownloadUtils.downloadDouyinVideo(activity, link, new OaidHelper.DownloadCallback() {
            @Override
            public void onSuccess(String path) {
                out.set(path);
            }

            @Override
            public void onError() {
                // onError passes no reason, so the fixed string "error" is what callers compare
                // against.
                out.set("error");
            }
        }, new TextView(activity));
        await(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void eachLinkGetsItsOwnClipAndABadLinkTheErrorToast() throws Exception {
        // The backend must be up before the first parse so the download requests have somewhere to
        // go.
        TestSupport.backend();
        byte[] a = Files.readAllBytes(new File(parse("https://www.tiktok.com/@a/video/7300000000000000001")).toPath());
        byte[] b = Files.readAllBytes(new File(parse("https://www.tiktok.com/@b/video/7300000000000000002")).toPath());
        assertTrue(a.length > 0 && b.length > 0);
        // Different video ids must yield different bytes, so one clip is never returned for every
        // link.
        assertFalse(Arrays.equals(a, b));
        assertEquals("error", parse("not a link"));
        await(() -> "链接格式有错，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Share text, with a hashtag, spaces and non-ASCII text around the link, reaches the
        // service whole.
        byte[] c = Files.readAllBytes(new File(parse("https://vm.tiktok.com/ZM8abc123/")).toPath());
        byte[] shared = Files.readAllBytes(new File(parse("看看这个视频 #TikTok https://vm.tiktok.com/ZM8abc123/ 复制链接")).toPath());
        // Identical bytes show that the link inside the surrounding text led to the same clip as
        // the bare link.
        assertArrayEquals(c, shared);
    }
}
