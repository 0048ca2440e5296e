/*
 * Shows video categories in a two-column grid, fetched by a POST to the category list endpoint
 * each time the view is created. The response's data string is parsed as JSON, and its list field
 * becomes VideoSpecialBean rows on the adapter. A tap passes the row's id to VideoListActivity.
 */
package com.tordabex.home.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.VideoListActivity;
import com.tordabex.home.Utils.DisplayUtils;
import com.tordabex.home.adapter.OperateVideoSpecialAdapter;
import com.tordabex.home.bean.VideoSpecialBean;
import com.wl.tkmanager.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The "视频案例" page: the two-column grid of video categories, as in VideoSpecialListActivity. A
 * tap opens VideoListActivity with the category's id.
 */
public class VideoSpecialFragment extends Fragment {
    /**
     * A single instance kept in a static field and handed out by getInstance for the life of the
     * process.
     */
    private static VideoSpecialFragment instance;

    private OperateVideoSpecialAdapter specialAdapter;

    public static VideoSpecialFragment getInstance() {
        if (instance == null) {
            instance = new VideoSpecialFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_special, container, false);
        RecyclerView specialRecycler = rootView.findViewById(R.id.video_special_rv);
        specialAdapter = new OperateVideoSpecialAdapter();
        // The id goes over as the string the server sent.
        specialAdapter.setOnVideoSpecialClickListener(bean -> VideoListActivity.start(getActivity(), bean.getId()));
        specialRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int gap = DisplayUtils.dipToPx(inflater.getContext(), 11);
        specialRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every cell gets the gap above and to its right but none on the left or bottom,
                // so the right column also has space at the view's right edge.
                outRect.set(0, gap, gap, 0);
            }
        });
        specialRecycler.setAdapter(specialAdapter);
        // Runs each time the view is created, so coming back to the page fetches the first page
        // again.
        loadSpecials();
        return rootView;
    }

    /**
     * Only the first page (nextId 0) is asked for; the list replaces the grid. Errors leave it as
     * it is.
     */
    private void loadSpecials() {
        Map<String, Object> params = new HashMap<>();
        params.put("nextId", 0);
        HttpClient.post("https://api.service.example/app/backstageConfig/videoCategoryList", JSON.toJSONString(params),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Also returns early on a null response or an empty data string, keeping
                        // the current rows.
                        if (response == null || TextUtils.isEmpty(response.getData())) {
                            return;
                        }
                        JSONObject result = JSON.parseObject(response.getData());
                        specialAdapter.setNewData(JSON.parseArray(result.getString("list"), VideoSpecialBean.class));
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                }));
    }
}
