/*
 * Manages a TkWaterMark folder under the shared Pictures directory. It can list the media files in
 * a folder and copy a file into that folder so it appears in the media library. The folder path is
 * computed once, when the class loads.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.tordabex.home.bean.HomeFildeBean;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WatermarkFileUtils {
    private static final String watermarkDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/TkWaterMark";

    public static String getWatermarkDir() {
        return watermarkDir;
    }

    /**
     * Returns null, not an empty list, for an empty path, a missing folder or a folder that cannot
     * be listed, so callers must handle both null and empty results. Files are visited from the
     * end of the listFiles array, which has no guaranteed order, and only paths that
     * MediaFileChecker accepts are kept.
     */
    public static List<HomeFildeBean> listMediaFiles(String folderPath) {
        List<HomeFildeBean> mediaFilePaths = new ArrayList<>();
        if (TextUtils.isEmpty(folderPath))
            return null;
        File folder = new File(folderPath);
        if (!folder.exists())
            return null;
        File[] files = folder.listFiles();
        if (files == null)
            return null;
        for (int i = files.length - 1; i >= 0; i--) {
            if (MediaFileChecker.isMediaFile(files[i].getAbsolutePath())) {
                mediaFilePaths.add(new HomeFildeBean(files[i].getName(), files[i].getAbsolutePath()));
            }
        }
        return mediaFilePaths;
    }

    /**
     * Returns null when the path is empty, the file is missing or the copy fails; the copy keeps
     * the source file name.
     */
    public static String copyToWatermarkDir(Context context, String path) {
        if (TextUtils.isEmpty(path))
            return null;
        File src = new File(path);
        if (!src.exists())
            return null;
        if (!FileUtils.isDir(watermarkDir)) {
            FileUtils.createOrExistsDir(watermarkDir);
        }
        File dest = new File(watermarkDir + "/" + src.getName());
        if (!FileUtils.copy(src, dest))
            return null;
        // Scanning the new file lets the media store index it, so gallery apps can see it.
        MediaScannerConnection.scanFile(context, new String[]{dest.getPath()}, null,
                null);
        return dest.getAbsolutePath();
    }
}
