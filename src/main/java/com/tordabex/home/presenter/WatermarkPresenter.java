/*
 * Prepares a chosen video for editing and lists the available tools. addKeyFrames and
 * extractThumbnails both read the rotation on the calling thread. They then run a task on the
 * shared executor that re-encodes the file through FFmpegUtils into a new mp4 in videoDir,
 * rotating it when rotation is above 0 and otherwise only adding key frames. The result goes back
 * to the FileListView. extractThumbnails also grabs ten frames from the processed file. The
 * videoPath field names the working file and is written from the background task.
 */
package com.tordabex.home.presenter;

import com.tordabex.util.ToastUtils;
import com.tordabex.executor.ExecutorHolder;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.callback.FileListView;
import com.tordabex.home.callback.VideoListProvider;
import com.tordabex.home.bean.HomeVideoBean;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.tordabex.home.model.VideoToolListModel;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;

public class WatermarkPresenter extends BasePresenter<VideoListProvider, FileListView> {
    /**
     * Path of the current working video. Each task sets it to its output file, and the success
     * callback of extractThumbnails reads it.
     */
    private String videoPath;

    @Override
    protected VideoListProvider createModel() {
        return new VideoToolListModel();
    }

    public int getItemType(int position) {
        // Reads the type of the tool entry at this position in the model's list.
        return getModel().getVideo(position).type;
    }

    public ArrayList<HomeVideoBean> getWatermarkList() {
        return getModel().getVideos();
    }

    public void addKeyFrames(final String videoFile, String videoDir) {
        FileUtils.createOrExistsDir(videoDir);
        // The name carries the current time in milliseconds, so each call writes a new file.
        // videoDir is joined by plain concatenation, so it must end with a separator.
        final String outputPath = videoDir + "video_" + TimeUtils.getNowMills() + ".mp4";

        int rotation = 0;//default is 0
        try {
            // If getVideoRotation throws with the message "err", the progress view is dismissed
            // and the method returns. Any other exception leaves rotation at 0, and processing
            // continues without rotation.
            rotation = VideoUtils.getVideoRotation(videoFile);
        } catch (Exception e) {
            if ("err".equals(e.getMessage())) {
                getView().dismiss();
                ToastUtils.show("无法处理此视频。");
                return;
            }
        }
        final int finalRotation = rotation;
        BackgroundTask<String> task = new BackgroundTask<String>() {
            @Override
            protected void doInBackground() throws Exception {
                // A positive rotation is applied and key frames are added in one pass. Otherwise
                // only key frames are added. The progress callbacks are left empty.
                if (finalRotation > 0) {
                    videoPath = outputPath;

                    FFmpegUtils.getInstance().rotateVideoAndAddKeyframe(videoFile, outputPath, finalRotation, f -> {

                    });
                } else {
                    videoPath = outputPath;

                    FFmpegUtils.getInstance().addKeyFrame(videoFile, outputPath, f -> {

                    });
                }
                // The output path is posted, and onSuccess dismisses the progress view and shows
                // that file.
                postResult(outputPath);
            }
        };
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                getView().dismiss();
                getView().showVideo(result);
            }

            @Override
            public void onFailed(Exception e) {
                // On failure the progress view is dismissed and a toast is shown, with no file
                // displayed.
                getView().dismiss();
                ToastUtils.show("无法处理此视频。");
            }
        });
        ExecutorHolder.getInstance().execute(task);
    }

    /**
     * @param videoFile 要处理的视频文件路径
     * @param videoDir  生成缩略图文件夹的路径
     * @param duration  视频时长，用于计算十张缩略图的截取间隔
     */
    public void extractThumbnails(final String videoFile, String videoDir, int duration) {
        FileUtils.createOrExistsDir(videoDir);
        // Filled with thumbnail file names inside the background task, then posted as its result.
        ArrayList<String> thumbnails = new ArrayList<>();
        // Duration / 10000, e.g. 30000 gives 3.0, so the thumbnails fall at 0, 3, ... 27.
        float ptsInterval = duration / 10000.0f;

        // The %03d slot is filled in the loop with the current time in milliseconds, not with the
        // frame index.
        final String thumbnailPattern = videoDir + "thumbnail_%03d" + ".jpg";
        final String outputPath = videoDir + "video_" + TimeUtils.getNowMills() + ".mp4";
        // Starts as the source file and is replaced by outputPath in doInBackground. The thumbnails are
        // taken from the processed file.
        videoPath = videoFile;

        int rotation = 0;//default is 0
        try {
            rotation = VideoUtils.getVideoRotation(videoFile);
        } catch (Exception e) {
            if ("err".equals(e.getMessage())) {
                getView().dismiss();
                ToastUtils.show("无法处理此视频。");
                return;
            }
        }
        final int finalRotation = rotation;
        BackgroundTask<ArrayList<String>> task = new BackgroundTask<ArrayList<String>>() {
            @Override
            protected void doInBackground() throws Exception {
                if (finalRotation > 0) {
                    videoPath = outputPath;

                    FFmpegUtils.getInstance().rotateVideoAndAddKeyframe(videoFile, outputPath, finalRotation, f -> {

                    });
                } else {
                    videoPath = outputPath;

                    FFmpegUtils.getInstance().addKeyFrame(videoFile, outputPath, f -> {

                    });
                }
                // Each frame is taken from videoPath, which by this point names the processed
                // output. Names are appended in capture order.
                int num = 10;
                for (int i = 0; i < num; i++) {
                    String name = String.format(thumbnailPattern, TimeUtils.getNowMills());
                    FFmpegUtils.getInstance().getThumbNail(videoPath, name, i * ptsInterval, f -> {

                    });
                    thumbnails.add(name);
                }

                postResult(thumbnails);
            }
        };
        task.setCallback(new TaskCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                // Passes the processed path and the thumbnail names to the view. Unlike
                // addKeyFrames, this success path does not call dismiss.
                getView().showFiles(videoPath, result);
            }

            @Override
            public void onFailed(Exception e) {
                getView().dismiss();
                ToastUtils.show("无法处理此视频。");
            }
        });
        ExecutorHolder.getInstance().execute(task);
    }
}
