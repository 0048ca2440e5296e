/*
 * Robolectric tests, run with native graphics, that drive three video tools on one shared clip:
 * the mirror, reverse and spin screens. Each test opens a tool through result, which clicks views
 * by id in the order given. It then checks that the tool started NormalPreviewVideoActivity and
 * hands back that preview's "URL" extra. The output is then checked with TestSupport helpers:
 * frame grabs, the video size or an ffprobe run.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.diff;
import static com.tordabex.TestSupport.frame;
import static com.tordabex.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** J5–J7: each tool writes its result and opens the plain preview with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorReverseRotateTest {
    /**
     * Every test reads the same source clip; the 320 * 240 buffers below show that its frames are
     * 320x240, one byte per pixel.
     */
    private final String clip = TestSupport.clip(1);

    /**
     * The clicks run in argument order, so a tool option must come before the done button; a
     * missing id fails with a NullPointerException.
     */
    private String result(Class<? extends Activity> tool, int... clicks) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tool).putExtra("URL", clip);
        Activity screen = Robolectric.buildActivity(tool, intent).setup().get();
        for (int id : clicks) screen.findViewById(id).performClick();
        Intent preview = TestSupport.started(screen);
        assertEquals(NormalPreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getStringExtra("URL");
    }

    @Test
    public void symmetryPutsAMirroredCopyBesideTheClip() {
        String out = result(MirrorVideoActivity.class, R.id.ll_operate_item3, R.id.tv_title_done_button);
        assertEquals("640x240", TestSupport.size(out));
        byte[] wide = frame(out, 0), mirrored = new byte[320 * 240];
        // The mirrored half is read back flipped: index i is row i / 320 and column i % 320, taken
        // from row * 640 + 639 - column. For example, i = 0 reads wide[639], the last pixel of row
        // 0, which should equal the clip's first pixel.
        for (int i = 0; i < mirrored.length; i++) mirrored[i] = wide[i / 320 * 640 + 639 - i % 320];
        assertTrue(diff(frame(clip, 0), mirrored, 320, 0, 0, 320, 240) < 3);
    }

    @Test
    public void reverseStartsWithTheClipsLastFrame() {
        String out = result(ReverseVideoActivity.class, R.id.ll_begin_reverse_button);
        byte[] first = frame(out, 0);
        // The grab at 0.96 s of the 2 s-or-shorter clip stands for its last frame; the second
        // check proves the first and last frames differ, so a plain copy cannot pass.
        assertTrue(diff(frame(clip, 0.96), first, 320, 0, 0, 320, 240) < 3);
        assertTrue(diff(frame(clip, 0), first, 320, 0, 0, 320, 240) > 3);
    }

    @Test
    public void reverseDoesNotPlayAClipThatFailsToLoad() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener is static shadow state, so it is cleared after setup to keep it out
        // of other tests.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String missing = clip + ".gone.mp4";
        // Setting this data source throws, as for a file that does not exist.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("No such file"));
        Robolectric.buildActivity(ReverseVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReverseVideoActivity.class).putExtra("URL", missing)).setup();
        ShadowMediaPlayer.setCreateListener(null);
        assertEquals(1, players.size());
        // Exactly one player was made, and it reached END, meaning it was released without
        // playing.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void rotateTagsTheCopyToShowAQuarterTurnClockwise() {
        String out = result(SpinVideoActivity.class, R.id.ll_operate_item1, R.id.tv_title_done_button);
        // ffprobe prints the display-matrix rotation, which counts counterclockwise, so -90 means
        // a clockwise quarter turn.
        assertEquals("-90", run("ffprobe", "-v", "error", "-show_entries", "stream_side_data=rotation", "-of", "csv=p=0", out));
    }
}
