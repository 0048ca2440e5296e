/*
 * Builds the app's home screen, wires its clicks and lists, and shows a first-run guide. The
 * content lists are filled from POST requests whose JSON data carries a "list" and a "nextId"
 * cursor. Articles and user shares page by saving the returned cursor in a field and sending it
 * with the next load-more request. Audit mode from AuditUtils hides several entries and leaves
 * only the video-case tab. Host-owned actions go out through HomeActionListener as integer ids,
 * while other clicks start activities directly and most also report an event.
 */
package com.tordabex.home.fragments;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.CommentsActivity;
import com.tordabex.home.FastOpenLoadingActivity;
import com.tordabex.home.FastOpenMainActivity;
import com.tordabex.home.HomeFileActivity;
import com.tordabex.home.HomeMainActivity;
import com.tordabex.home.HomeTheHostActivity;
import com.tordabex.home.TikTokDownloadActivity;
import com.tordabex.home.TranslateActivity;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.DisplayUtils;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.View.GuideTipView;
import com.tordabex.home.VideoListActivity;
import com.tordabex.home.VideoSpecialListActivity;
import com.tordabex.home.WebActivity;
import com.tordabex.home.adapter.HomeToolBarAdapter;
import com.tordabex.home.adapter.OperateArticleAdapter;
import com.tordabex.home.adapter.OperateVideoSpecialAdapter;
import com.tordabex.home.adapter.TabListAdapter;
import com.tordabex.home.adapter.UserShowAdapter;
import com.tordabex.home.bean.HomeToolBarBean;
import com.tordabex.home.bean.OperateArticleBean;
import com.tordabex.home.bean.TabTitleBean;
import com.tordabex.home.bean.UserShareDownBean;
import com.tordabex.home.bean.VideoSpecialBean;
import com.tordabex.home.view.decoration.SpacingDecoration;
import com.tordabex.util.EventTracker;
import com.tordabex.util.ToastUtils;
import com.wl.tkmanager.R;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances come from getInstance. onCreateView inflates the layout, and onHiddenChanged refreshes
 * the icon and visibility each time the fragment is shown again.
 */
public class HomeFragment extends Fragment implements View.OnClickListener{

    private ImageView mTopBanner;
    private ImageView tiktokToolIcon;
    private ImageView fastOpenIcon;
    private View fastOpenView;
    private View tiktokToolView;
    private View downloadVideoView;
    private View userRankView;
    private View hotIcon;
    private View runTiktokEnter;


    private TextView fileTitle;
    private TextView fileTitleAudit;

    /**
     * Set by getInstance or setActionListener. Every click that calls onAction needs it to be
     * non-null.
     */
    private HomeActionListener actionListener;

    /**
     * One shared instance, created on the first getInstance call and reused until it is destroyed
     * with its screen.
     */
    private static HomeFragment mHomeFragment;
    private RecyclerView tabRecycler;
    private RecyclerView videoSpecialRecycler;
    private RecyclerView operationCourseRecycler;
    private RecyclerView toolBarRecycler;
    private RecyclerView userShareRecycler;
    private TabListAdapter mTabAdapter;
    private OperateVideoSpecialAdapter mVideoSpecialAdapter;
    private OperateArticleAdapter mArticleAdapter;
    private HomeToolBarAdapter toolBarAdapter;
    private UserShowAdapter userShowAdapter;

    /**
     * Cursor sent as nextId when loading articles. 0 asks for the first page, so the response
     * replaces the list; any other value appends. A tab switch resets it to 0, and an end-of-data
     * response leaves it unchanged.
     */
    private long nextArticleId = 0;
    /**
     * Same cursor scheme as nextArticleId, but for the user-share list loaded by loadUserShares.
     */
    private long nextShareId = 0;

    /**
     * Needs userShareRecycler and operationCourseRecycler already looked up, because audit mode
     * hides them here. initViews does that before setupLists.
     */
    private void initTabList() {
        mTabAdapter = new TabListAdapter();
        mTabAdapter.setListener(new TabListAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Clears every tab before marking the clicked one, so exactly one tab stays
                // selected and notifyDataSetChanged redraws them all.
                for (int i = 0; i < mTabAdapter.getData().size(); i++) {
                    mTabAdapter.getData().get(i).setSelect(false);
                }
                mTabAdapter.getData().get(position).setSelect(true);
                mTabAdapter.notifyDataSetChanged();

                if (AuditUtils.isAuditMode()) {
                    switchTabAudit(position);
                } else {
                    switchTabLegacy(position);
                }

            }
        });
        tabRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tabRecycler.setAdapter(mTabAdapter);
        tabRecycler.addItemDecoration(new SpacingDecoration(35));

        // 添加 Tab 数据
        List<TabTitleBean> tabs = new ArrayList<>();
        // In audit mode the article and share lists are also hidden, because only the video tab
        // can bring a list into view.
        if (AuditUtils.isAuditMode()) {
            tabs.add(new TabTitleBean("视频案例", true));
            userShareRecycler.setVisibility(View.GONE);
            operationCourseRecycler.setVisibility(View.GONE);
        } else {
            tabs.add(new TabTitleBean("视频案例", true));
        }

        mTabAdapter.setNewData(tabs);
    }

    private List<HomeToolBarBean> getToolBarData() {
        List<HomeToolBarBean> list = new ArrayList<>();
        AuditUtils.isAuditMode();
        return list;
    }

    /**
     * Shows one of the three lists, hides the other two, loads data for it and reports that tab's
     * event. For position 1, nextArticleId becomes 0 first, so loadArticles replaces the list
     * rather than appending to the old one. Positions other than 0, 1 and 2 change nothing.
     */
    private void switchTabLegacy(int position) {

        switch (position) {
            case 0:
                videoSpecialRecycler.setVisibility(View.VISIBLE);
                operationCourseRecycler.setVisibility(View.GONE);
                userShareRecycler.setVisibility(View.GONE);
                loadVideoSpecials();
                EventReporter.reportTalkingDataEvent(getContext(), "200009", "视频案例");
                break;
            case 1:
                videoSpecialRecycler.setVisibility(View.GONE);
                operationCourseRecycler.setVisibility(View.VISIBLE);
                userShareRecycler.setVisibility(View.GONE);
                nextArticleId = 0;
                loadArticles();
                EventReporter.reportTalkingDataEvent(getContext(), "200010", "运营教程");
                break;
            case 2:
                videoSpecialRecycler.setVisibility(View.GONE);
                operationCourseRecycler.setVisibility(View.GONE);
                userShareRecycler.setVisibility(View.VISIBLE);
                nextShareId = 0;
                loadUserShares();
                EventReporter.reportTalkingDataEvent(getContext(), "200011", "用户动态");
                break;
        }
    }

    /**
     * Audit variant: only position 0 does anything, with the same effect as in switchTabLegacy.
     */
    private void switchTabAudit(int position) {
        switch (position) {
            case 0:
                videoSpecialRecycler.setVisibility(View.VISIBLE);
                operationCourseRecycler.setVisibility(View.GONE);
                userShareRecycler.setVisibility(View.GONE);
                loadVideoSpecials();
                EventReporter.reportTalkingDataEvent(getContext(), "200009", "视频案例");
                break;
        }
    }

    /**
     * Two-column grid of video categories. A click opens the video list for that item's id. Loads
     * and reports once at setup, so the default tab is filled without a click.
     */
    private void initVideoSpecialList() {
        mVideoSpecialAdapter = new OperateVideoSpecialAdapter();
        mVideoSpecialAdapter.setOnVideoSpecialClickListener(new OperateVideoSpecialAdapter.OnVideoSpecialClickListener() {
            @Override
            public void onVideoSpecialClick(VideoSpecialBean bean) {
                VideoListActivity.start(getActivity(), bean.getId());
            }
        });
        videoSpecialRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        videoSpecialRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Arguments are left, top, right, bottom, so each cell gets 15dp above it and 15dp
                // to its right, converted to pixels for the current screen.
                outRect.set(0, DisplayUtils.dipToPx(getActivity(), 15), DisplayUtils.dipToPx(getActivity(), 15), 0);
            }
        });
        videoSpecialRecycler.setAdapter(mVideoSpecialAdapter);
        loadVideoSpecials();
        EventReporter.reportTalkingDataEvent(getContext(), "200009", "视频案例");
    }

    /**
     * A tapped URL opens the download screen with that URL, and a comment tap opens comments for
     * the item's id. Nothing is loaded here: the list first fills when tab 2 is selected, and
     * load-more then sends the stored nextShareId.
     */
    private void initUserShareList() {
        userShowAdapter = new UserShowAdapter();
        userShowAdapter.setListener(new UserShowAdapter.OnUserShareListener() {
            @Override
            public void onUrlClick(String url) {
                TikTokDownloadActivity.startWithUrl(getActivity(), url);
            }

            @Override
            public void onCommentClick(UserShareDownBean bean) {
                CommentsActivity.start(getActivity(), bean.getId());
            }
        });
        userShareRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        userShareRecycler.setAdapter(userShowAdapter);
        userShowAdapter.setOnLoadMoreListener(() -> loadUserShares(), userShareRecycler);
    }

    /**
     * A click records an event and opens the article's URL in a web screen titled with the
     * article's title. Like the share list, it fills only when tab 1 is selected and then pages
     * through load-more.
     */
    private void initArticleList() {
        mArticleAdapter = new OperateArticleAdapter(R.layout.operate_article_item);
        mArticleAdapter.setOnArticleClickListener(new OperateArticleAdapter.OnArticleClickListener() {
            @Override
            public void onArticleClick(OperateArticleBean articleBean) {
                EventTracker.track(getContext(), "10007005");
                WebActivity.start(getActivity(), articleBean.getTitle(), articleBean.getArticleUrl());
            }
        });
        operationCourseRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        operationCourseRecycler.setAdapter(mArticleAdapter);
        mArticleAdapter.setOnLoadMoreListener(() -> loadArticles(), operationCourseRecycler);

    }

    /**
     * All of these use views found in initViews, so they must run after it. initTabList runs first
     * because it may hide recyclers that the later steps configure.
     */
    private void setupLists() {
        initTabList();
        initVideoSpecialList();
        initArticleList();
        initUserShareList();
        initToolBar();
    }

    /**
     * Four-column tool grid. A click is routed by the tool's funName through handleToolClick. Data
     * is set only when getToolBarData returns a non-empty list.
     */
    private void initToolBar() {
        toolBarAdapter = new HomeToolBarAdapter(R.layout.home_tool_bar_item);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        toolBarRecycler.setLayoutManager(layoutManager);
        toolBarRecycler.setAdapter(toolBarAdapter);
        toolBarAdapter.setOnToolClickListener(new HomeToolBarAdapter.OnToolClickListener() {
            @Override
            public void onToolClick(HomeToolBarBean tool) {
                handleToolClick(tool.getFunName());
            }
        });

        if (getToolBarData() != null && getToolBarData().size() > 0) {
            toolBarAdapter.setNewData(getToolBarData());
        }
    }

    /**
     * Matches on display names, so funName must be non-null and the listener must be set. Names
     * not listed do nothing. The first two branches differ only in the action id, the value
     * written to AppConstants.seaTreasureTab, and the event.
     */
    private void handleToolClick(String funName) {
        if (funName.equals("运营教程")) {
            actionListener.onAction(1);
            AppConstants.seaTreasureTab = 200000001;
            EventReporter.reportTalkingDataEvent(getContext(), "200005", "出海宝典");
        } else if (funName.equals("视频剪辑")) {
            actionListener.onAction(2);
            AppConstants.seaTreasureTab = 200000002;
            EventReporter.reportTalkingDataEvent(getContext(), "200006", "视频剪辑");
        } else if (funName.equals("博主榜单")) {
            HomeTheHostActivity.start(getActivity());
            EventReporter.reportTalkingDataEvent(getContext(), "200007", "博主榜单");
        } else if (funName.equals("文件")) {
            HomeFileActivity.start(getActivity());
            EventReporter.reportTalkingDataEvent(getContext(), "200008", "文件");
        } else if (funName.equals("出海学堂")) {
            actionListener.onAction(1);
        }
    }

    /**
     * Posts {"nextId": nextArticleId} as JSON. Trace: with cursor 0, a response with nextId 37 and
     * a list calls setNewData and stores 37. The next scroll posts 37, appends, and calls
     * loadMoreComplete. A later response with nextId 0 shows "all loaded" and ends load-more.
     */
    private void loadArticles() {

        Map<String, Long> params = new HashMap<>();
        params.put("nextId", nextArticleId);

        String url = "https://api.service.example/app/backstageConfig/allArticleList";

        HttpClient.post(url, JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null) {
                    String jsonData = response.getData();
                    if (!TextUtils.isEmpty(jsonData)) {

                        JSONObject jsonObject = JSON.parseObject(jsonData);
                        // fastjson's getLongValue reads a missing key as 0, so a response without
                        // nextId is treated as the last page.
                        long nextId = jsonObject.getLongValue("nextId");

                        // A missing or empty list skips the adapter update, but nextId is still
                        // handled below, so an empty last page still ends load-more.
                        if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                            List<OperateArticleBean> list = JSON.parseArray(jsonObject.getString("list"), OperateArticleBean.class);

                            // Tests the cursor sent with this request, because the field is only
                            // advanced further down, after the data is placed.
                            if (nextArticleId == 0) {
                                mArticleAdapter.setNewData(list);
                            } else {
                                mArticleAdapter.addData(list);
                                mArticleAdapter.loadMoreComplete();
                            }
                        }

                        // nextId 0 ends paging and keeps the old cursor. Because the tab switch
                        // resets it, the next visit still starts from the first page.
                        if (nextId == 0) {
                            ToastUtils.show("已加载全部");
                            mArticleAdapter.loadMoreEnd(true);
                        } else {
                            nextArticleId = nextId;
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // Only a toast. The cursor is unchanged, so the next load-more asks for the same
                // page again.
                ToastUtils.show("请求文章列表出错");
            }
        }));
    }

    /**
     * Same flow as loadArticles, applied to the share list and the nextShareId cursor, with its
     * own error toast.
     */
    private void loadUserShares() {

        Map<String, Long> params = new HashMap<>();
        params.put("nextId", nextShareId);

        String url = "https://api.service.example/app/socialUpdates/list";
        HttpClient.post(url, JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null) {
                    String jsonData = response.getData();

                    if (!TextUtils.isEmpty(jsonData)) {

                        JSONObject jsonObject = JSON.parseObject(jsonData);
                        long nextId = jsonObject.getLongValue("nextId");

                        if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                            List<UserShareDownBean> list = JSON.parseArray(jsonObject.getString("list"), UserShareDownBean.class);
                            // As with articles, 0 means this was a first-page request, so the list
                            // is replaced and no load-more completion is signalled.
                            if (nextShareId == 0) {
                                userShowAdapter.setNewData(list);
                            } else {
                                userShowAdapter.addData(list);
                                userShowAdapter.loadMoreComplete();
                            }
                        }
                        if (nextId == 0) {
                            ToastUtils.show("已加载全部");
                            userShowAdapter.loadMoreEnd(true);
                        } else {
                            nextShareId = nextId;
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                ToastUtils.show("请求用户下载地址出错");
            }
        }));
    }

    /**
     * Creates the shared instance only when none exists. The listener is replaced on every call,
     * so actions go to the most recent caller's listener.
     */
    public static HomeFragment getInstance(HomeActionListener actionListener) {
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        mHomeFragment.setActionListener(actionListener);
        return mHomeFragment;
    }


    /**
     * Always sends nextId 0 and replaces the whole grid, so there is no paging here. The result is
     * written straight to the adapter, and a failed request leaves the grid as it was.
     */
    private void loadVideoSpecials() {


        Map<String, Integer> params = new HashMap<>();
        params.put("nextId", 0);

        String url = "https://api.service.example/app/backstageConfig/videoCategoryList";
        HttpClient.post(url, JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null) {
                    String jsonData = response.getData();

                    if (!TextUtils.isEmpty(jsonData)) {

                        JSONObject jsonObject = JSON.parseObject(jsonData);
                        String data = jsonObject.getString("list");
                        List<VideoSpecialBean> list = JSON.parseArray(data, VideoSpecialBean.class);
                        mVideoSpecialAdapter.setNewData(list);

                    }

                }
            }

            @Override
            public void onError(int errorCode, String errorInfo) {

            }
        }));

    }

    /**
     * Looks up every view the other methods use, then binds clicks, builds the lists and applies
     * visibility in that order, since each step reads these fields.
     */
    private void initViews(View view) {
        tabRecycler = view.findViewById(R.id.tab_view);
        videoSpecialRecycler = view.findViewById(R.id.video_special_rv);
        operationCourseRecycler = view.findViewById(R.id.operation_course_rv);
        userShareRecycler = view.findViewById(R.id.user_share_rv);
        tiktokToolIcon = view.findViewById(R.id.tiktok_tool_icon);
        fastOpenIcon = view.findViewById(R.id.fast_open_icon);
        fileTitleAudit = view.findViewById(R.id.file_title_audit);
        tiktokToolView = view.findViewById(R.id.tiktok_tool_view);
        fastOpenView = view.findViewById(R.id.fast_open_view);
        hotIcon = view.findViewById(R.id.ic_hot);
        fileTitle = view.findViewById(R.id.file_title);
        runTiktokEnter = view.findViewById(R.id.run_tiktok_enter);

        toolBarRecycler = view.findViewById(R.id.tool_bar_rv);
        mTopBanner = view.findViewById(R.id.top_banner);

        userRankView = view.findViewById(R.id.user_rank);
        downloadVideoView = view.findViewById(R.id.download_video);

        mTopBanner.setImageResource(R.drawable.new_home_top_fast_open_banner);

        // The hot badge defaults to shown. The fast_open_view click writes false, which hides it
        // from then on.
        boolean showFastHotIcon = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean("flag_show_fast_hot_icon", true);
        hotIcon.setVisibility(showFastHotIcon ? View.VISIBLE : View.GONE);

        ImageLoader.loadGif(getContext(), tiktokToolIcon, R.drawable.tk_tool_gif, 1);
        bindClickListeners(view);
        setupLists();
        updateVisibility();

    }

    /**
     * Runs at setup and again each time the fragment is shown, so a change in audit state takes
     * effect on the next show. In audit mode fileTitle is INVISIBLE rather than GONE, so it keeps
     * its space in the layout. Outside audit mode only the fast-open tile, the file title and the
     * run entry are visible.
     */
    private void updateVisibility() {
        if (AuditUtils.isAuditMode()) { // 审核中状态
            fileTitleAudit.setVisibility(View.GONE);
            tiktokToolView.setVisibility(View.GONE);
            fastOpenView.setVisibility(View.GONE);
            fileTitle.setVisibility(View.INVISIBLE);
            runTiktokEnter.setVisibility(View.GONE);
            userRankView.setVisibility(View.GONE);
            downloadVideoView.setVisibility(View.GONE);
        } else {
            fileTitleAudit.setVisibility(View.GONE);
            tiktokToolView.setVisibility(View.GONE);
            fastOpenView.setVisibility(View.VISIBLE);
            downloadVideoView.setVisibility(View.GONE);
            fileTitle.setVisibility(View.VISIBLE);
            runTiktokEnter.setVisibility(View.VISIBLE);
            userRankView.setVisibility(View.GONE);
        }
    }

    /**
     * Every listed id is routed to onClick. Each id must exist in the inflated layout, because a
     * null from findViewById would throw here.
     */
    private void bindClickListeners(View root) {
        root.findViewById(R.id.video_banner_view).setOnClickListener(this);
        root.findViewById(R.id.top_banner).setOnClickListener(this);
        root.findViewById(R.id.tiktok_tool_view).setOnClickListener(this);
        root.findViewById(R.id.fast_open_view).setOnClickListener(this);
        root.findViewById(R.id.download_video).setOnClickListener(this);
        root.findViewById(R.id.video_case).setOnClickListener(this);
        root.findViewById(R.id.blog_star).setOnClickListener(this);
        root.findViewById(R.id.translate_title).setOnClickListener(this);
        root.findViewById(R.id.operation_title).setOnClickListener(this);
        root.findViewById(R.id.edit_video).setOnClickListener(this);
        root.findViewById(R.id.user_rank).setOnClickListener(this);
        root.findViewById(R.id.file_title).setOnClickListener(this);
        root.findViewById(R.id.file_title_audit).setOnClickListener(this);
    }

    public void setActionListener(HomeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Skipped in audit mode and once the main-guide flag is false. Each page's "next" button moves
     * on with a zero-based showPage index, so showPage(1) opens the second page.
     */
    private void showGuide(View view) {
        if (AuditUtils.isAuditMode()) {
            return;
        }
        boolean isShow = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean("flag_show_main_user_guide", true);
        if (!isShow) {
            return;
        }

        // Also the first page's highlight, and the fallback target when the activity has no course
        // view.
        View fastOpenEntry = view.findViewById(R.id.fast_open_view);
        // Looked up in the activity, not the fragment layout, because this target lies outside it.
        // getActivity() must be non-null here. A shell without it (NewMainActivity) highlights the
        // fast-open tile instead.
        View operationTitle = getActivity().findViewById(R.id.iv_course);
        if (operationTitle == null) operationTitle = fastOpenEntry;
        View blogStar = view.findViewById(R.id.blog_star);
        View videoEdit = view.findViewById(R.id.edit_video);
        View translate = view.findViewById(R.id.translate_title);

        GuideTipView guideFastOpen = new GuideTipView(R.layout.view_guide_fast_open_main_1, Gravity.BOTTOM, 10);
        guideFastOpen.setListener((guideView, controller) -> {
            guideView.findViewById(R.id.tv_guide_next).setOnClickListener(v -> controller.showPage(1));
        });

        GuideTipView guideBlogStar = new GuideTipView(R.layout.view_guide_fast_open_main_2, Gravity.BOTTOM, 10);
        guideBlogStar.setListener((guideView, controller) -> {
            guideView.findViewById(R.id.tv_guide_next).setOnClickListener(v -> controller.showPage(2));
        });

        // 视频剪辑引导
        GuideTipView guideVideoEdit = new GuideTipView(R.layout.view_guide_fast_open_main_3, Gravity.BOTTOM, 10);
        guideVideoEdit.setListener((guideView, controller) -> {
            guideView.findViewById(R.id.tv_guide_next).setOnClickListener(v -> controller.showPage(3));
        });

        GuideTipView guideTranslate = new GuideTipView(R.layout.view_guide_fast_open_main_4, Gravity.BOTTOM, 10);
        guideTranslate.setListener((guideView, controller) -> {
            guideView.findViewById(R.id.tv_guide_next).setOnClickListener(v -> {

                // Members, with status 1, end the guide here. Everyone else goes on to the fifth
                // page, which highlights the course entry and offers fast open.
                if (AuditUtils.getMemberStatus() != 1) {
                    controller.showPage(4);
                } else {
                    controller.remove();
                }

                // The main-guide flag is cleared only when this button is pressed. Until then the
                // guide is built again on every onCreateView.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean("flag_show_main_user_guide", false).apply();
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean("flag_show_recharge_user_guide", false).apply();
                EventReporter.reportTalkingDataEvent(getContext(), "101001", "完成新手引导");
            });
        });


        com.app.hubert.guide.core.Builder builder = com.app.hubert.guide.NewbieGuide.with(this);
        builder.setLabel("mainGuide");

        GuidePage option1 = GuidePage.newInstance();
        option1.setEverywhereCancelable(false);
        option1.addHighLight(fastOpenEntry, HighLight.Shape.ROUND_RECTANGLE, 15, guideFastOpen);
        // A second highlight on the same page, shown without a tip view.
        option1.addHighLight(operationTitle, HighLight.Shape.ROUND_RECTANGLE, 40);
        builder.addGuidePage(option1);

        GuidePage option2 = GuidePage.newInstance();
        option2.setEverywhereCancelable(false);
        option2.addHighLight(blogStar, HighLight.Shape.ROUND_RECTANGLE, 15, guideBlogStar);
        builder.addGuidePage(option2);

        GuidePage option3 = GuidePage.newInstance();
        option3.setEverywhereCancelable(false);
        option3.addHighLight(videoEdit, HighLight.Shape.RECTANGLE, 15, guideVideoEdit);
        builder.addGuidePage(option3);

        GuidePage option4 = GuidePage.newInstance();
        option4.setEverywhereCancelable(false);
        option4.addHighLight(translate, HighLight.Shape.ROUND_RECTANGLE, 15, guideTranslate);
        builder.addGuidePage(option4);

        GuidePage option5 = GuidePage.newInstance();
        option5.setEverywhereCancelable(false);
        option5.addHighLight(operationTitle, HighLight.Shape.ROUND_RECTANGLE, 40);
        option5.setLayoutRes(R.layout.view_guide_fast_open_main_5);
        // The last page's button removes the guide, then opens fast open through the same path as
        // the tiles and reports that event.
        option5.setOnLayoutInflatedListener((guideView, controller) -> {
            ImageLoader.loadImage(getContext(), guideView.findViewById(R.id.click_tip), R.drawable.click_tip);
            guideView.findViewById(R.id.tv_guide_next).setOnClickListener(v -> {
                controller.remove();
                openFastOpen();
                EventReporter.reportTalkingDataEvent(getContext(), "101002", "点击底部快速启动");
            });
        });
        builder.addGuidePage(option5);


        // alwaysShow makes the library show the guide every time it is called. Showing it once is
        // controlled by the preference flag checked above.
        builder.alwaysShow(true);
        builder.show();
    }

    /**
     * Ids handled here are the ones bound in bindClickListeners, and other ids do nothing.
     * user_rank and blog_star share one branch and one event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_rank:
            case R.id.blog_star:
                HomeTheHostActivity.start(getActivity());
                EventReporter.reportTalkingDataEvent(getContext(), "200007", "博主榜单");
                break;

            case R.id.download_video:
                TikTokDownloadActivity.launch(getActivity());
                EventReporter.reportTalkingDataEvent(getContext(), "200002", "视频下载");
                break;

            case R.id.edit_video:
                // Sends action 2 without setting seaTreasureTab, unlike the matching branch in
                // handleToolClick.
                actionListener.onAction(2);
                EventReporter.reportTalkingDataEvent(getContext(), "200006", "视频剪辑");
                break;

            case R.id.operation_title:
                actionListener.onAction(1);
                EventReporter.reportTalkingDataEvent(getContext(), "200005", "出海宝典");
                break;

            case R.id.video_banner_view:
                VideoSpecialListActivity.start(getActivity());
                EventReporter.reportTalkingDataEvent(getContext(), "200012", "顶部banner");
                break;

            // Outside audit mode the host handles it as action 4. In audit mode the video list
            // screen opens directly. The same event is reported either way.
            case R.id.video_case:
                if (!AuditUtils.isAuditMode()) {
                    actionListener.onAction(4);
                } else {
                    VideoSpecialListActivity.start(getActivity());
                }
                EventReporter.reportTalkingDataEvent(getContext(), "200003", "视频案例");
                break;

            case R.id.translate_title:
                // Reported before the membership check, so it is counted even when non-members
                // only get the recharge dialog and return early.
                EventReporter.reportTalkingDataEvent(getContext(), "200004", "智能翻译");

                if (AuditUtils.getMemberStatus() != 1) {
                    HomeMainFragment.showRechargeDialog(getActivity());
                    return;
                }
                TranslateActivity.start(getActivity());
                break;

            // The hot badge is hidden at once and the stored flag keeps it hidden later.
            case R.id.fast_open_view:
                openFastOpen();
                hotIcon.setVisibility(View.GONE);

                // Stops the icon's animation only when Glide has loaded it as a GifDrawable. A
                // static drawable or no drawable is left as it is.
                Drawable gifDrawable = fastOpenIcon.getDrawable();
                if (gifDrawable != null) {
                    if (gifDrawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable)
                        ((com.bumptech.glide.load.resource.gif.GifDrawable) gifDrawable).stop();
                }

                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean("flag_show_fast_hot_icon", false).apply();
                EventReporter.reportTalkingDataEvent(getContext(), "101003", "点击功能区快速启动");
                break;

            case R.id.file_title:
                HomeFileActivity.start(getActivity());
                EventReporter.reportTalkingDataEvent(getContext(), "200008", "文件");
                break;

            case R.id.file_title_audit:
                HomeFileActivity.start(getActivity());
                EventReporter.reportTalkingDataEvent(getContext(), "200008", "文件");
                break;

            case R.id.tiktok_tool_view:
                // If the home-main screen is enabled it opens directly. Otherwise the host gets
                // action 3.
                if (AuditUtils.isHomeMainEnabled()) {
                    HomeMainActivity.start(getActivity());
                } else {
                    actionListener.onAction(3);
                }
                EventReporter.reportTalkingDataEvent(getContext(), "200001", "tiktok工具");
                break;

            // Like fast_open_view, but the hot badge and its flag are left alone.
            case R.id.top_banner:
                openFastOpen();
                EventReporter.reportTalkingDataEvent(getContext(), "101004", "点击中间banne快速启动");
                break;
        }
    }

    /** 快速启动: the FastOpenMainActivity host's own; the other shells open the free loading screen. */
    private void openFastOpen() {
        // The host is checked on every call, so the same fragment behaves correctly in either kind
        // of activity.
        if (getActivity() instanceof FastOpenMainActivity) {
            ((FastOpenMainActivity) getActivity()).openFastOpen();
        } else {
            FastOpenLoadingActivity.startFree(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next screen gets a new fragment instead of this one with its old views and context.
        if (mHomeFragment == this) {
            mHomeFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Everything is rebuilt on each call: views, lists and the first page of video categories.
        // showGuide must come after initViews, because it finds its targets in this new layout.
        View view = inflater.inflate(R.layout.fragment_new_home_main, container, false);
        initViews(view);
        showGuide(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Animated while the hot flag is still true. After the fast-open tile has been
            // clicked, the same resource is loaded as a still image.
            if (PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getBoolean("flag_show_fast_hot_icon", true)) {
                ImageLoader.loadGif(getContext(), fastOpenIcon, R.drawable.ic_open_fast, 1);
            } else {
                ImageLoader.loadImage(getContext(), fastOpenIcon, R.drawable.ic_open_fast);
            }
            updateVisibility();
        }
    }

    /**
     * Ids sent in this class: 1 from the tutorial and academy entries, 2 from video editing, 3
     * from the tool tile when home-main is disabled, and 4 from video cases outside audit mode.
     * The host decides what each id does.
     */
    public interface HomeActionListener {
        void onAction(int id);
    }

}
