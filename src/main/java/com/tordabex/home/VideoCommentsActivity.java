/*
 * Shows the comments for one video in a paged list and lets the user post a new comment or report
 * an existing one. onCreate reads the video id from the "VID" intent extra, wires the views and
 * calls initCommentList, which builds the adapter and fires the first loadComments request. Each
 * page response can advance nextId and replace videoId, so later comment and report requests send
 * the vid the server last returned. Submitting needs non-empty text and a true "sms_login"
 * preference; otherwise the user is warned or sent to LoginActivity.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.util.ToastUtils;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.adapter.CommentsShowAdapter;
import com.tordabex.home.bean.CommentListBean;
import com.tordabex.home.dialog.CommentReportDialog;
import com.blankj.utilcode.util.SPUtils;
import com.wl.tkmanager.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCommentsActivity extends androidx.appcompat.app.AppCompatActivity {
  private TextView submitView;

  private EditText commentEdit;

  private RecyclerView commentsRecycler;

  private CommentsShowAdapter commentsAdapter;

  /**
   * Paging cursor for loadComments. 0 means the first page is being requested, and that decides
   * between replacing and appending the list.
   */
  private long nextId = 0;

  /**
   * Starts as the intent's VID and is overwritten by the vid of each comment page that reports
   * more pages after it.
   */
  private String videoId;

  private void initCommentList() {
    commentsAdapter = new CommentsShowAdapter();
    commentsAdapter.setOnReportListener(new CommentsShowAdapter.OnReportListener() {
      @Override
      public void onReport(CommentListBean bean) {
        // Each report tap builds a fresh dialog bound to the tapped comment's id.
        final CommentReportDialog commentReportDialog = new CommentReportDialog(VideoCommentsActivity.this);
        commentReportDialog.setListener(new CommentReportDialog.ReportListener() {
          @Override
          public void onReport(String content) {
            reportComment(bean.getId(), content);
          }
        });
        commentReportDialog.show();
      }
    });
    commentsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    // The adapter shows this view while it holds no comments.
    View view = getLayoutInflater().inflate(R.layout.comment_empty, null);
    TextView emptyContent = view.findViewById(R.id.empty_content);
    ImageView emptyImg = view.findViewById(R.id.empty_img);
    com.tordabex.glide.ImageLoader.load(this, emptyImg, R.drawable.empty_gif_view, 1);
    emptyContent.setText("暂时没有您想要的内容哦，\n小编会努力更新的！");
    commentsAdapter.setEmptyView(view);
    commentsRecycler.setAdapter(commentsAdapter);
    // Load-more is registered before the first request, so scrolling to the end fetches the next
    // page with whatever nextId the last response set.
    commentsAdapter.setOnLoadMoreListener(() -> loadComments(), commentsRecycler);
    loadComments();
  }

  private void submitComment(String content) {
    Map<String, Object> params = new HashMap<>();
    params.put("vid", videoId);
    params.put("content", content);
    String reqStr = JSON.toJSONString(params);
    String url = "https://api.service.example/app/videoCase/comment";
    HttpClient.post(url, reqStr, new ResponseCallback(new ResponseCallback.ResponseListener(){

      @Override
      public void onSuccess(HttpResponse response) {
          // The box is cleared only on success, so after an error the text is still there for
          // another try.
          commentEdit.setText("");
          ToastUtils.show("已提交审核！");
      }

      @Override
      public void onError(int code, String msg) {
        ToastUtils.show(msg);
      }

    }));
  }

  /**
   * Sends the report with the current videoId, the comment id and the text entered in the report
   * dialog as the reason.
   */
  private void reportComment(long cid, String content) {
    Map<String, Object> params = new HashMap<>();
    params.put("vid", videoId);
    //评论id
    params.put("cid", cid);
    //举报
    params.put("reason", content);
    String reqStr = JSON.toJSONString(params);
    String url = "https://api.service.example/app/videoCase/reportComment";
    HttpClient.post(url, reqStr, new ResponseCallback(new ResponseCallback.ResponseListener(){

      @Override
      public void onSuccess(HttpResponse response) {
        ToastUtils.show("已提交！");
      }

      @Override
      public void onError(int code, String msg) {
        ToastUtils.show(msg);
      }

    }));
  }

  private void loadComments() {
    Map<String, Object> params = new HashMap<>();
    params.put("nextId", nextId);
    params.put("vid", videoId);
    String reqStr = JSON.toJSONString(params);
    String url = "https://api.service.example/app/videoCase/commentList";
    HttpClient.post(url, reqStr, new ResponseCallback(new ResponseCallback.ResponseListener(){

      @Override
      public void onSuccess(HttpResponse response) {
        // A null response or empty data leaves the list, the cursor and videoId unchanged.
        if (response == null || TextUtils.isEmpty(response.getData())) {
          return;
        }
        JSONObject result = JSON.parseObject(response.getData());
        long newId = result.getLongValue("nextId");
        String newVid = result.getString("vid");
        // When list is absent or empty, neither the adapter nor nextId changes, and load-more is
        // neither completed nor ended.
        if (!TextUtils.isEmpty(result.getString("list"))) {
          List<CommentListBean> newList = JSON.parseArray(result.getString("list"), CommentListBean.class);
          // nextId still holds the cursor this request was sent with, so 0 here marks the first
          // page: its items replace the list instead of being appended.
          if (nextId == 0) {
            commentsAdapter.setNewData(newList);
          } else {
            commentsAdapter.addData(newList);
            commentsAdapter.loadMoreComplete();
          }
          // Example: a request with nextId 0 gets back nextId 25, so nextId becomes 25 and the
          // next load-more asks from 25. A reply with nextId 0 ends load-more and keeps the old
          // cursor and vid.
          if (newId == 0) {//没有更多数据了
            commentsAdapter.loadMoreEnd(true);
          } else {
            nextId = newId;
            videoId = newVid;
          }
        }
      }

      @Override
      public void onError(int code, String msg) {
        ToastUtils.show("请求用户下载地址出错");
      }

    }));
  }

  public static void start(Activity context, String videoId) {
    Intent intent = new Intent(context, VideoCommentsActivity.class);
    intent.putExtra("VID", videoId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comments);
    commentsRecycler = findViewById(R.id.hot_comments_rv);
    submitView = findViewById(R.id.submit_audit);
    commentEdit = findViewById(R.id.conmment_et);
    // This is read before initCommentList because the first loadComments call sends it.
    videoId = getIntent().getStringExtra("VID");
    initCommentList();
    submitView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TextUtils.isEmpty(commentEdit.getText().toString())) {
          ToastUtils.show("评论不能为空");
          return;
        }
        // An empty box is rejected before the login check, so a user who is not logged in is sent
        // to LoginActivity only once there is text to post.
        if (!SPUtils.getInstance().getBoolean("sms_login", false)) {
          LoginActivity.launch(VideoCommentsActivity.this);
          return;
        }
        submitComment(commentEdit.getText().toString());
      }
    });
  }

}
