/*
 * Copies a finished video into the watermark directory on a background thread and reports the
 * outcome to a SaveResultView. saveLogoVideo hands off to readVideoAndNotify, which runs a
 * BackgroundTask on the shared executor. The task posts the copied path, and the callback turns it
 * into a status code, a message and optional detail text. The model is a ToolModel with no
 * members.
 */
package com.tordabex.home.presenter;

import android.content.Context;

import com.tordabex.executor.ExecutorHolder;
import com.tordabex.home.Utils.WatermarkFileUtils;
import com.tordabex.home.callback.SaveResultView;
import com.tordabex.home.callback.MarkerCallback;
import com.tordabex.home.model.ToolModel;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.blankj.utilcode.util.StringUtils;
import com.wl.tkmanager.R;

public class AddLogoSavePresenter extends BasePresenter<MarkerCallback, SaveResultView> {

    @Override
    protected MarkerCallback createModel() {
        return new ToolModel();
    }

    public void saveLogoVideo(Context context, final String videoPath) {
        readVideoAndNotify(context, videoPath);
    }

    // 读文件,并通知界面保存结果
    private void readVideoAndNotify(final Context context, final String videoPath) {
        BackgroundTask<String> task = new BackgroundTask<String>() {
            @Override
            protected void doInBackground() throws Exception {
                // The path returned by copyToWatermarkDir becomes the task result. A null result
                // means the copy produced no path.
                postResult(WatermarkFileUtils.copyToWatermarkDir(context, videoPath));
            }
        };
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Status 2 means failure and carries no detail text, while 1 means success. Calls
                // go through the view proxy, so they are dropped once the view is detached.
                if (result == null) {
                    getView().onSaveResult(2, "读取视频文件失败", null);
                    return;
                }
                // The saved path is substituted into the add_logo_save_path string resource to
                // form the detail text shown with the success message.
                String text = String.format(StringUtils.getString(R.string.add_logo_save_path), result);
                getView().onSaveResult(1, StringUtils.getString(R.string.add_logo_save_success), text);
            }

            @Override
            public void onFailed(Exception e) {
                // A thrown exception reaches the view as status 2, with its toString as the
                // message.
                getView().onSaveResult(2, e.toString(), null);
            }
        });
        ExecutorHolder.getInstance().execute(task);
    }
}
