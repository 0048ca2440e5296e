/*
 * Drives the logo-removal editor with Robolectric and native graphics, starting it with a clip
 * path under "video" and an empty "tns" list. One test taps boxes onto the layout and saves. It
 * then compares the first frame of the source with the first frame of the output passed to the
 * preview. The other test follows the media players the screen creates across a pause and resume.
 * It also checks that destroying the screen removes a file from its ffmpeg cache folder.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.diff;
import static com.tordabex.TestSupport.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tordabex.TestSupport;
import com.tordabex.home.View.DeleteLogoView;
import com.tordabex.home.View.DeleteLogoViewLayout;
import com.tordabex.home.bean.StickerBean;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J3: taps add boxes (one at the frame's corner), their regions are blurred out, then the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeleteLogoTest {
    /**
     * Sends a down and an up at one point and one timestamp, so the layout sees a tap with no
     * movement. It then idles the main looper 50 ms so anything the tap posted has run before the
     * caller reads the box list.
     */
    private static void tap(DeleteLogoViewLayout layout, float x, float y) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void eachTapOutsideTheBoxesAddsOneAndAllAreRemovedFromTheClip() {
        String clip = TestSupport.clip(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteLogoActivity.class)
                .putExtra("video", clip).putStringArrayListExtra("tns", new ArrayList<>());
        DeleteLogoActivity editor = Robolectric.buildActivity(DeleteLogoActivity.class, intent).setup().get();
        DeleteLogoViewLayout layout = editor.findViewById(R.id.dvl_delete_view_layout);
        // The second tap is only 5 px from the first, so it should land inside the first box and
        // add nothing. The corner tap adds the second box, which gives the 2 asserted below.
        tap(layout, 100, 150);
        tap(layout, 105, 150);
        tap(layout, layout.getWidth() - 1, layout.getHeight() - 1);
        assertEquals(2, layout.getDeleteLogoViewList().size());

        editor.findViewById(R.id.tv_top_right).performClick();
        Intent preview = TestSupport.started(editor);
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        String out = preview.getStringExtra("URL");
        assertEquals("320x240", TestSupport.size(out));
        // Maps view coordinates onto the 320x240 video: with a 640 px wide layout rx is 0.5, so a
        // box at x = 100 starts at video x 50.
        float rx = 320f / layout.getWidth(), ry = 240f / layout.getHeight();
        byte[] before = frame(clip, 0), after = frame(out, 0);
        for (DeleteLogoView view : layout.getDeleteLogoViewList()) {
            StickerBean box = view.getStickerItem();
            // Each box is checked 4 px inside its edges (width and height shrink by 8) so the
            // compared area lies wholly within the box, and its pixels must differ by more than 3.
            assertTrue(diff(before, after, 320, (int) (box.x * rx) + 4, (int) (box.y * ry) + 4,
                    (int) (box.width * rx) - 8, (int) (box.height * ry) - 8) > 3);
        }
        // The top-left 60x40 of the frame holds no box and must stay nearly unchanged.
        assertTrue(diff(before, after, 320, 0, 0, 60, 40) < 1);
    }

    @Test
    public void aPauseWithoutAStopKeepsTheVideoShownAndClosingDropsTheTempFiles() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created from here on; the listener is cleared below so later
        // tests add nothing to this list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteLogoActivity.class)
                .putExtra("video", TestSupport.clip(1)).putStringArrayListExtra("tns", new ArrayList<>());
        ActivityController<DeleteLogoActivity> screen = Robolectric.buildActivity(DeleteLogoActivity.class, intent).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.get().findViewById(R.id.sv_surfaceView)).getFakeSurfaceHolder();
        // The fake holder raises no surface events by itself, so surfaceCreated is called by hand
        // on every registered callback.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        screen.pause().resume();
        ShadowMediaPlayer.setCreateListener(null);
        // One player comes from the surface creation and a second from the resume. The second must
        // hold the same holder, read through its private field, because a pause without a stop
        // brings no new surfaceCreated.
        assertEquals(2, players.size());
        assertEquals(holder, ReflectionHelpers.getField(players.get(1), "mSurfaceHolder"));

        File temp = new File(screen.get().getCacheDir(), "ffmpeg/left.mp4");
        temp.getParentFile().mkdirs();
        // createNewFile returning true proves the file did not exist before, so its absence after
        // destroy means the screen removed it.
        assertTrue(temp.createNewFile());
        screen.pause().stop().destroy();
        assertFalse(temp.exists());
    }
}
