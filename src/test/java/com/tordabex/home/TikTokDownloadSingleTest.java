/*
 * Covers the single-link download screen reached from the link prompt. A member downloads a clip,
 * the download button becomes a save button, and saving copies the clip into the gallery; the
 * random-link button is checked on both download screens. galleryBytes from TikTokDownloadTest
 * reads the saved file's size from MediaStore.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.call;
import static com.tordabex.TestSupport.state;
import static com.tordabex.TestSupport.click;
import static com.tordabex.home.TikTokDownloadTest.galleryBytes;
import static com.tordabex.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TikTokDownloadSingleTest {
    @Test
    public void linkPromptOpensTheSecondScreenWhichDownloadsAndSavesForAMember() throws Exception {
        // Logs in with true, the member case the test name describes.
        TestSupport.login(true);
        TikTokLinkDialogActivity prompt = Robolectric.buildActivity(TikTokLinkDialogActivity.class).setup().get();
        click(prompt, R.id.go_to_download);
        Intent next = shadowOf(prompt).getNextStartedActivity();
        assertEquals(TikTokDownloadSingleActivity.class.getName(), next.getComponent().getClassName());

        TikTokDownloadSingleActivity a = Robolectric.buildActivity(TikTokDownloadSingleActivity.class, next).setup().get();
        String link = "https://www.tiktok.com/@single/video/7309999999999999999";
        ((TextView) a.findViewById(R.id.input_url_et)).setText(link);
        // The agreement toggle must be on before a download is accepted.
        click(a, R.id.agree_view);
        click(a, R.id.download_btn);
        TextView button = a.findViewById(R.id.download_btn);
        // The button switching to its save label marks the end of the download, and only then is
        // the clip path read from the VideoView.
        await(() -> button.getText().toString().equals("下载保存到相册"));
        File clip = new File(shadowOf((VideoView) a.findViewById(R.id.videoView)).getVideoPath());
        // Waits until the backend state holds the link, showing the download was reported.
        await(() -> state().toString().contains(link));

        // Write permission is granted only for saving, and the one-second pause spaces this click
        // apart from the earlier one on the same button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread.sleep(1000);
        click(a, R.id.download_btn);
        assertEquals("保存成功请去相册查看", toast());
        // The gallery copy must match the downloaded clip byte for byte in length.
        assertEquals(clip.length(), galleryBytes(clip.getName()));
    }

    @Test
    public void randomLinkFillsTheInputOnBothScreens() {
        TestSupport.login(false);
        for (Class<? extends android.app.Activity> screen : java.util.List.of(TikTokDownloadActivity.class, TikTokDownloadSingleActivity.class)) {
            android.app.Activity a = Robolectric.buildActivity(screen).setup().get();
            click(a, R.id.random_btn);
            TextView input = a.findViewById(R.id.input_url_et);
            // Only the link's form is checked: a tiktok.com video URL with a handle and a numeric
            // id, followed by anything.
            await(() -> input.getText().toString().matches("https://www\\.tiktok\\.com/@\\w+/video/\\d+.*"));
        }
    }
}
