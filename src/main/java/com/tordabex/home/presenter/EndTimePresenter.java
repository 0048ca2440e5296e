/*
 * Exposes an EndTimeModel's video path and duration and formats the duration as text.
 * clearTempFiles delegates to ActivityCleaner. setVideoPath needs attachView to have created the
 * model first.
 */
package com.tordabex.home.presenter;

import android.content.Context;

import com.tordabex.home.Utils.ActivityCleaner;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.View.Dismissible;
import com.tordabex.home.callback.EndTimeProvider;
import com.tordabex.home.model.EndTimeModel;

public class EndTimePresenter extends BasePresenter<EndTimeProvider, Dismissible> {
    public void clearTempFiles(Context context) {
        ActivityCleaner.clean(context);
    }
    @Override
    protected EndTimeProvider createModel() {
        return new EndTimeModel();
    }

    public int getDuration() {
        return getModel().getDuration();
    }

    public String getDurationText() {

        // Rounds to whole units of 1000. For example, 4499 gives 4.499, which becomes 4 before
        // formatTime receives it.
        return VideoUtils.formatTime(Math.round(getDuration() / 1000f));
    }
    public String getVideoPath() {
        return getModel().getVideoPath();
    }

    public void setVideoPath(String videoPath) {
        getModel().setVideoPath(videoPath);
    }


}
