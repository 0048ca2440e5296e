/*
 * Lets the user enter or fetch a short-video link, parse and download it through
 * VideoDownloadUtils, preview it, and then save it to the gallery. The int field state drives the
 * cycle 0 idle, 1 parsing, 2 downloaded, and a tap on the download button does something different
 * in each. The first parse is gated by the agreement toggle and then by either the audit status or
 * a server entitlement check. Each resume tries to fill the input from the clipboard one second
 * later, and a static instance field points at the live activity from onCreate until onDestroy.
 */
package com.tordabex.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.util.EventTracker;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.Utils.OaidHelper;
import com.tordabex.home.Utils.VideoDownloadUtils;
import com.tordabex.home.bean.IfDownLoadBean;
import com.tordabex.home.dialog.DownloadCourseDialog;
import com.tordabex.home.dialog.FinishDownloadDialog;
import com.tordabex.home.dialog.VipJoinDialog;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.wang.avi.AVLoadingIndicatorView;
import com.wl.tkmanager.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.goweii.actionbarex.common.ActionBarCommon;
import per.goweii.actionbarex.common.OnActionBarChildClickListener;
import per.goweii.anylayer.Layer;

public class TikTokDownloadActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText urlInput;
    private TextView pasteButton;
    private TextView randomButton;
    private TextView downloadButton;
    private View loadingView;
    private View playVideoView;
    private TextView loadingProgressText;
    private AVLoadingIndicatorView loadingIndicator;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    private ActionBarCommon actionBar;
    private View agreeView;
    private ImageView agreeIcon;
    private ImageView clearButton;
    private ImageView tryLuckMask;
    private ImageView loadMask;
    /**
     * Only startDownload sets 1, only its success callback sets 2, and saveVideo, the download
     * error callback and a fetched random link set it back to 0.
     */
    private int state = 0; // 0: 初始状态, 1: 加载中, 2: 加载完成
    /**
     * Stays empty until a download succeeds; saveVideo checks it for emptiness before saving.
     */
    private String videoPath = ""; // 解析得到的视频地址
    /**
     * Moves only from 0 to 1 (see the agree_view case) and is never reset while this activity
     * lives.
     */
    private int agreed = 0;
    /**
     * Paired with lastClickId so the one-second debounce in onClick applies per view, not across
     * views.
     */
    private long lastClickTime;
    private int lastClickId;
    private String initialUrl; // 传入的初始URL
    /**
     * Created with the activity, so it posts to the main looper; used only for the delayed
     * clipboard paste in onResume.
     */
    private Handler handler = new Handler();
    public static TikTokDownloadActivity instance;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, TikTokDownloadActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The extra key must match the one read in onCreate; launch() omits it, so initialUrl is null
     * there.
     */
    public static void startWithUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, TikTokDownloadActivity.class);
        intent.putExtra("HOME_DOWNLOAD_URL", url);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // 防止1秒内重复点击同一个控件
        if (lastClickId == v.getId() && System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickId = v.getId();
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.paste_btn:
                // 使用工具类的粘贴板功能
                String clipboardText = ClipboardUtils.getText().toString();
                urlInput.setText(clipboardText);
                break;
            case R.id.download_btn:
                // The coach mask is turned off for good before the agreement check, so even a
                // refused tap dismisses it.
                SPUtils.getInstance().put(AppConstants.saveTiktokLoadMaskKey, false);
                loadMask.setVisibility(View.GONE);
                if (agreed == 0) {
                    ToastUtils.show("请先同意您的用途只用于个人学习");
                    return;
                }
                // A nonzero state skips the server check, so entitlement is only asked before a
                // new parse; state 1 and 2 go straight to the busy toast or the save path.
                if (AuditUtils.getStatus() == 1 || state != 0) {
                    startDownload();
                } else {
                    checkIfDownload();
                    EventReporter.reportTalkingDataEvent(this, "304002", "点击下载");
                }
                break;
            case R.id.random_btn:
                // As with the load mask, writing false keeps this mask hidden on later visits via
                // updateMaskVisibility.
                SPUtils.getInstance().put(AppConstants.saveTryTheirLuckMaskKey, false);
                loadRandomVideoUrl();
                tryLuckMask.setVisibility(View.GONE);
                EventTracker.track(this, "2003005");
                EventReporter.reportTalkingDataEvent(this, "304001", "点击热门链接");
                break;
            case R.id.agree_view:
                // There is no branch for agreed == 1, so tapping again does not withdraw
                // agreement.
                if (agreed == 0) {
                    agreed = 1;
                    agreeIcon.setImageResource(R.drawable.tiktok_link_down_select);
                }
                break;
            case R.id.clear_btn:
                urlInput.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_tiktok_layout);
        initialUrl = getIntent().getStringExtra("HOME_DOWNLOAD_URL");
        initViews();
        // Must follow initViews because it sets visibility on the two mask views found there.
        updateMaskVisibility();
        // A passed URL is written before any resume, and autoPasteClipboard checks initialUrl so
        // it never overwrites it.
        if (initialUrl != null) {
            // 如果有传入URL，直接设置到输入框
            urlInput.setText(initialUrl);
        }
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /*
     * 配置项开启时，向服务器提交解析成功的视频链接（抖音链接除外）
     */
    private void submitVideoUrl(String url) {
        // The setting defaults to true when the key was never written, so submission happens
        // unless it was explicitly turned off.
        if (SPUtils.getInstance().getBoolean(AppConstants.saveShareDynamicKey, true)
                && !url.contains("douyin")) {
            Map<String, String> map = new HashMap<>();
            map.put("url", url);
            // Fire-and-forget: both callbacks are empty, so a failed submit has no effect on the
            // UI or state.
            HttpClient.post("https://api.example/tkasst/user/submitVideoUrl", JSON.toJSONString(map), new ResponseCallback(new ResponseCallback.ResponseListener() {
                @Override
                public void onSuccess(HttpResponse response) {
                }

                @Override
                public void onError(int code, String msg) {
                }
            }));
        }
    }

    private void checkIfDownload() {
        HttpClient.post("https://api.example/tkasst/tiktok/ifDownload", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // An empty reply ends here silently, leaving state at 0 and no message shown.
                if (response == null || TextUtils.isEmpty(response.getData())) {
                    return;
                }
                IfDownLoadBean downLoadBean = JSON.parseObject(response.getData(), IfDownLoadBean.class);
                // Only ifDownload == 1 starts a parse; any other value shows the membership dialog
                // instead.
                if (downLoadBean.getIfDownload() == 1) {
                    startDownload();
                } else {
                    showRechargeDialog();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Prefers the server message and falls back to the generic server-error string
                // when it is empty.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showLongToast(msg);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    private void startDownload() {
        // Hidden on every call, including the busy and save paths, and nothing here shows it
        // again.
        agreeView.setVisibility(View.GONE);
        if (state == 1) {
            // 已经在加载中，防止重复点击
            ToastUtils.show("正在解析中，请稍后重试");
            return;
        }
        if (state == 2) {
            // 下载完成状态，保存视频到相册
            if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveVideo();
            } else {
                NeedPermissionActivity.start(this, 2, new NeedPermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        XXPermissions request = XXPermissions.with(TikTokDownloadActivity.this);
                        request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        request.request(new OnPermissionCallback() {
                            @Override
                            public void onDenied(List<String> granted, boolean isAll) {
                                ToastUtils.show("请先设置读写权限");
                            }

                            @Override
                            public void onGranted(List<String> granted, boolean isAll) {
                                saveVideo();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            return;
        }

        // Stops any preview from an earlier parse before the view is hidden below.
        videoView.pause();
        // Captured here and reused in the success callback, so the submitted link is the text as
        // typed, not what the field holds when parsing ends.
        String url = urlInput.getText().toString();
        EventReporter.reportTalkingDataEvent(this, "304002", "点击下载");
        EventTracker.track(this, "2003001");
        // 检查输入框是否为空
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("不能为空");
            return;
        }

        // Rejected before state changes, so no loading UI appears and the button stays in its idle
        // label.
        if (url.contains("douyin")) {
            ToastUtils.showLongToast("暂不支持该链接，敬请期待");
            EventTracker.track(this, "2003008");
            return;
        }

        // 设置状态为加载中
        state = 1;
        downloadButton.setText("正在解析链接");

        // 显示加载视图
        loadingView.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
        playVideoView.setVisibility(View.GONE);

        // 开始下载视频
        VideoDownloadUtils.downloadDouyinVideo(this, url, new OaidHelper.DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                // 下载成功
                videoPath = filePath;

                // 更新UI状态
                loadingView.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
                playVideoView.setVisibility(View.VISIBLE);
                //显示视频内容
                videoView.setVideoPath(filePath);
                // Seeks 1 ms in before start so the preview begins from the opening frame.
                videoView.seekTo(1);
                videoView.start();
                // Set after the view updates; from now on a tap on the button saves instead of
                // parsing.
                state = 2;
                downloadButton.setText("下载保存到相册");
                // Both server calls are made only on success; reportDownloadCount may return at
                // once in audit mode.
                submitVideoUrl(url);
                reportDownloadCount();
                EventTracker.track(TikTokDownloadActivity.this, "2003002");
                EventReporter.reportTalkingDataEvent(TikTokDownloadActivity.this, "304003", "解析成功");
            }

            @Override
            public void onError() {
                // 下载失败
                state = 0;
                downloadButton.setText("下载");
                loadingView.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
                EventTracker.track(TikTokDownloadActivity.this, "2003003");
            }
        }, loadingProgressText);
    }

    /**
     * Example: with no initial URL, an input field lacking the substring "tiktok" and clipboard
     * text containing it, the field is replaced; if the field already contains it, a typed or
     * pasted link survives every resume.
     */
    private void autoPasteClipboard() {
        String clipboardText = ClipboardUtils.getText().toString();
        String etTxt = urlInput.getText().toString();
        if (initialUrl == null && !etTxt.contains("tiktok") && clipboardText.contains("tiktok")) {
            urlInput.setText(clipboardText);
        }
    }

    /**
     * Expects the reply data to be a JSON object with a url key, which replaces the input text.
     */
    private void loadRandomVideoUrl() {
        HttpClient.post("https://api.example/tkasst/user/getRandomVideoUrl", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response == null || TextUtils.isEmpty(response.getData())) {
                    return;
                }
                JSONObject object = JSON.parseObject(response.getData());
                urlInput.setText(object.getString("url"));
                // Hides the old preview; state 2 returns to 0 so the next tap parses the new link
                // instead of saving the old video, while state 1 is left alone so a running parse
                // continues.
                playVideoView.setVisibility(View.GONE);
                if (state == 2) {
                    state = 0;
                    downloadButton.setText("下载");
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        }));
    }

    /**
     * Tracked before the path check, so both outcomes are counted.
     */
    private void saveVideo() {
        EventTracker.track(this, "2003004");
        if (!TextUtils.isEmpty(videoPath)) {
            VideoDownloadUtils.saveVideoToGallery(this, videoPath);
            ToastUtils.show("保存成功请去相册查看");
        } else {
            ToastUtils.show("保存失败");
        }

        // 重置状态
        state = 0;
        downloadButton.setText("下载");
    }

    /**
     * Must run after setContentView, since each findViewById looks up the inflated layout.
     */
    private void initViews() {
        urlInput = findViewById(R.id.input_url_et);
        pasteButton = findViewById(R.id.paste_btn);
        randomButton = findViewById(R.id.random_btn);
        downloadButton = findViewById(R.id.download_btn);
        loadingView = findViewById(R.id.loading_view);
        playVideoView = findViewById(R.id.play_video_view);
        loadingProgressText = findViewById(R.id.loading_progress_tv);
        loadingIndicator = findViewById(R.id.loading_progress);
        videoView = findViewById(R.id.videoView);
        mediaController = findViewById(R.id.media_controller);
        actionBar = findViewById(R.id.action_bar);
        agreeView = findViewById(R.id.agree_view);
        agreeIcon = findViewById(R.id.agree_icon);
        clearButton = findViewById(R.id.clear_btn);
        tryLuckMask = findViewById(R.id.try_their_luck_mask);
        loadMask = findViewById(R.id.load_mask);

        pasteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        //下载教程
        actionBar.setOnRightTextClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
                new DownloadCourseDialog(TikTokDownloadActivity.this).show();
            }
        });
        actionBar.setOnLeftIconClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // 设置视频播放控制器
        setupVideoView();
    }

    /**
     * Both masks default to visible until the matching button is first used and writes false.
     */
    private void updateMaskVisibility() {
        boolean showTryLuckMask = SPUtils.getInstance().getBoolean(AppConstants.saveTryTheirLuckMaskKey, true);
        boolean showLoadMask = SPUtils.getInstance().getBoolean(AppConstants.saveTiktokLoadMaskKey, true);
        tryLuckMask.setVisibility(showTryLuckMask ? View.VISIBLE : View.GONE);
        loadMask.setVisibility(showLoadMask ? View.VISIBLE : View.GONE);
    }

    private void setupVideoView() {
        // The controller must be attached before setVideoPath is called in the download success
        // path; the callback below reacts to no player events.
        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullScreen) {
            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key (returns true) so handleBack decides between the dialog and
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // A new dialog is built on every call, though it is shown only while state is 1; in states
        // 0 and 2 the activity finishes at once.
        Layer dialog = new FinishDownloadDialog(this);
        if (state == 1) {
            dialog.show();
        } else {
            finish();
        }
    }

    private void showRechargeDialog() {
        VipJoinDialog dialog = new VipJoinDialog(this);
        // Join opens RechargeActivity and records an event; close does nothing, so state stays 0
        // and the user can tap download again.
        dialog.setListener(new VipJoinDialog.VipDialogListener() {
            @Override
            public void onJoin() {
                RechargeActivity.start(TikTokDownloadActivity.this);
                EventReporter.reportTalkingDataEvent(TikTokDownloadActivity.this, "301003", "点击视频下载处会员弹窗的立即加入");
            }

            @Override
            public void onClose() {

            }
        });
        dialog.show();
    }

    /**
     * 上报下载次数
     */
    private void reportDownloadCount() {
        // Audit status 1 is the same flag that lets the download button skip the entitlement
        // check, so those downloads are not counted.
        if (AuditUtils.getStatus() == 1) {
            return;
        }
        HttpClient.post("https://api.example/tkasst/tiktok/reportDownloadCount", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs one second after each resume, by which time the window normally has focus; Android
        // 10 and later let only the focused app read the clipboard.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoPasteClipboard();
            }
        }, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
