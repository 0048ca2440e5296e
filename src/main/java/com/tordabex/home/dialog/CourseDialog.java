/*
 * Runs a two-step guided dialog whose confirm button is locked by a 10-second countdown on each
 * step. CountdownTask ticks on the Timer's thread and posts the remaining seconds to handler,
 * which stores them in remainingSeconds and redraws the button; clicks act only when that value is
 * zero. The first accepted tap moves to step two with a fresh countdown, and the second calls
 * onFinish and dismisses. onDetach cancels the Timer, and a cancelled Timer rejects new tasks, so
 * an instance cannot be shown a second time.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.tordabex.AssistantApp;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.StringUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.fragments.MineFragment;
import com.wl.tkmanager.R;

import java.util.Timer;
import java.util.TimerTask;

import per.goweii.anylayer.DialogLayer;

public class CourseDialog extends DialogLayer {
    private Context context;

    private final Timer timer = new Timer();

    public CourseListener listener;

    private int step = 1;

    private TextView titleView, contentView, confirmView;

    private int remainingSeconds = 0;

    /**
     * Preference key used by isFirstShow; once true is stored under it, isFirstShow returns false.
     */
    public static String showCourseStateKey = "show_course_state";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so each
     * tick moves off the Timer thread before views are touched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                remainingSeconds = msg.arg1;
                if (step == 1){
                    String tx = context.getString(R.string.course_time_next_text,msg.arg1);
                    // At zero, the button shows just the first three characters of the formatted
                    // string instead of the full countdown text.
                    confirmView.setText(remainingSeconds == 0 ? tx.substring(0,3) : tx);
                } else {
                    String tx = context.getString(R.string.course_time_down_text,msg.arg1);
                    confirmView.setText(remainingSeconds == 0 ? tx.substring(0,3) : tx);

                }
            }
        }
    };

    public CourseDialog(Context context) {
        super(context);
        this.context = context;
        contentView(R.layout.dialog_course_layout);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        timer.cancel();
    }

    public void setListener(CourseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        cancelableOnTouchOutside(false);
        interceptKeyEvent(false);
        cancelableOnClickKeyBack(false);
        titleView = getView(R.id.course_title);
        contentView = getView(R.id.course_content);
        confirmView = getView(R.id.confirm_btn);
        titleView.setText(context.getString(R.string.course_title,step));
        contentView.setText(Html.fromHtml(context.getString(R.string.course_content_first)));
        // With delay 0, a period of 1000 ms and a start of 10, the first run posts 9 at once and
        // the run at about nine seconds posts 0, after which the task cancels itself.
        timer.schedule(new CountdownTask(10),0,1000);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remainingSeconds != 0){
                    return;
                }
                // Every accepted tap, on either step, fires a user-info refresh before the step
                // logic runs.
                requestUserInfo();
                if (step == 1){
                    step ++;
                    // The second step gets its own 10-second countdown on the same Timer. Taps are
                    // ignored from now on, not only once its first message is handled.
                    remainingSeconds = 10;
                    timer.schedule(new CountdownTask(10),0,1000);
                    titleView.setText(context.getString(R.string.course_title,step));
                    contentView.setText(context.getString(R.string.course_content_second));
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the step-two content opens the configured group when a join
                            // key is present; otherwise it shows a toast.
                            ConfigBean configBean = ConfigManager.getConfig();
                            if (!TextUtils.isEmpty(configBean.getJoinQQKey())){
                                MineFragment.joinQqGroup(context,configBean.getJoinQQKey());
                            } else {
                                ToastUtils.show("暂无群加入");
                            }
                        }
                    });
                } else {
                    listener.onFinish();
                    dismiss();
                }
            }
        });

    }

    /**
     * Posts an empty body; when the response data is non-empty, it parses the data into a UserBean
     * and stores it through ConfigManager. Errors are dropped silently.
     */
    private static void requestUserInfo() {
        HttpClient.post("https://api.example/app/user/info", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (StringUtils.isNotEmpty(response.getData())) {
                    UserBean userBean = JSON.parseObject(response.getData(), UserBean.class);
                    ConfigManager.setUserInfo(userBean);
                }
            }

            @Override
            public void onError(int eCode, String eMessage) {
            }
        }));
    }

    /**
     * This has a side effect: the first call stores true and returns true, and every later call
     * returns false, so call it only where the dialog is about to be shown.
     */
    public static boolean isFirstShow(){
        if (!ConfigPrefs.getBoolean(AssistantApp.getApp(), showCourseStateKey)){
            ConfigPrefs.putBoolean(AssistantApp.getApp(), showCourseStateKey, true);
            return true;
        }
        return false;
    }

    public interface CourseListener{
        void onFinish();
    }

    /**
     * Counts down from the given start and decrements before each post, so a start of 10 sends 9
     * down to 0. cancel() stops only this task and leaves the Timer free for the step-two task.
     */
    public class CountdownTask extends TimerTask {

        private int remaining;

        public CountdownTask(int remaining) {
            this.remaining = remaining;
        }

        @Override
        public void run() {
            remaining --;

            Message message = new Message();
            message.what = 1;
            message.arg1 = remaining;
            handler.sendMessage(message);

            if (remaining == 0){
                cancel();
            }
        }
    }
}
