/*
 * Builds the operations home tab: a rotating banner, a horizontal topic list, a vertical article
 * list and four title entries that open other screens. onCreateView inflates the layout, and
 * bindViews finds the views, wires the clicks and builds both adapters. requestHomeData then posts
 * to the homepage endpoint, parses the JSON reply into an OperationDictionaryBean and fills the
 * banner, articles and topics from whichever lists are present. Data is requested and banner
 * turning started on each onResume and whenever the fragment is shown again. onPause stops the
 * turning.
 */
package com.tordabex.home.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.EventTracker;
import com.tordabex.home.ArticleListActivity;
import com.tordabex.home.HomeTheHostActivity;
import com.tordabex.home.TranslateActivity;
import com.tordabex.home.VideoSpecialListActivity;
import com.tordabex.home.View.BannerHolder;
import com.tordabex.home.WebActivity;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.adapter.OperateArticleAdapter;
import com.tordabex.home.adapter.OperateArticleSpecialAdapter;
import com.tordabex.home.bean.OperateArticleBean;
import com.tordabex.home.bean.OperationDictionaryBean;
import com.tordabex.home.bean.SpecialTitleBean;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.wl.tkmanager.R;

public class OperateFragment extends Fragment implements View.OnClickListener {
    /**
     * One shared instance is kept in a static field and created lazily, so getInstance returns the
     * same object on every call.
     */
    private static OperateFragment instance;

    public static OperateFragment getInstance() {
        if (instance == null) {
            instance = new OperateFragment();
        }
        return instance;
    }

    private TextView globalRankTitle;
    private TextView translateTitle;
    private TextView videoCaseTitle;
    private TextView allArticleTitle;
    private RecyclerView specialRecycler;
    private RecyclerView articleRecycler;
    private ConvenientBanner topBanner;
    private OperateArticleAdapter articleAdapter;
    private OperateArticleSpecialAdapter specialAdapter;
    /**
     * Time in milliseconds of the last accepted title click. Starting at 0 lets the first click
     * through.
     */
    private long lastClickTime = 0;

    private void initArticleList() {
        articleAdapter = new OperateArticleAdapter(R.layout.operate_article_item);
        articleAdapter.setOnArticleClickListener(new OperateArticleAdapter.OnArticleClickListener() {
            @Override
            public void onArticleClick(OperateArticleBean articleBean) {
                // Records a tracking event, then opens the article's URL in WebActivity with the
                // article title.
                EventTracker.track(getContext(), "10007001");
                WebActivity.start(getActivity(), articleBean.getTitle(), articleBean.getArticleUrl());
            }
        });
        articleRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        articleRecycler.setAdapter(articleAdapter);
    }

    private void initSpecialList() {
        specialAdapter = new OperateArticleSpecialAdapter();
        specialAdapter.setOnSpecialClickListener(new OperateArticleSpecialAdapter.OnSpecialClickListener() {
            @Override
            public void onSpecialClick(SpecialTitleBean specialTitleBean) {
                // Opens the article list filtered by this topic's id, passing its title along.
                ArticleListActivity.launchForSpecial(getActivity(), specialTitleBean.getId(), specialTitleBean.getTitle());
            }
        });
        specialRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        specialRecycler.setAdapter(specialAdapter);
    }

    /**
     * The caller has already checked that bean.getBannerList() is non-null. The click handler
     * reads that same list, so position indexes the items passed to setPages().
     */
    private void showBanner(OperationDictionaryBean bean) {
        topBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerHolder();
            }
        }, bean.getBannerList());
        // The listener captures this bean, so each showBanner call replaces it with one that reads
        // the newest list.
        topBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only items whose isClick equals 1 open their clickUrl. Tapping any other item
                // does nothing.
                if (bean.getBannerList().get(position).getIsClick() == 1) {
                    WebActivity.start(getActivity(), "跳转链接", bean.getBannerList().get(position).getClickUrl());
                }
            }
        });
        topBanner.setPageIndicator(new int[]{R.drawable.bg_c6c6c6_2, R.drawable.bg_0aeae7_2});
    }

    private void bindViews(View rootView) {
        globalRankTitle = rootView.findViewById(R.id.global_rank_title);
        translateTitle = rootView.findViewById(R.id.translate_title);
        videoCaseTitle = rootView.findViewById(R.id.video_case_title);
        allArticleTitle = rootView.findViewById(R.id.all_article_title);
        specialRecycler = rootView.findViewById(R.id.special_rv);
        articleRecycler = rootView.findViewById(R.id.article_rv);
        topBanner = rootView.findViewById(R.id.top_banner_view);

        // All four titles share this fragment's onClick, which branches on the view id.
        globalRankTitle.setOnClickListener(this);
        translateTitle.setOnClickListener(this);
        videoCaseTitle.setOnClickListener(this);
        allArticleTitle.setOnClickListener(this);
        // The adapters are built here, during onCreateView, so they exist before a network reply
        // calls setNewData on them.
        initSpecialList();
        initArticleList();
    }

    private void requestHomeData() {
        HttpClient.post("https://api.example/app/backstageConfig/homepage", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // A null reply or empty data string leaves the screen unchanged.
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            OperationDictionaryBean homeDataBean = JSON.parseObject(response.getData(), OperationDictionaryBean.class);
                            // Each list is applied only when it is non-null, so a list missing
                            // from the reply keeps what was shown before.
                            if (homeDataBean.getBannerList() != null) {
                                showBanner(homeDataBean);
                            }
                            if (homeDataBean.getArticleList() != null) {
                                articleAdapter.setNewData(homeDataBean.getArticleList());
                            }
                            if (homeDataBean.getTopicList() != null) {
                                specialAdapter.setNewData(homeDataBean.getTopicList());
                            }
                        }
                    }

                    // Errors are ignored, and the screen keeps its last content.
                    @Override
                    public void onError(int code, String msg) {

                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Clicks less than 1000 ms after the last accepted one are dropped, and a dropped click
        // does not move lastClickTime. Example: clicks at 5000 and 5600 keep only the first, and a
        // click at 6100 passes because 1100 >= 1000.
        long currentTime = System.currentTimeMillis();
        if(currentTime - lastClickTime < 1000){
            return;
        }
        lastClickTime  = currentTime;
        switch (v.getId()) {
            case R.id.global_rank_title:
                HomeTheHostActivity.start(getActivity());
                break;
            case R.id.translate_title:
                // The translate screen opens only when the AuditUtils status is 1. Any other
                // status shows the recharge dialog from HomeMainFragment.
                if (AuditUtils.getStatus() == 1) {
                    TranslateActivity.start(getActivity());
                } else {
                    HomeMainFragment.showRechargeDialog(getActivity());
                }
                break;
            case R.id.video_case_title:
                VideoSpecialListActivity.start(getActivity());
                break;
            case R.id.all_article_title:
                ArticleListActivity.launch(getActivity());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_operate_view, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again, the data is refreshed and the banner turns every 3000 ms.
        // topBanner is null until onCreateView has run, hence the check.
        if (!hidden) {
            requestHomeData();
            if (topBanner != null) {
                topBanner.startTurning(3000);
            }
        }
    }

    /**
     * Only onPause calls stopTurning(). Hiding the fragment does not.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (topBanner != null) {
            topBanner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestHomeData();
        if (topBanner != null) {
            topBanner.startTurning(3000);
        }
    }
}
