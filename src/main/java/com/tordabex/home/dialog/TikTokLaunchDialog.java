/*
 * Plays a scripted four-step progress animation and then starts another app by a hard-coded
 * package name. onAttach builds the views and a Handler, then posts message 1 after one second.
 * Each message swaps one step's spinner for a tick, reveals the next spinner and posts the next
 * message 500 ms later. Message 4 shows the run button and starts a three-second countdown. Either
 * the countdown's completion or a tap on the run button calls launchApp, and canLaunch lets only
 * the first of them launch. The back key and outside touches are disabled, so within this class
 * the dialog closes only in launchApp.
 */
package com.tordabex.home.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.util.ToastUtils;
import com.wang.avi.AVLoadingIndicatorView;
import com.wl.tkmanager.R;

import java.util.concurrent.TimeUnit;

import per.goweii.anylayer.DialogLayer;

/**
 * 启动抖音的启动动画
 */
public class TikTokLaunchDialog extends DialogLayer {

    private TextView runButton;

    private ImageView systemLaunchAfterIv, simCardAfterIv, gpsAfterIv, getIpAfterIv;

    private AVLoadingIndicatorView systemLaunchLoading, simCardLoading, gpsLocationLoading, getIpLoading, startingLoading;

    private TextView systemLaunchNameView, simCardNameView, gpsNameView, countdownView;

    private View runButtonContainer;

    private String appName;

    private Handler handler;

    private Activity activity;

    private boolean canLaunch = true;

    private TextView getIpNumView;

    public TikTokLaunchDialog(Activity context, String appName) {
        super(context);
        this.appName = appName;
        activity = context;
        contentView(R.layout.show_dy_dialog);
    }

    private void initViews() {
        systemLaunchLoading = getView(R.id.system_lauch_loading);
        simCardLoading = getView(R.id.sim_card_loading);
        gpsLocationLoading = getView(R.id.gps_location_loading);

        systemLaunchAfterIv = getView(R.id.load_system_lauach_after_iv);
        simCardAfterIv = getView(R.id.sim_card_load_after_iv);
        gpsAfterIv = getView(R.id.gps_location_after_iv);

        runButton = getView(R.id.run_tk_btn);
        countdownView = getView(R.id.the_countdown_time);
        getIpLoading = getView(R.id.get_ip_loading);
        getIpAfterIv = getView(R.id.get_ip_after_iv);
        getIpNumView = getView(R.id.get_ip_tv_num);
        startingLoading = getView(R.id.av_starting_loading);

        systemLaunchNameView = getView(R.id.system_lauch_tv_name);
        simCardNameView = getView(R.id.sim_card_tv_name);
        gpsNameView = getView(R.id.gps_location_tv_name);

        systemLaunchNameView.setText(appName);
        simCardNameView.setText(appName);
        gpsNameView.setText(appName);

        runButtonContainer = getView(R.id.run_tk_btn_view);
        // Everything for the final step starts hidden, and message 4 makes it visible.
        runButton.setVisibility(View.GONE);
        runButtonContainer.setVisibility(View.GONE);
        countdownView.setVisibility(View.GONE);
        startingLoading.setVisibility(View.GONE);

        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before the countdown ends launches at once. The countdown's later
                // completion then finds canLaunch false and does nothing.
                runButton.setText(R.string.start_the_is_open_tv);
                countdownView.setVisibility(View.GONE);
                startingLoading.setVisibility(View.VISIBLE);
                launchApp();
            }
        });
    }

    /**
     * Runs at most once per dialog, because the flag is cleared before the launch is tried. A
     * failed launch closes the dialog, so it is not left spinning.
     */
    private void launchApp() {
        try {
            if (canLaunch) {
                canLaunch = false;
                PackageManager packageManager = activity.getPackageManager();
                // Returns null when the package is not installed. The null dereference is then
                // caught below, which tells the user and closes the dialog.
                Intent intent = packageManager.getLaunchIntentForPackage("com.ss.android.ugc.aweme");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                dismiss();
            }
        } catch (Throwable e) {
            ToastUtils.show("当前设备未安装" + appName);
            dismiss();
        }
    }

    public void startCountdown() {
        // Emits 0, 1 and 2 one second apart, starting immediately. After the third value the
        // stream completes, and doOnComplete launches the app on the main thread.
        io.reactivex.Observable.intervalRange(0L, 3L, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    runButton.setText(R.string.start_the_is_open_tv);
                    startingLoading.setVisibility(View.VISIBLE);
                    countdownView.setVisibility(View.GONE);
                    launchApp();
                })
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Example: aLong = 0 shows 3 and aLong = 2 shows 1. No 0 is ever shown,
                        // because completion triggers the launch instead.
                        long currentCount = 3 - aLong;
                        String numStr = String.valueOf(currentCount);
                        countdownView.setText(activity.getString(R.string.run_tiktok_time_text, numStr));
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private void initHandler() {
        // The no-argument Handler binds to the Looper of the thread running onAttach, so every
        // step's view changes run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        systemLaunchLoading.setVisibility(View.GONE);
                        systemLaunchAfterIv.setVisibility(View.VISIBLE);
                        systemLaunchNameView.setVisibility(View.VISIBLE);
                        simCardLoading.setVisibility(View.VISIBLE);
                        simCardAfterIv.setVisibility(View.GONE);
                        // Steps chain by posting a runnable that sends the next message. With
                        // message 1 at 1000 ms, messages 2, 3 and 4 arrive at about 1500, 2000 and
                        // 2500 ms.
                        handler.postDelayed(() -> handler.sendEmptyMessage(2), 500);
                        break;
                    case 2:
                        simCardLoading.setVisibility(View.GONE);
                        simCardAfterIv.setVisibility(View.VISIBLE);
                        simCardAfterIv.setImageResource(R.drawable.tick_progres_icon);
                        simCardNameView.setVisibility(View.VISIBLE);
                        gpsLocationLoading.setVisibility(View.VISIBLE);
                        gpsAfterIv.setVisibility(View.GONE);
                        handler.postDelayed(() -> handler.sendEmptyMessage(3), 500);
                        break;
                    case 3:
                        gpsLocationLoading.setVisibility(View.GONE);
                        gpsAfterIv.setVisibility(View.VISIBLE);
                        gpsAfterIv.setImageResource(R.drawable.tick_progres_icon);
                        gpsNameView.setVisibility(View.VISIBLE);
                        //开始获取ip
                        getIpLoading.setVisibility(View.VISIBLE);
                        getIpAfterIv.setVisibility(View.GONE);
                        handler.postDelayed(() -> handler.sendEmptyMessage(4), 500);
                        break;
                    case 4:
                        //ip地址
                        startCountdown();
                        getIpNumView.setVisibility(View.VISIBLE);
                        runButton.setVisibility(View.VISIBLE);
                        runButtonContainer.setVisibility(View.VISIBLE);
                        countdownView.setVisibility(View.VISIBLE);
                        getIpLoading.setVisibility(View.GONE);
                        getIpAfterIv.setImageResource(R.drawable.tick_progres_icon);
                        getIpAfterIv.setVisibility(View.VISIBLE);
                        // The IP line shows appName, the same text set on the other three step
                        // labels.
                        getIpNumView.setText(appName);
                        break;
                }
            }
        };
    }

    @Override
    public void onAttach() {
        super.onAttach();
        initViews();
        initHandler();
        cancelableOnClickKeyBack(false);
        cancelableOnTouchOutside(false);
        // Views and the handler are set up first because every message touches both. The first
        // step then waits one second after attach.
        handler.postDelayed(() -> handler.sendEmptyMessage(1), 1000);
    }

}
