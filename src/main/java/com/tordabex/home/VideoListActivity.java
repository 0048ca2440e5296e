/*
 * Plays the videos of one category in a vertical pager, one video per page, and loads more from
 * the server as the user scrolls. onCreate reads SPECIAL_ID, builds the pager in initPager and
 * wires the action-bar report, back and comment buttons to the video at currentPosition. On each
 * resume the user info is refreshed. When AuditUtils then reports state 1, the mask view is hidden
 * and any VIP dialog is dismissed. In any other state the mask stays, and a countdown or a tap on
 * the mask brings up a one-shot VIP dialog whose close button finishes the screen. Playback goes
 * through GSYVideoManager and is paused, resumed and released with the activity lifecycle.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tordabex.bean.UserBean;
import com.tordabex.util.EventTracker;
import com.tordabex.util.StringUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.adapter.VideoListPagerAdapter;
import com.tordabex.home.bean.VideoBean;
import com.tordabex.home.dialog.ReportDialog;
import com.tordabex.home.dialog.VideoCourseDialog;
import com.tordabex.home.dialog.VipNoticeDialog;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.wl.tkmanager.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import per.goweii.actionbarex.ActionBarEx;

public class VideoListActivity extends androidx.appcompat.app.AppCompatActivity {
  private ActionBarEx actionBar;

  private ViewPager2 viewPager;

  private VideoListPagerAdapter pagerAdapter;

  private long nextId = 0;

  /**
   * Index of the page last selected. The report and comment buttons use it to pick the video from
   * the adapter's data.
   */
  private int currentPosition = 0;

  private String specialId;

  /**
   * Set in onCreate and cleared in onDestroy, so it refers to this screen only while the screen
   * exists.
   */
  public static VideoListActivity instance;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // While a video is in full-screen window mode, back only leaves full screen instead of closing
    // the activity.
    if (GSYVideoManager.backFromWindowFull(this)) {
      return;
    }
    super.onBackPressed();
  }

  private VipNoticeDialog vipDialog;

  /**
   * Becomes false on the first showVipDialog call, so the countdown and mask taps together show
   * the dialog at most once per activity instance.
   */
  private boolean canShowVipDialog = true;

  /** The countdown to the VIP dialog; disposed in onDestroy, so it never fires on a closed screen. */
  private Disposable countdown;

  interface UserInfoCallback {
    void onResult(boolean success);
  }

  /**
   * The callback is invoked only with true and only when the response carries data. Errors and
   * empty data never call it, so callers react only to a successful refresh.
   */
  private void fetchUserInfo(final UserInfoCallback callback) {
    String url = "https://api.service.example/app/user/info";
    HttpClient.get(url, "", new ResponseCallback(new ResponseCallback.ResponseListener(){

      @Override
      public void onSuccess(HttpResponse response) {
        if (StringUtils.isNotEmpty(response.getData())) {
          UserBean bean = JSON.parseObject(response.getData(), UserBean.class);
          // The parsed user is stored through ConfigManager before the callback runs.
          ConfigManager.setUserInfo(bean);
          if (callback != null) {
            callback.onResult(true);
          }
        }
      }

      @Override
      public void onError(int code, String msg) {
      }

    }));
  }

  private void updateMaskView() {
    // State 1 hides the mask over the pager. Any other value leaves it visible, and taps on it go
    // to showVipDialog.
    if (AuditUtils.getState() == 1) {
      findViewById(R.id.mask_view).setVisibility(View.GONE);
    } else {
      findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
    }
  }

  private void showVipDialog() {
    if (canShowVipDialog) {
      canShowVipDialog = false;
      vipDialog = new VipNoticeDialog(VideoListActivity.this);
      vipDialog.setListener(new VipNoticeDialog.VipActionListener() {
        @Override
        public void onClose() {
          // Closing the VIP dialog ends the whole video screen, not just the dialog.
          finish();
        }

        @Override
        public void onJoin() {
          RechargeActivity.start(VideoListActivity.this);
          EventReporter.reportTalkingDataEvent(VideoListActivity.this, "301002", "点击精选案例处会员弹窗的立即加入");
        }
      });
      vipDialog.show();
    }
  }

  private void initPager() {
    pagerAdapter = new VideoListPagerAdapter();
    viewPager = findViewById(R.id.view_pager2);
    viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
    viewPager.setAdapter(pagerAdapter);
    viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      // Records the page first. It then starts the selected page's player only when the manager's
      // current player carries the VideoListPagerAdapter tag and sits at another position. The
      // event is reported on every selection.
      public void onPageSelected(int position) {
        currentPosition = position;
        super.onPageSelected(position);
        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
          int playPosition = GSYVideoManager.instance().getPlayPosition();
          if (playPosition >= 0) {
            if (GSYVideoManager.instance().getPlayTag().equals("VideoListPagerAdapter")) {
              if (position != playPosition) {
                playVideoAt(position);
              }
            }
          }
        }
        EventReporter.reportTalkingDataEvent(VideoListActivity.this, "305001", "下滑到下一个视频");
      }
    });
    // ViewPager2 hosts its pages in an inner RecyclerView, its first child, which the load-more
    // listener watches to fetch the next page.
    pagerAdapter.setOnLoadMoreListener(() -> loadVideos(), (RecyclerView)viewPager.getChildAt(0));

    pagerAdapter.setLoadMoreView(new LoadMoreView(){

      @Override
      public int getLayoutId() {
        return R.layout.load_more_layout;
      }

      @Override
      protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
      }

      @Override
      protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
      }

      @Override
      protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
      }

    });
    // The countdown is armed only when the audit state is not 1 at pager setup.
    if (AuditUtils.getState() != 1) {
      startCountdown();
    }
  }

  private void loadVideos() {
    Map<String, Object> params = new HashMap<>();
    params.put("nextId", nextId);
    // specialId must be a decimal long. Long.parseLong throws NumberFormatException for null or
    // any other text before the request is sent.
    params.put("cId", Long.parseLong(specialId));
    String reqStr = JSON.toJSONString(params);
    String url = "https://api.service.example/app/backstageConfig/videoCaseList";
    HttpClient.post(url, reqStr, new ResponseCallback(new ResponseCallback.ResponseListener(){

      @Override
      public void onSuccess(HttpResponse response) {
        if (response == null || TextUtils.isEmpty(response.getData())) {
          return;
        }
        JSONObject result = JSON.parseObject(response.getData());
        long newId = result.getLongValue("nextId");
        if (!TextUtils.isEmpty(result.getString("list"))) {
          List<VideoBean> videoBeans = JSON.parseArray(result.getString("list"), VideoBean.class);
          // nextId is still the cursor this request was sent with, so 0 marks the first page: its
          // items replace the data and playback starts at page 0.
          if (nextId == 0) {
            pagerAdapter.setNewData(videoBeans);
            // Posted to the pager so it runs after the new items have been laid out. playVideoAt
            // finds no holder for an unbound position and then does nothing.
            viewPager.post(new Runnable() {
              @Override
              public void run() {
                playVideoAt(0);
              }
            });
          } else {
            pagerAdapter.addData(videoBeans);
            pagerAdapter.loadMoreComplete();
          }
        }
        // The cursor is updated here even when list was empty. Example: a request with nextId 0
        // and a reply of 40 set nextId to 40 for the next load-more. A later reply of 0 ends
        // load-more and keeps 40.
        if (newId == 0) {//没有更多数据了
          pagerAdapter.loadMoreEnd(true);
        } else {
          nextId = newId;
        }
      }

      @Override
      public void onError(int code, String msg) {
        ToastUtils.show("请求文章列表出错");
        // A failed next page shows the footer's retry; tapping it requests the page again.
        pagerAdapter.loadMoreFail();
      }

    }));
  }

  /**
   * Looks up the bound holder for the position in the pager's inner RecyclerView and starts its
   * video_player view. An unbound position, or a page without that view, is skipped.
   */
  private void playVideoAt(int position) {
    RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
    if (holder != null) {
      StandardGSYVideoPlayer gsyVideoPlayer = holder.itemView.findViewById(R.id.video_player);
      if (gsyVideoPlayer != null) {
        gsyVideoPlayer.startPlayLogic();
      }
    }
  }

  public static void start(Activity context, String specialId) {
    Intent intent = new Intent(context, VideoListActivity.class);
    intent.putExtra("SPECIAL_ID", specialId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_list_layout);
    actionBar = findViewById(R.id.action_bar);
    specialId = getIntent().getStringExtra("SPECIAL_ID");
    initPager();
    actionBar.getView(R.id.report_item_img).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both the report and comment buttons act on the item at currentPosition and do nothing
        // while no video has loaded.
        if (pagerAdapter.getData().size() > 0) {
          ReportDialog reportDialog = new ReportDialog(VideoListActivity.this, pagerAdapter.getData().get(currentPosition).getId());
          reportDialog.show();
        }
      }
    });
    actionBar.getView(R.id.back_item).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    actionBar.getView(R.id.comment_item_img).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (pagerAdapter.getData().size() > 0) {
          VideoCommentsActivity.start(VideoListActivity.this, pagerAdapter.getData().get(currentPosition).getId());
        }
      }
    });
    findViewById(R.id.mask_view).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showVipDialog();
          }
        });
    EventTracker.track(this, "10007003");
    instance = VideoListActivity.this;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases every player the manager holds and stops the countdown before clearing instance.
    GSYVideoManager.releaseAllVideos();
    if (countdown != null) {
      countdown.dispose();
    }
    instance = null;
  }

  @Override
  protected void onPause() {
      super.onPause();
      // Pauses the shared player with the activity. onResume resumes it.
      GSYVideoManager.onPause();
  }

  @Override
  protected void onResume() {
      super.onResume();
      // Runs on every resume, including the first one after onCreate, so the mask and dialogs
      // follow the latest user info.
      fetchUserInfo(new UserInfoCallback() {
        @Override
        public void onResult(boolean success) {
          if (success) {
            if (AuditUtils.getState() == 1) {
              // The course dialog shows only while the preference is 1, and the preference is set
              // to 0 just before, so it appears once until something sets it back to 1.
              int canShow = ConfigPrefs.getInt(VideoListActivity.this, "show_first_video_dialog");
              if (canShow == 1) {
                ConfigPrefs.putInt(VideoListActivity.this, "show_first_video_dialog", 0);
                VideoCourseDialog.show(VideoListActivity.this);
              }
            }
            // A VIP dialog already on screen is dismissed once the state reads 1, the same state
            // in which updateMaskView hides the mask.
            if (vipDialog != null && AuditUtils.getState() == 1) {
              vipDialog.dismiss();
            }
            updateMaskView();
          }
        }
      });
      // Only a resume with nothing shown yet requests the page at nextId 0, which fills the pager
      // and starts playback; later pages come from load-more, so none is requested twice.
      GSYVideoManager.onResume();
      if (pagerAdapter.getData().isEmpty()) loadVideos();
  }

  /**
   * intervalRange(0, 5, 0, 1s) emits 0 to 4 one second apart with no initial delay. It completes
   * after about 4 seconds and then tries the one-shot VIP dialog on the main thread, unless
   * onDestroy has disposed it.
   */
  public void startCountdown() {
    // The timer runs off the main thread, while completion is observed on the main thread, where
    // showVipDialog creates and shows the dialog.
    countdown = Observable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS)
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .doOnComplete(() -> showVipDialog())
    .subscribe(new Consumer<Long>() {
      @Override
      public void accept(Long aLong) throws Exception {
        String.valueOf(5 - aLong);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
      }
    });
  }

}
