/*
 * Hosts the home video screen, with a two-column grid of the presenter's watermark actions and a
 * second grid of four video tools. Grid and tool taps first make sure storage write permission is
 * granted, then open a video picker. The picked file comes back through onActivityResult and goes
 * to the presenter. The presenter answers through showFiles or showVideo, which open the next
 * screen. toolMode and actionType are set before the picker opens and read when the presenter
 * answers, so the picker result is interpreted according to whichever tap came last.
 */
package com.tordabex.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.util.ToastUtils;
import com.tordabex.home.AddLogoActivity;
import com.tordabex.home.CropActivity;
import com.tordabex.home.DeleteLogoActivity;
import com.tordabex.home.FrontCoverVideoActivity;
import com.tordabex.home.HomeFileActivity;
import com.tordabex.home.MirrorVideoActivity;
import com.tordabex.home.NeedPermissionActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.ReverseVideoActivity;
import com.tordabex.home.SpinVideoActivity;
import com.tordabex.home.TikTokDownloadActivity;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.Utils.GlideImageLoader;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.adapter.HomeVideoAdapter;
import com.tordabex.home.adapter.VideoOtherToolsAdapter;
import com.tordabex.home.bean.HomeVideoBean;
import com.tordabex.home.bean.VideoOtherToolsBean;
import com.tordabex.home.callback.FileListView;
import com.tordabex.home.dialog.ConfirmDialog;
import com.tordabex.home.dialog.VipJoinDialog;
import com.tordabex.home.presenter.WatermarkPresenter;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.wl.tkmanager.R;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import per.goweii.actionbarex.ActionBarEx;

/**
 * @Decription: 首页视频模块
 */
public class HomeVideoFragment extends PresenterFragment<WatermarkPresenter> implements FileListView {
    /**
     * Shared object handed out by getInstance; onDestroy clears it only if it still points at this
     * fragment.
     */
    private static HomeVideoFragment instance;
    private RecyclerView videoRecycler;
    private HomeVideoAdapter videoAdapter;
    private ActionBarEx actionBar;
    private RelativeLayout vipEntryLayout;
    private RelativeLayout vipLayout;
    private RelativeLayout nonVipLayout;
    private RecyclerView toolsRecycler;
    private VideoOtherToolsAdapter toolsAdapter;
    /**
     * Which flow the next picked video belongs to: 0 for the home grid actions, -1 for changing
     * the cover, 1 mirror, 2 reverse playback, 3 rotation. processVideo, showFiles and showVideo
     * all branch on it, so a new tool needs its value handled in all three.
     */
    private int toolMode; //视频工具
    /**
     * Item type from presenter.getItemType for the tapped grid entry, kept so that showFiles can
     * choose AddLogoActivity (1), DeleteLogoActivity (2) or CropActivity (3) after the thumbnails
     * are ready.
     */
    private int actionType; //首页视频功能
    /**
     * Request code passed to the picker; onActivityResult ignores any result whose code differs
     * from this field.
     */
    int requestCode = 1000;

    /**
     * Opens the picker at once if permission is held; otherwise it shows the explanation screen,
     * and only its onGranted goes on to the system prompt. A system denial shows a toast, and
     * cancelling the explanation does nothing, so the picker does not open in either case.
     */
    private void requestStoragePermission() {
        if (PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            openVideoPicker();
        } else {
            NeedPermissionActivity.start(getActivity(), 2, new NeedPermissionActivity.PermissionCallback() {

                @Override
                public void onGranted() {
                    XXPermissions request = XXPermissions.with(getContext());
                    request.permission("android.permission.WRITE_EXTERNAL_STORAGE");
                    request.request(new OnPermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            ToastUtils.show("请先设置读写权限");
                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean doNotAskAgain) {
                            openVideoPicker();
                        }
                    });

                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * The VIP entry is hidden during audit; vipState 1 shows the member layout and any other value
     * the non-member one. INVISIBLE is used instead of GONE so the hidden layout keeps its space.
     */
    private void refreshVipVisibility() {
        vipEntryLayout.setVisibility(AuditUtils.isAuditing() ? View.GONE : View.VISIBLE);
        vipLayout.setVisibility(AuditUtils.getVipState() == 1 ? View.VISIBLE : View.INVISIBLE);
        nonVipLayout.setVisibility(AuditUtils.getVipState() == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The loader is initialised with a Glide-based loader on every call, before the picker starts.
     * Because the picker is started from this fragment, its result arrives in this fragment's
     * onActivityResult.
     */
    private void openVideoPicker() {
        BoxingMediaLoader mediaLoader = BoxingMediaLoader.getInstance();
        mediaLoader.init(new GlideImageLoader());
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.VIDEO); // 视频模式
        config.withVideoDurationRes(R.drawable.view_video_progress_play_btn); // 替换播放按钮样式
        Boxing boxing = Boxing.of(config);
        boxing.withIntent(getContext(), BoxingActivity.class);
        boxing.start(this, requestCode);
    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call
     * until that fragment is destroyed with its screen.
     */
    public static HomeVideoFragment getInstance() {
        if (instance == null) {
            instance = new HomeVideoFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next screen gets a new fragment instead of this one with its old views and context.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Grid taps go through ItemClickListener, which checks permission before calling
     * handleVideoAction with the tapped position.
     */
    private void initVideoList() {
        videoAdapter = new HomeVideoAdapter(R.layout.item_home);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        videoRecycler.setLayoutManager(gridLayoutManager);
        videoRecycler.setAdapter(videoAdapter);
        videoAdapter.setOnVideoClickListener(new ItemClickListener(this));
        videoAdapter.setNewData(presenter.getWatermarkList());
    }

    /**
     * Join opens the recharge screen; closing the dialog does nothing.
     */
    private void showRechargeDialog() {
        VipJoinDialog joinDialog = new VipJoinDialog(getContext());
        joinDialog.setListener(new VipJoinDialog.VipDialogListener() {
            @Override
            public void onJoin() {
                Intent intent = new Intent(getContext(), RechargeActivity.class);
                getContext().startActivity(intent);
            }

            @Override
            public void onClose() {

            }
        });
        joinDialog.show();
    }

    /**
     * Loading stays up until showFiles dismisses it. Modes 0 and -1 extract thumbnails into the
     * cache "thumb" folder using the duration. Modes 1–3 go through addKeyFrames instead.
     */
    private void processVideo(String path, int duration) {
        showLoading(true);
        // A negative mode is the cover change (-1), which needs the duration-based thumbnails like
        // the home actions; modes 1 to 3 take the key-frame path and end in showVideo.
        if (toolMode == 0 || toolMode < 0) {  //首页
            presenter.extractThumbnails(path, getActivity().getCacheDir() + "/thumb/", duration);
        } else { //更多工具
            presenter.addKeyFrames(path, getActivity().getCacheDir() + "/thumb/");
        }
    }

    private void initOtherTools() {
        // Each label is also the key matched in onToolClick, so renaming an entry here means
        // changing the matching equals check below.
        List<VideoOtherToolsBean> otherToolsBeans = new ArrayList<>();
        otherToolsBeans.add(new VideoOtherToolsBean("视频镜像", R.drawable.ic_main_mirror_icon));
        otherToolsBeans.add(new VideoOtherToolsBean("更改封面", R.drawable.ic_main_front_cover_icon));
        otherToolsBeans.add(new VideoOtherToolsBean("视频倒放", R.drawable.ic_main_reverse_video_icon));
        otherToolsBeans.add(new VideoOtherToolsBean("视频旋转", R.drawable.ic_main_spin_icon));

        toolsAdapter = new VideoOtherToolsAdapter(R.layout.video_other_tools_item);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        toolsRecycler.setLayoutManager(manager);
        toolsRecycler.setAdapter(toolsAdapter);

        toolsAdapter.setListener(new VideoOtherToolsAdapter.OnToolClickListener() {
            @Override
            public void onToolClick(String name) {
                if (name.equals("视频镜像")) {
                    toolMode = 1;
                    requestStoragePermission();
                    EventReporter.reportTalkingDataEvent(getContext(), "306005", "视频镜像");
                } else if (name.equals("更改封面")) {
                    toolMode = -1;
                    requestStoragePermission();
                    EventReporter.reportTalkingDataEvent(getContext(), "306006", "更改封面");
                } else if (name.equals("视频倒放")) {
                    toolMode = 2;
                    requestStoragePermission();
                    EventReporter.reportTalkingDataEvent(getContext(), "306007", "视频倒放");
                } else if (name.equals("视频旋转")) {
                    toolMode = 3;
                    requestStoragePermission();
                    EventReporter.reportTalkingDataEvent(getContext(), "306008", "视频旋转");
                }
            }
        });
        toolsAdapter.setNewData(otherToolsBeans);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The recyclers must be looked up before initVideoList and initOtherTools, which use those
        // fields.
        View view = inflater.inflate(R.layout.fragment_home_video, null);
        videoRecycler = view.findViewById(R.id.gv_home);
        vipLayout = view.findViewById(R.id.home_is_vip_layout);
        nonVipLayout = view.findViewById(R.id.home_not_vip_layout);
        toolsRecycler = view.findViewById(R.id.other_tools_recycle);

        actionBar = view.findViewById(R.id.action_bar);
        actionBar.setVisibility(View.VISIBLE);
        initVideoList();
        initOtherTools();

        vipEntryLayout = view.findViewById(R.id.rl_vip);
        vipEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members get no response from this tap; every other vipState value opens the join
                // dialog.
                if (AuditUtils.getVipState() != 1) {
                    showRechargeDialog();
                }
            }
        });
        actionBar.getView(R.id.right_bar).setOnClickListener(v -> {
            HomeFileActivity.start(getActivity());
            EventReporter.reportTalkingDataEvent(getContext(), "306009", "文件");
        });
        return view;
    }

    /**
     * Package-private so ItemClickListener can call it once permission is granted. Resetting
     * toolMode to 0 makes showFiles use actionType instead of a tool. Types 1 to 3 open the
     * picker; type 4 never does, and any other type only updates the two fields.
     */
    final void handleVideoAction(int position) {
        toolMode = 0;
        actionType = presenter.getItemType(position);
        switch (actionType) {
            case 1: //添加水印
                openVideoPicker();
                EventReporter.reportTalkingDataEvent(getContext(), "306004", "视频加水印");
                break;
            case 2: //去除水印
                openVideoPicker();
                EventReporter.reportTalkingDataEvent(getContext(), "306002", "视频去水印");
                break;
            case 3: //裁剪
                openVideoPicker();
                EventReporter.reportTalkingDataEvent(getContext(), "306003", "自动裁剪");
                break;
            case 4: //无水印下载
                EventReporter.reportTalkingDataEvent(getContext(), "306001", "无水印下载");
                //取消tiktok展示热
                HomeVideoBean videoBean = videoAdapter.getData().get(0);
                videoBean.isShowHotIcon = false;
                videoAdapter.notifyDataSetChanged();
                SPUtils.getInstance().put(AppConstants.videoTiktokWatermarkKey, false);
                TikTokDownloadActivity.launch(getActivity());
                break;
        }
    }

    @Override
    public void showFiles(String savedDir, ArrayList<String> tns) {
        dismiss();
        if (toolMode != 0) {
            if (toolMode == -1) {  //更改封面
                FrontCoverVideoActivity.start(getContext(), savedDir, tns);
            }
            return;
        }
        Intent intent = new Intent();
        switch (actionType) {
            case 1: //添加水印
                intent = new Intent(getActivity(), AddLogoActivity.class);
                break;
            case 2: //去水印
                intent = new Intent(getActivity(), DeleteLogoActivity.class);
                break;
            case 3: //裁剪
                intent = new Intent(getActivity(), CropActivity.class);
                break;
        }
        // The chosen screen receives the thumbnail folder under "video" and the thumbnail path
        // list under "tns".
        Bundle bundle = new Bundle();
        bundle.putString("video", savedDir);
        bundle.putStringArrayList("tns", tns);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showVideo(String videoPath) {
        // For modes 1–3 this starts the matching tool screen and passes videoPath to it. Modes 0
        // and -1 do nothing here.
        if (toolMode != 0) {
            if (toolMode == 1) {    //镜像
                MirrorVideoActivity.start(getContext(), videoPath);
            } else if (toolMode == 2) { //倒放
                ReverseVideoActivity.start(getContext(), videoPath);
            } else if (toolMode == 3) { //旋转
                SpinVideoActivity.start(getContext(), videoPath);
            }
        }
    }

    public void showReadError(String msg) {

    }

    @Override
    public WatermarkPresenter createPresenter() {
        return new WatermarkPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            List<BaseMedia> medias = Boxing.getResult(data);
            if (medias != null && medias.size() > 0) {
                BaseMedia media = medias.get(0);
                int duration = VideoUtils.getDuration(media.getPath());
                if (duration >= 60000) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), StringUtils.getString(R.string.media_picker_tip), StringUtils.getString(R.string.media_picker_tip_msg), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // media and duration are final locals, so the dialog callback can use
                            // them later.
                            processVideo(media.getPath(), duration);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDialog.show();
                } else if (duration == -1) {
                    showReadError("读取视频信息错误");
                } else {
                    processVideo(media.getPath(), duration);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshVipVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the VIP layouts on resume, but only while visible, so a hidden fragment stays
        // unchanged until onHiddenChanged shows it.
        if (isVisible()) {
            refreshVipVisibility();
        }
    }
}
