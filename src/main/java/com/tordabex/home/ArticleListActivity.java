/*
 * Shows a paged article list, either all articles or the articles of one topic when SPECIAL_ID is
 * given. A long cursor, nextId, drives paging: 0 requests the first page, and each response
 * supplies the cursor for the next page, with a returned 0 marking the end. The first page
 * replaces the adapter data, and later pages, triggered by the adapter's load-more callback, are
 * appended. Tapping an article records an event and opens its URL in WebActivity.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.EventTracker;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.adapter.OperateArticleAdapter;
import com.tordabex.home.bean.OperateArticleBean;
import com.wl.tkmanager.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.goweii.actionbarex.common.ActionBarCommon;

public class ArticleListActivity extends AppCompatActivity {

    private ActionBarCommon actionBar;
    private RecyclerView articleRecycler;
    private OperateArticleAdapter articleAdapter;
    /**
     * Empty or null selects the all-articles endpoint and omits tId from requests.
     */
    private String specialId = "";
    /**
     * 0 means the next request fetches the first page. It is advanced only when a response returns
     * a non-zero cursor.
     */
    private long nextId = 0;
    private String requestUrl;

    private void initViews() {
        articleRecycler = findViewById(R.id.article_rv);
        actionBar = findViewById(R.id.action_bar);
        articleAdapter = new OperateArticleAdapter(R.layout.operate_article_item);
        articleAdapter.setOnArticleClickListener(new OperateArticleAdapter.OnArticleClickListener() {
            @Override
            public void onArticleClick(OperateArticleBean operateArticleBean) {
                EventTracker.track(ArticleListActivity.this, "10007005");
                WebActivity.start(ArticleListActivity.this, operateArticleBean.getTitle(), operateArticleBean.getArticleUrl());
            }
        });
        articleRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        articleRecycler.setAdapter(articleAdapter);
        // Each load-more call sends whatever cursor the previous response stored.
        articleAdapter.setOnLoadMoreListener(() -> {
            loadArticles();
        }, articleRecycler);
        // null when the activity is opened through launch(). TextUtils.isEmpty treats null and ""
        // the same way.
        specialId = getIntent().getStringExtra("SPECIAL_ID");
        if (TextUtils.isEmpty(specialId)) {
            actionBar.getTitleTextView().setText("所有文章");
            requestUrl = "https://api.example/app/backstageConfig/allArticleList";
        } else {
            actionBar.getTitleTextView().setText(getIntent().getStringExtra("SPECIAL_NAME"));
            requestUrl = "https://api.example/app/backstageConfig/articleList";
        }
        // The first request is sent with nextId 0.
        loadArticles();
    }

    private void loadArticles() {
        Map<String, Object> params = new HashMap<>();
        params.put("nextId", nextId);
        if (!TextUtils.isEmpty(specialId)) {
            // specialId must be numeric text. Otherwise Long.parseLong throws
            // NumberFormatException before any request is sent.
            params.put("tId", Long.parseLong(specialId));
        }
        HttpClient.post(requestUrl, JSON.toJSONString(params),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // An empty response returns without touching the adapter or the cursor.
                        if (response == null || TextUtils.isEmpty(response.getData())) {
                            return;
                        }
                        JSONObject jo = JSON.parseObject(response.getData());
                        // getLongValue returns 0 when the key is missing, so a response without
                        // nextId is treated as the last page.
                        long nextIdTemp = jo.getLongValue("nextId");
                        if (!TextUtils.isEmpty(jo.getString("list"))) {
                            List<OperateArticleBean> articleList = JSON.parseArray(
                                    jo.getString("list"), OperateArticleBean.class);
                            // The request's cursor decides between replacing and appending. Trace:
                            // the first call sends 0, and its list replaces the data. If the
                            // response returns 57, the next scroll sends 57 and its list is
                            // appended, followed by loadMoreComplete.
                            if (nextId == 0) {
                                articleAdapter.setNewData(articleList);
                            } else {
                                articleAdapter.addData(articleList);
                                articleAdapter.loadMoreComplete();
                            }
                        }
                        // On the last page the cursor is left unchanged and load-more is ended, so
                        // no further page requests follow.
                        if (nextIdTemp == 0) {
                            ToastUtils.show("已加载全部");
                            articleAdapter.loadMoreEnd(true);
                        } else {
                            nextId = nextIdTemp;
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtils.show("请求文章列表出错");
                        // A failed next page shows the footer's retry; tapping it requests the
                        // page again.
                        articleAdapter.loadMoreFail();
                    }
                }));
    }

    /**
     * Opens the all-articles mode because no SPECIAL_ID is passed.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ArticleListActivity.class));
    }

    /**
     * specialId must parse as a long, because it is sent as tId.
     */
    public static void launchForSpecial(Activity activity, String specialId, String specialName) {
        Intent intent = new Intent(activity, ArticleListActivity.class);
        intent.putExtra("SPECIAL_ID", specialId);
        intent.putExtra("SPECIAL_NAME", specialName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list_layout);
        initViews();
        // Recorded after initViews, which has already sent the first page request.
        EventTracker.track(this, "10007004");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
