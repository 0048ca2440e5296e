/*
 * Drives CropActivity on generated clips. The ratio items in rv_crop_type set the CropView frame,
 * the top-right button exports and opens PreviewVideoActivity with the output path under URL, and
 * the thumbnail strip and seek bar follow the playback position. The "tns" extra is the list of
 * thumbnail entries, passed empty where thumbnails don't matter. Destroying the screen must remove
 * temporary files under the cache's ffmpeg folder.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.View.CropView;
import com.tordabex.home.View.VideoThumbNailView;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** J2: the picked ratio's frame is what the crop cuts from the clip, then the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    @Test
    public void aOneToOneCropOfALandscapeClipGivesASquare() {
        String clip = TestSupport.clip(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("video", clip).putStringArrayListExtra("tns", new ArrayList<>());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        RecyclerView ratios = crop.findViewById(R.id.rv_crop_type);
        // A 2000-pixel-wide layout gives every ratio item a view holder, so items can be tapped by
        // position.
        ratios.layout(0, 0, 2000, 200);
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();

        crop.findViewById(R.id.tv_top_right).performClick();
        Intent preview = TestSupport.started(crop);
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        String[] size = TestSupport.size(preview.getStringExtra("URL")).split("x");
        // The one-to-one export must come out square, with width and height within 2 pixels of
        // each other.
        assertEquals(Integer.parseInt(size[0]), Integer.parseInt(size[1]), 2);
    }

    @Test
    public void theWideAndTallItemsFrameTheirLabelsAndClosingDropsTheTempFiles() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("video", TestSupport.clip(1)).putStringArrayListExtra("tns", new ArrayList<>());
        ActivityController<CropActivity> screen = Robolectric.buildActivity(CropActivity.class, intent).setup();
        RecyclerView ratios = screen.get().findViewById(R.id.rv_crop_type);
        ratios.layout(0, 0, 2000, 200);
        CropView frame = screen.get().findViewById(R.id.cv_crop_view);
        ratios.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Elements 2 and 3 of getCropRect are width and height. Item 4 must give about 1.78 (16:9)
        // and item 5 about 0.56 (9:16), within 0.05.
        assertEquals(16 / 9f, frame.getCropRect()[2] / (float) frame.getCropRect()[3], 0.05f);
        ratios.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(9 / 16f, frame.getCropRect()[2] / (float) frame.getCropRect()[3], 0.05f);

        // A file placed at cache/ffmpeg/left.mp4 must be gone after destroy.
        File temp = new File(screen.get().getCacheDir(), "ffmpeg/left.mp4");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        screen.pause().stop().destroy();
        assertFalse(temp.exists());
    }

    @Test
    public void aStripScrolledBeforePlaybackSeeksByItsLength() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("video", TestSupport.clip(2)).putStringArrayListExtra("tns", new ArrayList<>(Collections.nCopies(10, "")));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalScrollView strip = crop.findViewById(R.id.sv_thumbnail_scrollview);
        // Narrowing the strip to 100 pixels leaves content to scroll. A 228-pixel scroll made
        // before any playback must move the seek bar to 1200.
        strip.layout(0, 0, 100, strip.getHeight());
        strip.scrollTo(228, 0);
        assertEquals(1200, ((SeekBar) crop.findViewById(R.id.sb_progress)).getProgress());
    }

    @Test
    public void aPositionSetWithoutPlayHoldsThePlayingVideoAndItsBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("video", TestSupport.clip(2)).putStringArrayListExtra("tns", new ArrayList<>());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Playback runs for half a second before the position is set to 500 with false.
        crop.findViewById(R.id.ib_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((VideoThumbNailView) crop.findViewById(R.id.tn_video_thumb_nail)).setPlaybackPosition(500, false);
        // Over 300 more milliseconds the reported position must stay where it was, and the seek
        // bar must stay at 500.
        int shown = crop.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(shown, crop.getCurrentPosition());
        assertEquals(500, ((SeekBar) crop.findViewById(R.id.sb_progress)).getProgress());
    }
}
