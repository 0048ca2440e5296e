/*
 * Lists, posts and reports comments for one item identified by suid. start() passes suid as the
 * SUID extra, and onCreate reads it (0 when absent), wires the submit button and calls
 * initCommentsAdapter. That method sets up the list, its empty view and a load-more hook, then
 * fetches the first page. loadCommentList pages through the commentList endpoint using nextCursor,
 * while submitComment and reportComment each post one JSON request and only show a toast on the
 * reply.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.util.ToastUtils;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.adapter.CommentsShowAdapter;
import com.tordabex.home.bean.CommentListBean;
import com.tordabex.home.dialog.CommentReportDialog;
import com.blankj.utilcode.util.SPUtils;
import com.wl.tkmanager.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsActivity extends AppCompatActivity {
    private RecyclerView commentsRecycler;
    private CommentsShowAdapter commentsAdapter;
    private EditText commentInput;
    private TextView submitButton;
    /**
     * Item id sent with every request. It is set from the launch intent, then overwritten by the
     * suid field of each page response that reports a further page.
     */
    private int suid;
    /**
     * Paging cursor. 0 means the first page has not loaded yet, so loadCommentList replaces the
     * list instead of appending; otherwise it holds the last non-zero nextId from the server.
     */
    private long nextCursor = 0;

    private void initCommentsAdapter() {
        commentsAdapter = new CommentsShowAdapter();
        // Each report opens a new dialog bound to the tapped comment, so the chosen reason reaches
        // reportComment together with that comment's id.
        commentsAdapter.setOnReportListener(commentListBean -> {
            CommentReportDialog commentReportDialog = new CommentReportDialog(CommentsActivity.this);
            commentReportDialog.setListener(reason -> reportComment(commentListBean.getId(), reason));
            commentReportDialog.show();
        });

        commentsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Inflated with no parent because the adapter places it itself whenever the list has no
        // data.
        View emptyView = getLayoutInflater().inflate(R.layout.comment_empty, null);
        TextView emptyContent = emptyView.findViewById(R.id.empty_content);
        ImageView emptyImg = emptyView.findViewById(R.id.empty_img);

        ImageLoader.load(this, emptyImg, R.drawable.empty_gif_view, 1);
        String emptyStr = "暂时没有您想要的内容哦，\n小编会努力更新的！";
        emptyContent.setText(emptyStr);
        commentsAdapter.setEmptyView(emptyView);

        commentsRecycler.setAdapter(commentsAdapter);
        // The load-more hook and the direct first call below both run loadCommentList. Whether a
        // page replaces or extends the list is decided only by nextCursor at reply time.
        commentsAdapter.setOnLoadMoreListener(() -> {
            Log.d("测试数据内容===", "initCommentsShowAdapter: ");
            loadCommentList();
        }, commentsRecycler);
        loadCommentList();
    }

    private void submitComment(String content) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("suid", suid);
        jsonMap.put("content", content);
        HttpClient.post("https://api.example/app/socialUpdates/comment", JSON.toJSONString(jsonMap), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The input is cleared only on success, so after an error the typed text stays and
                // can be sent again.
                commentInput.setText("");
                ToastUtils.show("已提交审核！");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);
            }
        }));
    }

    private void reportComment(long commentId, String reason) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("suid", suid);
        jsonMap.put("cid", commentId);
        jsonMap.put("reason", reason);
        HttpClient.post("https://api.example/app/socialUpdates/reportComment", JSON.toJSONString(jsonMap), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                ToastUtils.show("已提交！");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);
            }
        }));
    }

    private void loadCommentList() {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("nextId", nextCursor);
        jsonMap.put("suid", suid);
        Log.d("测试数据内容=--==", "loadCommentList: " + nextCursor);
        Log.d("测试数据内容=--==", "loadCommentList: " + suid);
        HttpClient.post("https://api.example/app/socialUpdates/commentList", JSON.toJSONString(jsonMap),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // A null response, an empty data body, or an empty list field leaves the
                        // list, the cursor and suid unchanged.
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            JSONObject jsonObject = JSON.parseObject(response.getData());
                            long nextId = jsonObject.getLongValue("nextId");//下一页
                            // This local suid shadows the field, hence the CommentsActivity.this
                            // qualifier when it is stored below.
                            int suid = jsonObject.getIntValue("suid");
                            String listStr = jsonObject.getString("list");
                            if (!TextUtils.isEmpty(listStr)) {
                                List<CommentListBean> dataList = JSON.parseArray(jsonObject.getString("list"), CommentListBean.class);
                                // Trace: the first call sends nextId 0, and the reply carries
                                // nextId 37, so the page replaces the data and nextCursor becomes
                                // 37. A load-more then sends 37, its page is appended, and
                                // loadMoreComplete re-arms the footer. A reply with nextId 0 calls
                                // loadMoreEnd and leaves the cursor at 37.
                                if (nextCursor == 0) {
                                    commentsAdapter.setNewData(dataList);
                                } else {
                                    commentsAdapter.addData(dataList);
                                    commentsAdapter.loadMoreComplete();
                                    Log.d("测试数据", "onSuccess: ");
                                }
                                if (nextId == 0) {
                                    commentsAdapter.loadMoreEnd(true);
                                } else {
                                    nextCursor = nextId;
                                    CommentsActivity.this.suid = suid;
                                }
                            }

                        }

                    }

                    @Override
                    public void onError(int code, String errorString) {
                        ToastUtils.show("请求用户下载地址出错");
                        // A failed later page shows the footer's retry; a tap on it asks again.
                        commentsAdapter.loadMoreFail();
                    }
                }));
    }

    public static void start(Activity activity, int suid) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        // onCreate reads the value back under this same SUID key, defaulting to 0.
        intent.putExtra("SUID", suid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        commentsRecycler = findViewById(R.id.hot_comments_rv);
        submitButton = findViewById(R.id.submit_audit);
        commentInput = findViewById(R.id.conmment_et);
        // Read before initCommentsAdapter because that method immediately fetches the first page
        // using suid.
        suid = getIntent().getIntExtra("SUID", 0);
        Log.d("测数内容-===", "onCreate: " + suid);
        initCommentsAdapter();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty input is refused, so whitespace passes. Login is judged
                // by the sms_login preference; a user without it is sent to LoginActivity, and the
                // typed text stays unsent in the field.
                if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                    if (!SPUtils.getInstance().getBoolean("sms_login", false)) {
                        LoginActivity.launch(CommentsActivity.this);
                    } else {
                        submitComment(commentInput.getText().toString());
                    }
                } else {
                    ToastUtils.show("评论不能为空");
                }
            }
        });
    }
}
