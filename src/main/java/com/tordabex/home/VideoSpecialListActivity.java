/*
 * Shows the video categories in a two-column grid and opens VideoListActivity for the one tapped,
 * passing its id as the special id. onCreate sets the layout and calls initViews, which builds the
 * adapter and grid and then makes the single loadSpecials request.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.DisplayUtils;
import com.tordabex.home.adapter.OperateVideoSpecialAdapter;
import com.tordabex.home.bean.VideoSpecialBean;
import com.wl.tkmanager.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoSpecialListActivity extends androidx.appcompat.app.AppCompatActivity {
  private RecyclerView specialRecycler;

  private OperateVideoSpecialAdapter specialAdapter;

  private void initViews() {
    specialRecycler = findViewById(R.id.video_special_rv);
    specialAdapter = new OperateVideoSpecialAdapter();
    specialAdapter.setOnVideoSpecialClickListener(new OperateVideoSpecialAdapter.OnVideoSpecialClickListener() {
      @Override
      public void onVideoSpecialClick(VideoSpecialBean specialBean) {
        // The category's id becomes VideoListActivity's SPECIAL_ID, which that screen parses as a
        // long for its own requests.
        VideoListActivity.start(VideoSpecialListActivity.this, specialBean.getId());
      }
    });
    // Two columns. The item decoration gives every cell an 11 dp top and right offset, converted
    // to pixels each time offsets are computed.
    specialRecycler.setLayoutManager(new GridLayoutManager(this, 2));
    specialRecycler.addItemDecoration(new RecyclerView.ItemDecoration(){
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, DisplayUtils.dipToPx(VideoSpecialListActivity.this, 11), DisplayUtils.dipToPx(VideoSpecialListActivity.this, 11), 0);
      }
    });
    specialRecycler.setAdapter(specialAdapter);
    loadSpecials();
  }

  private void loadSpecials() {
    Map<String, Object> params = new HashMap<>();
    // Only the first page is requested and the response's nextId is never read, so the grid shows
    // just that one page.
    params.put("nextId", 0);
    String reqStr = JSON.toJSONString(params);
    String url = "https://api.service.example/app/backstageConfig/videoCategoryList";
    HttpClient.post(url, reqStr, new ResponseCallback(new ResponseCallback.ResponseListener(){

      @Override
      public void onSuccess(HttpResponse response) {
        // A null response or empty data leaves the grid as it was, and errors leave it unchanged
        // as well.
        if (response == null || TextUtils.isEmpty(response.getData())) {
          return;
        }
        JSONObject result = JSON.parseObject(response.getData());
        List<VideoSpecialBean> videoSpecialList = JSON.parseArray(result.getString("list"), VideoSpecialBean.class);
        // Replaces the whole grid with the returned list.
        specialAdapter.setNewData(videoSpecialList);
      }

      @Override
      public void onError(int code, String msg) {
      }

    }));
  }

  public static void start(Activity context) {
    Intent intent = new Intent(context, VideoSpecialListActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_video_special_layout);
      initViews();
  }

}
