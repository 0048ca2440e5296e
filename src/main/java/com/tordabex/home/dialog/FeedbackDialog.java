/*
 * Collects a star rating and reason choices and submits them as feedback. Tapping a star stores
 * its zero-based position, relights the stars and swaps the adapter rows for a low-rating or
 * high-rating list. Tapping rows toggles them, can insert or remove a join-group hint row, and
 * shows the free-text box for the other option. Submit sends the level, the selected row texts and
 * any free text, then calls onSuccess and dismisses on both outcomes. showIfDue limits automatic
 * display to once per 30 days, using a stored timestamp in seconds.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tordabex.AssistantApp;
import com.tordabex.bean.ConfigBean;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.VideoDownloadUtils;
import com.tordabex.home.adapter.FeedBackAdapter;
import com.tordabex.home.bean.FeedBackBean;
import com.tordabex.home.fragments.MineFragment;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.goweii.anylayer.DialogLayer;

public class FeedbackDialog extends DialogLayer {
    private Context context;

    private FeedbackListener listener;

    /**
     * The value -1 means no star has been tapped yet; submit refuses to proceed until a star sets
     * it to 0–4.
     */
    private int selectedLevel = -1;

    private RecyclerView recyclerView;

    private FeedBackAdapter adapter;

    private TextView submitText;

    private EditText otherEdit;

    private View otherInputView;

    /**
     * Row list for one to three stars: the first row brings in the hint row, and the last one
     * toggles the free-text input.
     */
    private List<FeedBackBean> lowRatingItems(){
        List<FeedBackBean> list = new ArrayList<>();
        list.add(new FeedBackBean("网络IP总有问题"));
        list.add(new FeedBackBean("会员有点贵"));
        list.add(new FeedBackBean("其他"));
        return list;
    }

    /**
     * Row list for four or five stars; neither row brings in the hint row or the free-text input.
     */
    private List<FeedBackBean> highRatingItems(){
        List<FeedBackBean> list = new ArrayList<>();
        list.add(new FeedBackBean("不用拔卡就能用了，赞"));
        list.add(new FeedBackBean("视频下载工具好用"));
        return list;
    }

    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
        contentView(R.layout.feedback_dialog_layout);
    }

    private void setupFeedbackList() {
        // One hint bean is made per list setup, so the remove below finds the same object that was
        // inserted.
        FeedBackBean feedBackBean = new FeedBackBean("【点我加qq群】咨询群友如何处理网络IP问题");
        adapter = new FeedBackAdapter();
        adapter.setOnFeedBackListener(new FeedBackAdapter.OnFeedBackListener() {
            @Override
            public void onFeedBackSelected(FeedBackBean bean) {
                // Every tapped row flips its selected state first, the hint row included; the
                // branches below then react to the new state.
                bean.setSelect(!bean.isSelect());
                if (bean.isSelect() && bean.getText().contains("网络IP总有问题")) {
                    // selectionEnabled keeps the hint row from being inserted twice. It goes in at
                    // index 1, just below the network-IP row at index 0.
                    if (!adapter.selectionEnabled) {
                        adapter.getData().add(1, feedBackBean);
                        adapter.selectionEnabled = true;
                    }
                } else if (!bean.isSelect() && bean.getText().contains("网络IP总有问题")) {
                    if (adapter.selectionEnabled) {
                        adapter.getData().remove(feedBackBean);
                        adapter.selectionEnabled = false;
                    }
                } else if (bean.getText().contains("qq群")) {
                    //去加入QQ群
                    ConfigBean configBean = ConfigManager.getConfig();
                    if (!TextUtils.isEmpty(configBean.getJoinQQKey())) {
                        MineFragment.joinQqGroup(context, configBean.getJoinQQKey());
                    } else {
                        ToastUtils.show("暂无群加入");
                    }
                } else if (bean.isSelect() && bean.getText().equals("其他")) {
                    otherEdit.setVisibility(View.VISIBLE);
                    otherInputView.setVisibility(View.VISIBLE);
                } else if (!bean.isSelect() && bean.getText().equals("其他")) {
                    otherEdit.setVisibility(View.GONE);
                    otherInputView.setVisibility(View.GONE);
                }
                // One full refresh covers every branch, including inserts and removals.
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public static boolean showIfDue(Context context,FeedbackListener listener){
        long lastFeedBack = ConfigPrefs.getLong(AssistantApp.getApp(), "save_feed_back_key");
        long currTime = System.currentTimeMillis() / 1000;

        // Times are in seconds, and 30 * 24 * 60 * 60 = 2,592,000. So a stored value from 31 days
        // ago shows the dialog, and one from 10 days ago does not. The new time is saved before
        // showing, so the next 30 days are skipped even if the user never submits.
        if (currTime - lastFeedBack > 30 * 24 * 60 * 60){
            ConfigPrefs.putLong(AssistantApp.getApp(), "save_feed_back_key", currTime);
            FeedbackDialog feedbackDialog = new FeedbackDialog(context);
            feedbackDialog.setListener(listener);
            feedbackDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Shows the dialog unconditionally and leaves the stored timestamp untouched.
     */
    public static void show(Context context,FeedbackListener listener){
        FeedbackDialog feedbackDialog = new FeedbackDialog(context);
        feedbackDialog.setListener(listener);
        feedbackDialog.show();
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        cancelableOnTouchOutside(false);
        interceptKeyEvent(false);
        cancelableOnClickKeyBack(false);

        LinearLayout evaluateView = getView(R.id.evaluate_view);
        recyclerView = getView(R.id.feedback_rv);
        otherEdit = getView(R.id.other_et);
        submitText = getView(R.id.submit_text);
        otherInputView = getView(R.id.input_other_view);
        setupFeedbackList();
        // Inflating with evaluateView as the root attaches each of the five star items to it
        // directly.
        for (int i = 0;i < 5;i++){
            LayoutInflater.from(context).inflate(R.layout.evaluate_start_item,evaluateView);
        }

        for (int i = 0;i < evaluateView.getChildCount();i++){
            View childAt = evaluateView.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            // Each child gets an equal share of the row width; with five children and a 500 px
            // row, each is 100 px wide.
            layoutParams.width = evaluateView.getWidth() / evaluateView.getChildCount();
            childAt.setLayoutParams(layoutParams);
            final int position = i;
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedLevel = position;
                    for (int j = 0;j < evaluateView.getChildCount();j++){
                        View childAt = evaluateView.getChildAt(j);
                        ImageView imageView = childAt.findViewById(R.id.star);
                        imageView.setImageResource(R.drawable.feedback_stat_icon_no_select);
                    }
                    // Stars up to and including the tapped one are lit, so tapping position 2
                    // lights three stars.
                    for (int j = 0;j <= selectedLevel;j++){
                        View childAt = evaluateView.getChildAt(j);
                        ImageView imageView = childAt.findViewById(R.id.star);
                        imageView.setImageResource(R.drawable.feedback_stat_icon_select);
                    }
                    // Positions 0–2 (one to three stars) count as low, and 3–4 as high. The new
                    // list has no hint row, so the flag is cleared with it.
                    adapter.selectionEnabled = false;
                    if (selectedLevel <= 2){
                        adapter.setNewData(lowRatingItems());
                    }else {
                        adapter.setNewData(highRatingItems());
                    }
                }
            });
        }

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLevel == -1){
                    ToastUtils.show("您的建议对我们很重要，请点击星星表达您的态度吧");
                    return;
                }
                // Levels 3 and 4 (four or five stars) also open the app's market page and reset
                // the stored feedback time to now.
                if (selectedLevel > 2){
                    VideoDownloadUtils.openMarket(context,context.getPackageName());
                    ConfigPrefs.putLong(AssistantApp.getApp(),"save_feed_back_key",System.currentTimeMillis() / 1000);
                }
                Map<String, Object> paramMap = new HashMap<>();
                // level is the zero-based position, so three stars is sent as 2.
                paramMap.put("level",selectedLevel);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0;i < adapter.getData().size();i++){
                    FeedBackBean feedBackBean = adapter.getData().get(i);
                    // Both branches append the row text with a leading slash, so two selected rows
                    // give "/first/second". The other option adds the free-text field only when
                    // that text is non-empty. An empty selection sends an empty question string.
                    if (feedBackBean.isSelect() && feedBackBean.getText().equals("其他") && !TextUtils.isEmpty(otherEdit.getText().toString())){
                        stringBuilder.append("/" + feedBackBean.getText());
                        paramMap.put("other",otherEdit.getText().toString());
                    } else if (feedBackBean.isSelect()){
                        stringBuilder.append("/" + feedBackBean.getText());
                    }
                }
                paramMap.put("question",stringBuilder.toString());
                HttpClient.post("https://api.example/app/user/submitFeedback", JSON.toJSONString(paramMap), new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Success and error are handled the same way: onSuccess runs and the
                        // dialog closes either way.
                        listener.onSuccess();
                        dismiss();
                    }

                    @Override
                    public void onError(int eCode, String eMessage) {
                        listener.onSuccess();
                        dismiss();
                    }
                }));
            }
        });
    }

    public interface FeedbackListener{
        void onSuccess();
    }
}
