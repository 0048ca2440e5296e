/*
 * Static helpers that read a video's duration, rotation and displayed size through one private
 * reader, fit a preview box to the clip's shape, and format seconds. Every read opens and releases
 * its own retriever, so getVideoWidth or fitPreview opens the file several times.
 */
package com.tordabex.home.Utils;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/** Video metadata read through MediaMetadataRetriever. Times are in ms, -1 when unreadable. */
public class VideoUtils {

    /**
     * Any failure becomes -1, whether a missing path, an unreadable file or a non-numeric value.
     * The value is parsed as a double and cut to an int, so "12345.6" gives 12345.
     */
    private static int readInt(String path, int key) {
        if (path == null || path.isEmpty()) {
            return -1;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null ? -1 : (int) Double.parseDouble(value.trim());
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getDuration(String path) {
        return readInt(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /** Degrees; throws Exception("err") when the file cannot be read. */
    public static int getVideoRotation(String path) throws Exception {
        int rotation = readInt(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // A readable file with no rotation entry counts as 0 degrees. The file is treated as
        // unreadable only when even its duration cannot be read.
        if (rotation == -1) {
            if (getDuration(path) == -1) {
                throw new Exception("err");
            }
            return 0;
        }
        return rotation;
    }

    private static boolean isSideways(String path) {
        int rotation = readInt(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        return rotation == 90 || rotation == 270;
    }

    /** Width as displayed (rotation applied), in pixels. */
    public static int getVideoWidth(String path) {
        // A clip stored as 1920x1080 with rotation 90 reports width 1080 and height 1920.
        return readInt(path, isSideways(path) ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getVideoHeight(String path) {
        return readInt(path, isSideways(path) ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /**
     * Gives an editor's preview box (its layout size the largest) the clip's displayed shape, so the
     * preview scales x and y alike. An unreadable clip leaves the box as it is.
     */
    public static void fitPreview(View box, String path) {
        int w = getVideoWidth(path), h = getVideoHeight(path);
        ViewGroup.LayoutParams lp = box.getLayoutParams();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Cross-multiplying in long compares the two aspect ratios without division or int
        // overflow. For a 1000x1000 box and a 1080x1920 clip, 1,080,000 is not above 1,920,000, so
        // the width becomes round(1000*1080/1920f) = 563 and the height stays 1000.
        if ((long) w * lp.height > (long) h * lp.width) {
            lp.height = Math.round(lp.width * h / (float) w);
        } else {
            lp.width = Math.round(lp.height * w / (float) h);
        }
        box.setLayoutParams(lp);
    }

    /** Seconds as "mm:ss". */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // 125 gives "02:05"; minutes are not capped, so 3700 gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
