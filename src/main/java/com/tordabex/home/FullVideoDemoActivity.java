package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.tordabex.base.BaseActivity;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.dialog.VipJoinDialog;
import com.tordabex.util.ActivityTracker;
import com.wl.tkmanager.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loops a bundled clip for the given country name. After a 5 second countdown, or on a tap, the
 * membership dialog appears.
 */
public class FullVideoDemoActivity extends BaseActivity {
    private VideoView videoView;

    private boolean dialogEnabled = true;
    private String country;

    private boolean dialogShown = false;

    /** The countdown to the dialog; disposed in onDestroy, so it never fires on a closed screen. */
    private Disposable countdown;

    /**
     * Unknown names fall back to R.raw.us. A null name throws NullPointerException, because switch
     * on a String does.
     */
    private int countryToRawRes(String country) {
        int res = R.raw.us;
        switch (country) {
            case "美国":
                res = R.raw.us;
                break;
            case "日本":
                res = R.raw.jp;
                break;
            case "韩国":
                res = R.raw.kr;
                break;
            case "加拿大":
                res = R.raw.ca;
                break;
            case "俄罗斯":
                res = R.raw.ru;
                break;
        }
        return res;
    }

    /**
     * One-shot: the countdown, a tap and an unsupported country all call this, and only the first
     * call shows a dialog.
     */
    private void showMemberDialog() {
        if (dialogEnabled) {
            dialogEnabled = false;
            VipJoinDialog memberDialog = new VipJoinDialog(this);
            memberDialog.setListener(new VipJoinDialog.VipDialogListener() {
                @Override
                public void onClose() {
                    finish();
                }

                @Override
                public void onJoin() {
                    EventReporter.reportTalkingDataEvent(FullVideoDemoActivity.this, "301001", "点击启动TikTok会员弹窗的立即加入");
                    RechargeActivity.start2(FullVideoDemoActivity.this);
                    finish();
                }
            });
            memberDialog.show();
            dialogShown = true;
        }
    }

    /**
     * Must list the same names as countryToRawRes. A name missing here gets the dialog instead of
     * a clip.
     */
    private boolean isSupportedCountry(String country) {
        boolean isSupported = false;
        switch (country) {
            case "美国":
                isSupported = true;
                break;
            case "日本":
                isSupported = true;
                break;
            case "韩国":
                isSupported = true;
                break;
            case "加拿大":
                isSupported = true;
                break;
            case "俄罗斯":
                isSupported = true;
                break;
        }

        return isSupported;
    }

    public static void start(Activity activity, String country) {
        Intent intent = new Intent(activity, FullVideoDemoActivity.class);
        intent.putExtra("COUNTRIES_NAME", country);
        activity.startActivity(intent);
    }

    /**
     * Restarting on completion makes the clip loop until the dialog ends the screen.
     */
    class LoopCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            videoView.start();
        }

    }

    public void startCountdown() {
        countdown = Observable.intervalRange(0L, 5L, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
            //倒计时完成
            showMemberDialog();
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Remaining seconds: tick 0 gives 5 and tick 4 gives 1.
                String text = String.valueOf(5L - aLong);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_full_video_demo);
        videoView = findViewById(R.id.video_view);
        // The extra was stored as a String, which is Serializable, so this cast holds.
        country = (String) getIntent().getSerializableExtra("COUNTRIES_NAME");

        findViewById(R.id.video_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMemberDialog();
            }
        });

        String path = "android.resource://" + getPackageName() + "/" + countryToRawRes(country);

        // An unsupported country returns before the countdown and before setting a path, so only
        // the dialog appears.
        if (!isSupportedCountry(country)) {
            showMemberDialog();
            return;
        }

        startCountdown();

        videoView.setOnCompletionListener(new LoopCompletionListener());

        videoView.setVideoPath(path);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
        if (countdown != null) {
            countdown.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are swallowed until the dialog has been shown; after that they finish the
        // screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                if (dialogShown) {
                    finish();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        videoView.start();
        super.onResume();
    }
}
