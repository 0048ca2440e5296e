package com.tordabex.home.callback;

import com.tordabex.home.bean.HomeVideoBean;
import com.tordabex.home.model.BaseModel;

import java.util.ArrayList;

/**
 * Supplies the full video list, or a single video by its position in it.
 */
public interface VideoListProvider extends BaseModel {
    ArrayList<HomeVideoBean> getVideos();

    HomeVideoBean getVideo(int position);
}
