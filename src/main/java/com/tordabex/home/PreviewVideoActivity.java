/*
 * Plays the video named by the URL extra and lets the user save it to the album or go back to the
 * main screen. onCreate passes that URL to the preview view and also stores it in savedPath. The
 * save button runs saveVideo, which sends non-VIP users to the join dialog; for VIP users it shows
 * loading and hands savedPath to the presenter. The presenter answers through onSaveResult, which
 * hides loading and, on success, marks the video saved so the title button no longer asks for
 * confirmation. The ActivityTracker registration made in onCreate is undone in onDestroy, which
 * also releases the player.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.util.ActivityTracker;
import com.tordabex.home.Utils.ActivityCleaner;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.Utils.WatermarkFileUtils;
import com.tordabex.home.View.PreviewVideoView;
import com.tordabex.home.callback.SaveResultView;
import com.tordabex.home.dialog.ConfirmDialog;
import com.tordabex.home.dialog.VipJoinDialog;
import com.tordabex.home.presenter.AddLogoSavePresenter;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.wl.tkmanager.R;

public class PreviewVideoActivity extends BaseMvpActivity<AddLogoSavePresenter> implements SaveResultView {

    private ImageView backButton;
    private TextView titleView;
    private PreviewVideoView previewView;
    private TextView saveButton;
    private boolean saved = false;
    private String savedPath;

    /**
     * Clears activities through ActivityCleaner, then relaunches the main screen on tab 0.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing main activity to the top instead of stacking a
     * new one, and finish closes this screen as well.
     */
    private void returnHome(){
        ActivityCleaner.clean(this);

        Intent intent = new Intent(this, FastOpenMainActivity.class);
        intent.putExtra("new_flag_tab_index", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // 弹出充值提示弹窗
    private void showRechargeDialog() {
        VipJoinDialog joinDialog = new VipJoinDialog(this);
        joinDialog.setListener(new VipJoinDialog.VipDialogListener() {
            @Override
            public void onJoin() {
                RechargeActivity.start(PreviewVideoActivity.this);
                // 事件上报
                EventReporter.reportTalkingDataEvent(PreviewVideoActivity.this, "301004", "点击视频编辑处的立即加入");
            }

            @Override
            public void onClose() {
            }
        });
        joinDialog.show();
    }

    // 保存视频
    private void saveVideo(){
        // Only VIP status 1 may save. Any other value shows the join dialog and stops here, before
        // any directory or loading work.
        if (AuditUtils.getVipStatus() != 1) {
            showRechargeDialog();
            return;
        }
        if(TextUtils.isEmpty(savedPath)){
            showToast("获取保存文件失败");
        }else {
            // Creates the watermark directory first so the presenter has a place to write. The
            // loading shown next is hidden by dismiss at the start of onSaveResult, whichever
            // result type arrives.
            FileUtils.createOrExistsDir(WatermarkFileUtils.getWatermarkDir());
            showLoading(false);
            presenter.saveLogoVideo(this, savedPath);
        }
    }

    @Override
    protected AddLogoSavePresenter createPresenter() {
        return new AddLogoSavePresenter();
    }

    public static void start(Activity context, String url, String id){
        Intent intent = new Intent(context, PreviewVideoActivity.class);
        intent.putExtra("URL",url);
        intent.putExtra("id",id);
        // The calling activity receives this screen's result under request code 55555, so it must
        // check that code to recognise it.
        context.startActivityForResult(intent, 55555);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_preview_video);

        backButton = findViewById(R.id.iv_preview_video_back);
        titleView = findViewById(R.id.tv_title_home_button);
        previewView = findViewById(R.id.preview_video_view);
        saveButton = findViewById(R.id.tv_save_to_album_button);

        String id = getIntent().getStringExtra("id");
        String url = getIntent().getStringExtra("URL");
        // savedPath reads the same URL extra as the preview, so the file saved is the one being
        // shown. If the extra is missing, savedPath is null and saveVideo reports the failure by
        // toast instead of calling the presenter.
        savedPath = getIntent().getStringExtra("URL");

        previewView.setUrl(url);

        backButton.setOnClickListener(v->{
            // Releases the player before finish. onDestroy releases it again behind the same null
            // check.
            if (previewView != null){
                previewView.release();
            }
            finish();
        });

        titleView.setOnClickListener(v->{
            confirmExit();
        });

        saveButton.setOnClickListener(v->{
            saveVideo();
        });

    }

    private void confirmExit() {
        // After a successful save the user leaves at once. Otherwise a dialog asks first, and
        // cancelling it keeps them on this screen with nothing changed.
        if (saved){
            returnHome();
        }else {
            ConfirmDialog dialog = new ConfirmDialog(this, StringUtils.getString(R.string.media_picker_tip), StringUtils.getString(R.string.preview_back_homepage_tip), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    returnHome();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Type 1 is a finished save and sets saved so confirmExit goes straight home; type 2 only
     * shows the tips. A null saveMessage selects the single-message toast, and other types are
     * ignored.
     */
    @Override
    public void onSaveResult(int result, String message, String saveMessage) {
        dismiss();
        switch (result) {
            case 1:
                saved = true;
                if(saveMessage == null){
                    showToast(message);
                }else {
                    showToast(message,saveMessage);
                }
                break;
            case 2:
                if(saveMessage == null){
                    showToast(message);
                }else {
                    showToast(message,saveMessage);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground.
        previewView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewView != null){
            previewView.release();
        }
        ActivityTracker.remove(this);
    }

}
