/*
 * Lets the user enter, paste or fetch a random video link, parse it into a local file through
 * VideoDownloadUtils.downloadDouyinVideo, preview it, then save it to the gallery. The state field
 * drives the download button: a tap in state 0 starts a parse (state 1), a successful parse moves
 * to state 2, and a tap in state 2 saves the file after the storage permission check, which resets
 * state to 0. When the audit state is not 1 and the screen is idle, the server's ifDownload answer
 * decides whether parsing starts or the recharge dialog opens. One-time guide masks are driven by
 * SPUtils flags that are cleared the first time their button is tapped.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.wang.avi.AVLoadingIndicatorView;
import com.wl.tkmanager.R;

import java.util.HashMap;
import java.util.Map;

import per.goweii.actionbarex.common.ActionBarCommon;
import per.goweii.actionbarex.common.OnActionBarChildClickListener;
import per.goweii.anylayer.Layer;

/**
 * Handles the paste, random, agree, download and clear buttons in one onClick; the action bar
 * icons get their own listeners in initViews.
 */
public class TikTokDownloadSingleActivity extends AppCompatActivity implements View.OnClickListener {
    private ActionBarCommon actionBar;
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
    private View agreeView;
    private ImageView agreeIcon;
    private ImageView clearButton;
    private ImageView randomMask;
    private ImageView loadMask;
    // 0: idle, 1: parsing, 2: parsed and ready to save
    private int state = 0;
    /**
     * Holds the local path returned by a successful parse; saveVideo writes this path to the
     * gallery, and it stays empty until the first parse succeeds.
     */
    private String videoUrl = "";
    /**
     * Together with lastClickTime, drives the one-second repeat-tap guard at the top of onClick.
     */
    private int lastClickId;
    private long lastClickTime;
    /**
     * Starts at 0 and is only ever set to 1 by tapping the agree view; the download button refuses
     * to do anything while it is 0.
     */
    private int agreedFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_tiktok_layout);
        // initViews must run first because refreshMaskVisibility reads the randomMask and loadMask
        // fields it assigns.
        initViews();
        refreshMaskVisibility();
    }

    /**
     * Fills the input only when the clipboard text contains the exact lowercase word "tiktok"; it
     * runs one second after each onResume.
     */
    private void pasteClipboardLink() {
        String clipboardText = ClipboardUtils.getText().toString();
        if (clipboardText.contains("tiktok")) {
            urlInput.setText(clipboardText);
        }
    }

    //正常的块，一个时间段只响应该点击事件一次
    @Override
    public void onClick(View view) {
        // Example: tapping the same button at 0 ms and again at 600 ms drops the second tap, while
        // a tap at 1000 ms or later goes through; a tap on a different button is always accepted.
        if (!(lastClickId != view.getId()  || System.currentTimeMillis() - lastClickTime >= 1000)) {
            return;
        }
        lastClickId = view.getId();
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.paste_btn:
                // Unlike pasteClipboardLink, this copies the clipboard text without checking it
                // for "tiktok".
                String url = ClipboardUtils.getText().toString();
                urlInput.setText(url);
                break;
            case R.id.random_btn:
                // Writing false makes refreshMaskVisibility keep this mask hidden on later
                // launches; the next lines hide it for the current screen too.
                SPUtils.getInstance().put(AppConstants.saveTryTheirLuckMaskKey, false);
                //随机获取链接
                fetchRandomVideoUrl();
                randomMask.setVisibility(View.GONE);
                EventTracker.track(this, "2003005");
                EventReporter.reportTalkingDataEvent(this, "304001", "点击热门链接");
                break;
            case R.id.agree_view:
                // Tapping again once agreed does nothing, so agreement cannot be withdrawn on this
                // screen.
                if (agreedFlag == 0) {
                    agreedFlag = 1;
                    agreeIcon.setImageResource(R.drawable.tiktok_link_down_select);
                }
                break;
            case R.id.download_btn:
                // The mask flag is cleared on any download tap, even when the agreement check
                // below stops the tap.
                SPUtils.getInstance().put(AppConstants.saveTiktokLoadMaskKey, false);
                loadMask.setVisibility(View.GONE);
                if (agreedFlag == 0) {
                    ToastUtils.show("请先同意您的用途只用于个人学习");
                    return;
                }
                //下载操作
                if (AuditUtils.getAuditState() != 1 && state == 0) {
                    requestIfDownload();
                    EventReporter.reportTalkingDataEvent(this, "304002", "点击下载");
                } else {
                    startParse();
                }
                break;
            case R.id.clear_btn:
                urlInput.setText("");
                break;
            default:
                break;
        }

    }

    /**
     * Posts an empty body and, when data is present, reads its "url" field into the input and
     * hides the preview. A parsed video is dropped back to idle so the next download tap parses
     * the new link instead of saving the old file. State 1 is left as it is, and errors are
     * ignored.
     */
    private void fetchRandomVideoUrl() {
        HttpClient.post("https://api.app-backend.example/tkasst/user/getRandomVideoUrl", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(response.getData());
                            urlInput.setText(jsonObject.getString("url"));
                            //隐藏预览的布局，并且重置为0
                            playVideoView.setVisibility(View.GONE);
                            if (state == 2) {
                                state = 0;
                                downloadButton.setText("下载");
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {

                    }
                }));
    }

    /**
     * Checks run in a fixed order: busy (state 1), then save (state 2), then input validation
     * before a new parse; the agree view is hidden on every call, even one that is rejected.
     */
    private void startParse() {
        agreeView.setVisibility(View.GONE);
        // This guard only works because state is set to 1 before downloadDouyinVideo is called, so repeat
        // taps during a parse land here.
        if (state == 1) {
            ToastUtils.show("正在解析中，请稍后重试");
            return;
        }
        //当处于解析成功的状态需手动save有视频
        if (state == 2) {
            // When requestStoragePermission returns false nothing is saved here. saveVideo is then reached
            // only from onRequestPermissionsResult.
            if (VideoDownloadUtils.requestStoragePermission(this)) {
                saveVideo(true);
            }
            return;
        }
        // Pauses any earlier preview before the input is read and a new parse may begin.
        videoView.pause();
        final String url = urlInput.getText().toString();
        EventReporter.reportTalkingDataEvent(this, "304002", "点击下载");
        EventTracker.track(this, "2003001");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("不能为空");
            return;
        }
        // Links containing "douyin" are turned away here, so state stays 0 and no request is made.
        if (url.contains("douyin")) {
            ToastUtils.show("暂不支持该链接，敬请期待");
            EventTracker.track(this, "2003008");
            return;
        }

        // The button label, loading views and hidden preview all switch together with state 1, and
        // onError or onSuccess below switches them back.
        state = 1;
        downloadButton.setText("正在解析链接");
        loadingView.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
        playVideoView.setVisibility(View.GONE);
        // The progress TextView is passed as the last argument; onError returns everything to
        // idle, and onSuccess keeps the file path, starts the preview and moves to state 2.
        VideoDownloadUtils.downloadDouyinVideo(this, url, new OaidHelper.DownloadCallback() {
            @Override
            public void onError() {
                state = 0;
                downloadButton.setText("下载");
                loadingView.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
                EventTracker.track(TikTokDownloadSingleActivity.this, "2003003");
            }

            @Override
            public void onSuccess(String path) {
                videoUrl = path;
                loadingView.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
                playVideoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(path);
                // Seeks to the 1 ms mark before playback starts.
                videoView.seekTo(1);
                videoView.start();
                state = 2;
                downloadButton.setText("下载保存到相册");
                // The typed link, not the local file path, is what gets submitted to the server.
                submitVideoUrl(url);
                reportDownloadCount();
                EventTracker.track(TikTokDownloadSingleActivity.this, "2003002");
                EventReporter.reportTalkingDataEvent(TikTokDownloadSingleActivity.this, "304003", "解析成功");
            }
        },loadingProgressText);
    }

    /**
     * Binds every view before any listener is attached; the two mask views get no click listener.
     * The action bar's right text opens the download course dialog, and its left icon goes through
     * handleBack, the same as the hardware back key.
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
        randomMask = findViewById(R.id.try_their_luck_mask);
        loadMask=findViewById(R.id.load_mask);
        pasteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        actionBar.setOnRightTextClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View view) {
                DownloadCourseDialog downloadDialog = new DownloadCourseDialog(TikTokDownloadSingleActivity.this);
                downloadDialog.show();
            }
        });

        actionBar.setOnLeftIconClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });

        setupVideoView();
    }

    /**
     * While a parse is running (state 1), the FinishDownloadDialog is shown instead of closing; in
     * states 0 and 2 the activity finishes at once. The dialog object is built on every call, even
     * when it is not shown.
     */
    private void handleBack() {
        Layer dialog = new FinishDownloadDialog(this);
        if (state == 1) {
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Sent only when the audit state is not 1, with an empty body; the reply is ignored either
     * way.
     */
    private void reportDownloadCount() {
        if (AuditUtils.getAuditState() != 1) {
            HttpClient.post("https://api.app-backend.example/tkasst/tiktok/reportDownloadCount", "",
                    new ResponseCallback(new ResponseCallback.ResponseListener() {
                        @Override
                        public void onSuccess(HttpResponse response) {

                        }

                        @Override
                        public void onError(int errCode, String errMsg) {

                        }
                    }));
        }
    }

    /**
     * Attaches the media controller; every playback callback is left empty, so player events cause
     * no extra work here.
     */
    private void setupVideoView() {
        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean fullscreen) {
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


    /**
     * Runs only while the saveShareDynamicKey preference is true, and true is also the default
     * when the key was never written. The body is a JSON object with a single "url" key, and both
     * outcomes are ignored. startParse already rejects "douyin" links before this is reached from
     * its success path.
     */
    private void submitVideoUrl(String url) {
        if (SPUtils.getInstance().getBoolean(AppConstants.saveShareDynamicKey, true)) {
            //人为操作上传视频链接的逻辑
            //这里剔除抖音的url
            if (!url.contains("douyin")) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("url", url);
                HttpClient.post("https://api.app-backend.example/tkasst/user/submitVideoUrl",
                        com.alibaba.fastjson.JSON.toJSONString(paramsMap),
                        new ResponseCallback(new ResponseCallback.ResponseListener() {
                            @Override
                            public void onSuccess(HttpResponse response) {

                            }

                            @Override
                            public void onError(int errCode, String errMsg) {

                            }
                        }));
            }

        }
    }

    /**
     * If the data parses to ifDownload == 1, startParse runs with the current state, which is
     * normally still 0 and so starts a parse; any other value opens the recharge dialog. Empty
     * data does nothing. On error, the server's message is shown, or the generic error_server
     * string when that message is empty.
     */
    private void requestIfDownload() {
        HttpClient.post("https://api.app-backend.example/tkasst/tiktok/ifDownload", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            IfDownLoadBean ifDownLoadBean = com.alibaba.fastjson.JSON.parseObject(response.getData(), IfDownLoadBean.class);
                            if (ifDownLoadBean.getIfDownload() == 1) {
                                startParse();
                            } else {
                                //没有权限的时候，需要弹窗充值弹窗
                                showRechargeDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.show(errMsg);
                        } else {
                            ToastUtils.show(R.string.error_server);
                        }
                    }
                }));
    }

    /**
     * Only the join button does anything: it opens RechargeActivity and reports an event. Closing
     * the dialog has no effect.
     */
    private void showRechargeDialog() {
        VipJoinDialog dialog = new VipJoinDialog(this);
        dialog.setListener(new VipJoinDialog.VipDialogListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onJoin() {
                RechargeActivity.start(TikTokDownloadSingleActivity.this);
                EventReporter.reportTalkingDataEvent(TikTokDownloadSingleActivity.this,
                        "301003", "点击视频下载处会员弹窗的立即加入");
            }
        });
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Example: grantResults of [GRANTED, DENIED] sets deny, so saveVideo(false) shows the failure
     * toast; both paths reset state to 0, so the link has to be parsed again before another save.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single non-granted entry counts as a denial, and so does an empty grantResults array
        // (a cancelled request). The requestCode is not checked.
        boolean deny = grantResults.length == 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deny = true;
            }
        }
        if (!deny) {
            saveVideo(true);
        } else {
            saveVideo(false);
        }

    }


    /**
     * Tracks the event and, when allowed, writes videoUrl to the gallery and then shows the
     * success toast. Whether allowed or not, it ends in state 0 with the plain download label, so
     * the next tap parses the input link again.
     */
    private void saveVideo(boolean allow) {
        EventTracker.track(this, "2003004");
        //获取到权限
        if (allow) {
            VideoDownloadUtils.saveVideoToGallery(this, videoUrl);
            ToastUtils.show("保存成功请去相册查看");
        } else {
            ToastUtils.show("保存失败");
        }
        state = 0;
        downloadButton.setText("下载");
    }

    /**
     * Created while the activity is being constructed, so its runnables run on the main thread,
     * where the views may be touched.
     */
    private Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume schedules a new delayed paste, which can overwrite text the user typed if
        // the clipboard holds a "tiktok" link.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pasteClipboardLink();
            }
        }, 1000);
    }

    //是否显示蒙板控制逻辑
    private void refreshMaskVisibility() {
        //随机的蒙板不是永久存在的，用过一次对应的key就会消失。
        boolean isShowTheirLuckMask = SPUtils.getInstance().getBoolean(AppConstants.saveTryTheirLuckMaskKey, true);
        //加载首页蒙板也不是永久存在的
        boolean isShowLoadMask=SPUtils.getInstance().getBoolean(AppConstants.saveTiktokLoadMaskKey,true);
        // Both masks show by default when their keys have never been written; the random and
        // download taps write false to hide them for good.
        randomMask.setVisibility(isShowTheirLuckMask ? View.VISIBLE : View.GONE);
        loadMask.setVisibility(isShowLoadMask?View.VISIBLE:View.GONE);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TikTokDownloadSingleActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity closes only through handleBack's
        // own finish call or not at all during parsing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
