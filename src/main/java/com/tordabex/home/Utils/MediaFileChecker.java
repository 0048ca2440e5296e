/*
 * Compares the text after the last dot, lower-cased, against a fixed list of video and image
 * extensions.
 */
package com.tordabex.home.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Tells video and image files apart from others by their extension. */
public class MediaFileChecker {
    private static final List<String> EXTENSIONS = Arrays.asList(
            "mp4", "3gp", "mkv", "mov", "webm", "avi", "jpg", "jpeg", "png", "gif");

    public static boolean isMediaFile(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // For example "A.MP4" gives "mp4" and matches; a name with no dot, or one ending in a dot,
        // gives false.
        return dot >= 0 && EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
