/*
 * Supplies the fixed list of three video tools, built on first request and then reused.
 */
package com.tordabex.home.model;

import com.tordabex.home.bean.HomeVideoBean;
import com.tordabex.home.callback.VideoListProvider;
import com.wl.tkmanager.R;

import java.util.ArrayList;

public class VideoToolListModel implements VideoListProvider {
    private ArrayList<HomeVideoBean> videoList;

    @Override
    public HomeVideoBean getVideo(int position) {
        // getVideos must have run first, because that call is what fills videoList.
        return videoList.get(position);
    }

    @Override
    public ArrayList<HomeVideoBean> getVideos() {
        // The list is built when it is null and also when it is empty. It holds the delete, crop
        // and add operation types, each with a title, a subtitle, an icon and a false flag.
        if (videoList == null || videoList.size() == 0) {
            videoList = new ArrayList<HomeVideoBean>() {{
                add(new HomeVideoBean(HomeVideoBean.OPERATION_TYPE_DEL, "视频去水印", "选中区域去水印", R.drawable.home_delete_logo, false));
                add(new HomeVideoBean(HomeVideoBean.OPERATION_TYPE_CROP, "自由裁剪", "支持多种比例", R.drawable.home_scale, false));
                add(new HomeVideoBean(HomeVideoBean.OPERATION_TYPE_ADD, "视频加水印", "文字、图片、涂鸦", R.drawable.home_add_logo, false));
            }};
        }
        return videoList;
    }
}
