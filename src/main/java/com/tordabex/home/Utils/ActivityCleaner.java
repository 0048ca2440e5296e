/*
 * File helpers for the editing screens: clean empties the ffmpeg and thumb folders under the app
 * cache, and saveBitmap writes a bitmap to a PNG file and returns its path.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Deletes the editing temp files and saves sticker bitmaps for ffmpeg. */
public class ActivityCleaner {

    /** Deletes the files under cacheDir/ffmpeg and cacheDir/thumb. */
    public static void clean(Context context) {
        if (context == null) {
            return;
        }
        File cache = context.getCacheDir();
        deleteChildren(new File(cache, "ffmpeg"));
        deleteChildren(new File(cache, "thumb"));
    }

    /**
     * Goes depth first, because File.delete does not remove a non-empty folder. A missing path
     * makes listFiles return null, which ends the call, and the top folder itself is kept.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }

    /** Writes the bitmap as PNG (alpha kept) to dir/name; returns its path, or null on failure. */
    public static String saveBitmap(String dir, String name, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        // The result is not checked; if the folder still does not exist, opening the stream throws
        // and the method returns null.
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect; an existing file with
            // the same name is overwritten.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
