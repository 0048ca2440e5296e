/*
 * Binds each row to a GSY video player that loops its item's URL and caches while playing, with
 * the title, back and fullscreen buttons hidden. One GSYVideoOptionBuilder is shared by all rows
 * and set up again on each bind before build applies it to that row's player. Callbacks turn off
 * mute on prepare and on fullscreen changes. They also toggle an analysis text: it is shown when
 * the user stops playback and hidden otherwise.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.tordabex.home.bean.VideoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.wl.tkmanager.R;

public class VideoListPagerAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    /**
     * Shared by every bind, so the options set in convert replace the previous row's values before
     * build applies them to this row's player.
     */
    private GSYVideoOptionBuilder gsyBuilder = new GSYVideoOptionBuilder();

    public VideoListPagerAdapter(){
        super(R.layout.video_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoBean item) {
        // 获取条目的view
        StandardGSYVideoPlayer itemVideo = helper.getView(R.id.video_player);
        //解析文本
        TextView analyText = helper.getView(R.id.video_analysis_text);

        //设置数据
        analyText.setText(item.getVideoAnalysis());
        // Starts hidden on every bind, so a recycled row does not keep the text shown by an
        // earlier stop.
        analyText.setVisibility(View.GONE);

        // Touch gestures are turned off on the inline player. The play tag and the layout position
        // at bind time tie the player to this row, and the title given here is the fixed text
        // "textContent".
        gsyBuilder.setIsTouchWiget(false)
                .setUrl(item.getVideoUrl()) // 视频链接
                .setVideoTitle("textContent") // 标题
                .setCacheWithPlay(true) // 是否边播放边缓存
                .setRotateViewAuto(true) // 是否设置自动旋转
                .setLockLand(true)
                .setLooping(true)
                .setPlayTag("VideoListPagerAdapter")
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(helper.getLayoutPosition())
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // The manager is a shared singleton, so its mute flag carries over between
                        // players; each callback here sets it back to false.
                        GSYVideoManager.instance().setNeedMute(false);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                        analyText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        // On entering fullscreen, the first callback argument is cast to String
                        // and used as the title of the current player, which is the fullscreen
                        // instance rather than itemVideo.
                        GSYVideoManager.instance().setNeedMute(false);
                        // 控件title
                        itemVideo.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                        super.onClickResume(url, objects);
                        // onClickResume and onQuitFullscreen hide the analysis text; only onClickStop shows it.
                        analyText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onClickStop(String url, Object... objects) {
                        super.onClickStop(url, objects);
                        analyText.setVisibility(View.VISIBLE);
                    }

                }).build(itemVideo);

        // 隐藏 title
        itemVideo.getTitleTextView().setVisibility(View.GONE);
        // 隐藏标题里的 返回按钮
        itemVideo.getBackButton().setVisibility(View.GONE);
        // 底部横屏按钮
        itemVideo.getFullscreenButton().setVisibility(View.GONE);

    }
}
