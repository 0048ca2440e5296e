package com.tordabex.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.tordabex.home.bean.VideoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.wl.tkmanager.R;

import d.r.a.c_2;

public class VideoListPagerAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    /**
     * One builder is shared by every row. Each bind overwrites its settings before build, so any
     * option not set in convert carries over from the previous row.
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
        // The analysis text starts hidden on every bind; the callbacks below show or hide it.
        analyText.setVisibility(View.GONE);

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
                    public void i(String url, Object... objects) {
                        super.i(url, objects);
                        c_2.q().m(false);
                    }

                    @Override
                    public void l(String url, Object... objects) {
                        super.l(url, objects);
                        c_2.q().m(false);
                        analyText.setVisibility(View.GONE);
                    }

                    @Override
                    public void m(String url, Object... objects) {
                        super.m(url, objects);
                        c_2.q().m(false);
                        // 控件title
                        itemVideo.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }

                    @Override
                    public void t(String url, Object... objects) {
                        super.t(url, objects);
                        // t and l hide the analysis text; only w shows it.
                        analyText.setVisibility(View.GONE);
                    }

                    @Override
                    public void w(String url, Object... objects) {
                        super.w(url, objects);
                        // analyText is the view captured at bind time, so a callback after
                        // recycling updates whichever item that view now shows.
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
