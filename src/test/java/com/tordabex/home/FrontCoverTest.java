/*
 * Touches a point on the cover strip, saves, and checks what the preview receives. The cover image
 * must be 320x240, match frame 1 of the source rather than frame 0, and the output video's stream
 * must be marked as an attached picture.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.diff;
import static com.tordabex.TestSupport.frame;
import static com.tordabex.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tordabex.TestSupport;
import com.tordabex.home.View.FrontCoverThumbNailView;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

/** J8: the frame at the moment picked on the strip becomes the clip's cover. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontCoverTest {
    @Test
    public void theFrameAtThePickedMomentIsEmbeddedAsTheCover() {
        String clip = TestSupport.clip(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrontCoverVideoActivity.class)
                .putExtra("URL", clip).putStringArrayListExtra("TNS", new ArrayList<>(Collections.nCopies(10, "")));
        FrontCoverVideoActivity screen = Robolectric.buildActivity(FrontCoverVideoActivity.class, intent).setup().get();
        FrontCoverThumbNailView strip = screen.findViewById(R.id.custom_nail_view);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, at 55% of the strip's width, which is expected to select
        // frame 1 of the clip.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, strip.getWidth() * 0.55f, 10, 0));

        screen.findViewById(R.id.tv_title_done_button).performClick();
        Intent preview = TestSupport.started(screen);
        assertEquals(NormalPreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        String cover = preview.getStringExtra("IMG_URL");
        assertEquals("320x240", TestSupport.size(cover));
        byte[] picked = frame(cover, 0);
        // Over the whole 320x240 image, the cover must nearly equal frame 1 and clearly differ
        // from frame 0.
        assertTrue(diff(frame(clip, 1), picked, 320, 0, 0, 320, 240) < 3);
        assertTrue(diff(frame(clip, 0), picked, 320, 0, 0, 320, 240) > 3);
        // ffprobe prints each stream's attached_pic disposition; a "1" means the output video
        // carries the image as its cover.
        assertTrue(run("ffprobe", "-v", "error", "-show_entries", "stream_disposition=attached_pic", "-of", "csv=p=0",
                preview.getStringExtra("URL")).contains("1"));
    }
}
