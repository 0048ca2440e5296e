/*
 * Plays each page's video in the row's VideoView when the row is attached, and loops it; convert
 * binds nothing, so all setup happens on attach. The listener hears about a row on its second
 * completion only.
 */
package com.tordabex.home.adapter;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.tordabex.home.bean.VideoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class DemoVideoPagerAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    private OnVideoCompleteListener listener;

    public DemoVideoPagerAdapter() {
        super(R.layout.video_demo_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {

    }


    /**
     * Each attach restarts playback of that row's URL with a new completion count of its own.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        VideoView mVideoView = holder.getView(R.id.video_view);
        // Stops whatever the recycled view was playing before the new path is set.
        mVideoView.stopPlayback();
        String videoUrl = getData().get(holder.getLayoutPosition()).getVideoUrl();
        mVideoView.setVideoPath(videoUrl);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Kept per attach, so attaching another row does not reset this row's count.
            private int playState;//0未播放完成，1播放完成一次，2播放完成多次

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Trace: first completion restarts and sets 1; second restarts, calls
                // onVideoComplete and sets 2; later ones only restart.
                if (playState == 1 || playState == 2) {
                    mp.start();
                    if (playState == 1) {

                        // Reports the layout position read at completion time, and needs the
                        // listener to be set.
                        listener.onVideoComplete(holder.getLayoutPosition());
                    }
                    playState = 2;
                } else {
                    mp.start();
                    playState = 1;
                }
            }
        });
        mVideoView.start();
    }

    public interface OnVideoCompleteListener {
        void onVideoComplete(int position);
    }

    public void setOnVideoCompleteListener(OnVideoCompleteListener listener) {
        this.listener = listener;
    }
}
