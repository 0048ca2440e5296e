/*
 * Builds ffmpeg argument arrays for video edits and runs each one through exeCmd. exeCmd hands the
 * arrays to RxFFmpegInvoke and forwards progress to an FFmpegListener. The edits are adding
 * keyframes, thumbnails, cropping, logo removal, rotation tags, reversal, mirroring, watermarks
 * and cover art. The class also loads "native-lib" when it is initialised and declares native
 * player and repack entry points. Methods returning void catch and print any Throwable, while
 * methods returning int return exeCmd's result and do not catch.
 */
package com.tordabex.home.Utils;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.tordabex.home.bean.StickerBean;
import com.blankj.utilcode.util.LogUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.util.ArrayList;

public class FFmpegUtils {
    private static final String TAG = "FFmpegUtils";
    private static FFmpegUtils instance;

    static {
        // Runs once, at class initialisation; if the library cannot be loaded, initialisation
        // fails and none of the methods can be used.
        System.loadLibrary("native-lib");
    }

    FFmpegListener defListener = new FFmpegListener() {
        @Override
        public void onProgress(float progress) {

        }
    };

    public static FFmpegUtils getInstance() {
        if (instance == null) {
            synchronized (FFmpegUtils.class) {
                if (instance == null) {
                    instance = new FFmpegUtils();
                }
            }
        }
        return instance;
    }

    public native int createPlayer(String url, Surface surface);

    public native void pause(int player);

    public native void stop(int player);

    public native void play(int player);

    public native void playOrPause(int player);

    public native int createRepack(String from, String to);

    public native int createGLPlayer(String url, Surface surface);

    public native int startRepack(int rePackId);

    public static native Bitmap getCover(String path);

    public void rotateVideoAndAddKeyframe(String srcPath, String destPath, int rotate, FFmpegListener listener) {
        // 设置关键帧（画面方向由 ffmpeg 按旋转信息自动摆正，不再调转）
        String[] cmds = {"ffmpeg", "-i", srcPath, "-g", "10", "-codec:a", "copy", "-qscale", "0", "-y", destPath};
        try {
            exeCmd(cmds, listener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void getThumbNail(String originPath, String thumbPath, float loc, FFmpegListener listener) {
        // The start time is in whole seconds, so the logged duration is truncated; for example,
        // 1.9 s of work can log as 1 or 2.
        long start = System.currentTimeMillis() / 1000;
        // Putting -ss before -i seeks the input to loc seconds before decoding, and -vframes 1
        // writes a single frame in image2 format.
        String[] cmds = {"ffmpeg", "-ss", String.valueOf(loc), "-i", originPath, "-f", "image2", "-vframes", "1", "-s", "100*100", "-y", thumbPath};

        try {
            exeCmd(cmds, listener);
            Log.d(TAG, "exe cmd result == " + String.format("运行结束，耗时 %s 秒", System.currentTimeMillis() / 1000 - start));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public int getThumbNailForSource(String filePath, String outPath, float loc, FFmpegListener listener) {
        // Same as getThumbNail, but the frame size comes from the source's width and height as
        // read by VideoUtils, and the command result is returned.
        String[] cmds = {"ffmpeg", "-ss", String.valueOf(loc), "-i", filePath, "-f", "image2", "-vframes", "1", "-s", VideoUtils.getVideoWidth(filePath) + "*" + VideoUtils.getVideoHeight(filePath),
            "-y", outPath};
        return exeCmd(cmds, listener);
    }

    public void crop(String filePath, String cropPath, int x, int y, int width, int height, FFmpegListener listener) {
        // The command is one string split on spaces, so each space-separated token becomes one
        // argument. The crop filter takes width:height:x:y in that order; for example, x=10, y=20
        // with a 300 by 200 box gives crop=300:200:10:20.
        String s = "ffmpeg -i " + filePath + " -strict -2 -vf crop=" + width + ":" + height + ":" + x + ":" + y + " -codec:a copy -qscale 0 -y " + cropPath;
        String[] cmds = s.split(" ");
        try {
            exeCmd(cmds, listener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void deleteLogo(String filePath, String dstPath, ArrayList<StickerBean> lists, FFmpegListener listener) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lists.size(); i++) {
            StickerBean bean = lists.get(i);
            int width = bean.width;
            int height = bean.height;

            // Sticker coordinates are truncated to ints, so 12.8 becomes 12.
            int x = (int) bean.x;
            int y = (int) bean.y;
            // 如果x,y是0.那么直接去除边缘的一些像素
            if (x <= 0) {
                // For example, x=0 with width=300 becomes x=1 with width=298, keeping the box one
                // pixel inside the frame on that side.
                x = 1;
                width -= 2;
            }

            if (y <= 0) {
                y = 1;
                height -= 2;
            }

            sb.append("delogo=");

            sb.append("x=").append(x);
            sb.append(":y=").append(y);

            sb.append(":w=").append(width);
            sb.append(":h=").append(height);

            // Filters are joined with commas and no trailing comma; an empty list gives an empty
            // filter string.
            if (i + 1 < lists.size()) {
                sb.append(",");
            }
        }

        String str = sb.toString();
        LogUtils.d(str);

        // delogo=x=20:y=20:w=300:h=300,delogo=x=500:y=500:w=300:h=300
        String[] cmds = {"ffmpeg", "-i", filePath, "-filter_complex", str, "-codec:a", "copy", "-qscale", "0", "-y", dstPath};
        try {
            exeCmd(cmds, listener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void addKeyFrame(String filePath, String dstPath, FFmpegListener listener) {
        // Runs the same command as rotateVideoAndAddKeyframe.
        String[] cmds = {"ffmpeg", "-i", filePath, "-g", "10", "-codec:a", "copy", "-qscale", "0", "-y", dstPath};
        try {
            exeCmd(cmds, listener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public int spin(String filePath, String dstPath, int rotate, FFmpegListener listener) {
        // Only a rotate tag is written on the video stream, and every stream is copied, so no
        // frames are re-encoded; there is no -y.
        String[] cmds = {"ffmpeg", "-i", filePath, "-metadata:s:v", "rotate=" + rotate, "-codec", "copy", dstPath};
        return exeCmd(cmds, listener);
    }


    public int reverse(String filePath, String dstPath, FFmpegListener listener) {
        String[] cmds = {"ffmpeg", "-i", filePath, "-vf", "reverse", "-y", dstPath};
        return exeCmd(cmds, listener);
    }

    public int mirrorOrSymmetry(String filePath, String dstPath, int mode, FFmpegListener listener) {
        if (mode < 2) {
            // Mode 0 flips horizontally, and any other value below 2 flips vertically. Mode 2 pads
            // to double width and overlays a horizontally flipped copy at x=w, the right half. Any
            // value above 2 does the same vertically, at double height.
            String[] cmds = {"ffmpeg", "-i", filePath, "-vf", mode == 0 ? "hflip" : "vflip", dstPath};
            return exeCmd(cmds, listener);
        } else {
            String[] cmds = {"ffmpeg", "-i", filePath, "-filter_complex", mode == 2 ? "[0:v]pad=w=2*iw[a];[0:v]hflip[b];[a][b]overlay=x=w" : "[0:v]pad=h=2*ih[a];[0:v]vflip[b];[a][b]overlay=y=h", dstPath, "-y"};
            return exeCmd(cmds, listener);
        }
    }

    /**
     * 添加水印
     */
    public int addWaterMark(String videoPath, String dstPath, ArrayList<StickerBean> lists, FFmpegListener listener) {
        // Input 0 is the video and input i+1 is sticker i's image. Each image is scaled to its
        // sticker size and overlaid on the previous result, chained through bg labels. Two
        // stickers give
        // "[1:v]scale=w1:h1[img1];[0:v][img1]overlay=x1:y1[bg1];[2:v]scale=w2:h2[img2];[bg1][img2]overlay=x2:y2".
        // The last overlay has no label, so it is the output.
        StringBuilder param = new StringBuilder();
        for (int i = 0; i < lists.size(); i++) {
            StickerBean bean = lists.get(i);

            int baseWidth = bean.width;
            int baseHeight = bean.height;

            int baseX = (int) bean.x;
            int baseY = (int) bean.y;

            param.append("[").append(i + 1).append(":v]");
            param.append("scale=").append(baseWidth).append(":").append(baseHeight)
                .append("[").append("img").append(i + 1).append("]").append(";");

            if (i == 0) {
                param.append("[0:v]");
            } else {
                param.append("[bg").append(i).append("]");
            }

            param.append("[").append("img").append(i + 1).append("]");
            param.append("overlay=").append(baseX).append(":").append(baseY);
            if (i + 1 < lists.size()) {
                param.append("[bg").append(i + 1).append("]");
                param.append(";");
            }
        }

        String op = param.toString();
        LogUtils.d(op);

        // 3 leading entries, 2 per sticker image and 8 trailing entries give exactly 2n + 11
        // slots; for 2 stickers that is 15, with dstPath at index 14.
        String[] cmds = new String[lists.size() * 2 + 11];
        int index = 0;
        cmds[index] = "ffmpeg";
        ++index;
        cmds[index] = "-i";
        ++index;
        cmds[index] = videoPath;
        ++index;
        for (int i = 0; i < lists.size(); i++) {
            StickerBean obj = lists.get(i);
            String picturePath = obj.imagePath;
            // A sticker with a null or empty image path ends the call with -1 before anything
            // runs, because the input numbering would no longer match the filter graph.
            if (picturePath != null && picturePath.length() > 0) {
                cmds[index] = "-i";
                ++index;
                cmds[index] = obj.imagePath;
                ++index;
            } else {
                LogUtils.d("查找文件 " + obj.imagePath + " 失败");
                return -1;
            }
        }

        cmds[index] = "-filter_complex";
        ++index;
        cmds[index] = op;
        ++index;
        cmds[index] = "-codec:a";
        ++index;
        cmds[index] = "copy";
        ++index;
        cmds[index] = "-qscale";
        ++index;
        cmds[index] = "0";
        ++index;
        cmds[index] = "-y";
        ++index;
        cmds[index] = dstPath;

        return exeCmd(cmds, listener);
    }

    public int setCover(String videoPath, String coverPath, String dstPath, FFmpegListener listener) {
        // Both inputs' streams are mapped and copied, except the second video stream (the cover),
        // which is encoded as PNG and marked attached_pic so it is stored as cover art.
        String[] cmds = {"ffmpeg", "-i", videoPath, "-i", coverPath, "-map", "0", "-map", "1", "-c", "copy", "-c:v:1", "png", "-disposition:v:1", "attached_pic", dstPath};
        return exeCmd(cmds, listener);
    }

    /**
     * Returns runCommand's result unchanged. Only progress is forwarded, and finish, cancel and
     * error are ignored. listener must not be null, since onProgress calls it unchecked.
     */
    public static int exeCmd(String[] cmds, FFmpegListener listener) {
        return RxFFmpegInvoke.getInstance().runCommand(cmds, new RxFFmpegInvoke.IFFmpegListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                // Negative progress is raised to 0 before scaling; 45 becomes 0.45 and -1 becomes
                // 0.
                if (progress < 0) {
                    progress = 0;
                }
                listener.onProgress(progress / 100f);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String message) {

            }
        });
    }
}
