/*
 * Runs two FFmpegUtils commands on a clip from TestSupport.clip(1) and collects every progress
 * value they report. A thumbnail extraction succeeds, and a mirror command on a missing input
 * fails. The class uses Robolectric's native graphics mode.
 */
package com.tordabex.home.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tordabex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** FFmpegUtils hands its commands to RxFFmpegInvoke: 0 with progress up to 1 on success, -1 on a failed run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FFmpegUtilsTest {
    /**
     * JUnit builds a new instance per test, so the progress list always starts empty.
     */
    private final List<Float> progress = new ArrayList<>();
    private final String clip = TestSupport.clip(1);

    @Test
    public void aCommandThatRunsReportsProgressToOneAndZero() {
        File out = new File(clip + ".jpg");
        assertEquals(0, FFmpegUtils.getInstance().getThumbNailForSource(clip, out.getPath(), 0.5f, progress::add));
        // TestSupport.size reads the thumbnail back as 320x240.
        assertEquals("320x240", TestSupport.size(out.getPath()));
        assertEquals(1f, progress.get(progress.size() - 1), 0);
    }

    @Test
    public void aCommandFFmpegRejectsGivesMinusOneWithoutFullProgress() {
        File out = new File(clip + ".mirror.mp4");
        assertEquals(-1, FFmpegUtils.getInstance().mirrorOrSymmetry(clip + ".missing", out.getPath(), 0, progress::add));
        // A failed run never reaches progress 1 and leaves no output file.
        assertFalse(progress.contains(1f));
        assertFalse(out.exists());
    }
}
