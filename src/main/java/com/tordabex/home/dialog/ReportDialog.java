/*
 * Lets the user pick one or more report reasons for a video and posts them to the backend. Each of
 * the four check boxes feeds onCheckedChanged, which keeps selectedReasons in step with their
 * labels. The submit button joins that list and hands it to submitReport, which sends the video id
 * and the joined text as JSON. The dialog closes on a successful response or on the close icon,
 * and stays open on error so the user can retry.
 */
package com.tordabex.home.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.ToastUtils;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import per.goweii.anylayer.DialogLayer;

/**
 * 一键举报 选理由弹窗
 */
public class ReportDialog extends DialogLayer implements CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the trimmed check box labels in the order they were checked, so the joined reason
     * follows tap order rather than layout order.
     */
    private ArrayList<String> selectedReasons = new ArrayList<>();

    private String videoId;

    public ReportDialog(Activity context, String videoId) {
        super(context);
        contentView(R.layout.to_report_dialog);
        this.videoId = videoId;
    }

    /**
     * 提交数据
     */

    private void submitReport(String reason) {
        Map<String, Object> params = new HashMap<>();
        // videoId must be a decimal number string. Long.parseLong throws NumberFormatException
        // otherwise, before any request is built.
        params.put("vid", Long.parseLong(videoId));
        Log.d("测试数据==", "postFackquestion: " + Long.parseLong(videoId));
        params.put("reason", reason);
        // The body is the params map serialized as JSON, for example {"vid":42,"reason":"A/B"}.
        // HashMap does not fix the key order.
        HttpClient.post("https://api.app-backend.example/tkasst/backstageConfig/tipOffVideo", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                ToastUtils.show("提交成功");
                ReportDialog.this.dismiss();
            }

            @Override
            public void onError(int code, String error) {
                // On error dismiss() is not called. The server's message is shown if it has one,
                // otherwise a generic resource string.
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(error);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedReasons.add(buttonView.getText().toString().trim());
        } else {
            // remove(Object) drops the first equal string, which is the entry added when this box
            // was checked.
            selectedReasons.remove(buttonView.getText().toString().trim());
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        CheckBox type1 = getView(R.id.fb_cb_type_1);
        CheckBox type2 = getView(R.id.fb_cb_type_2);
        CheckBox type3 = getView(R.id.fb_cb_type_3);
        CheckBox type4 = getView(R.id.fb_cb_type_4);
        TextView submitBtn = getView(R.id.submit_btn);
        ImageView closeIv = getView(R.id.buy_vip_dialog_close);

        type1.setOnCheckedChangeListener(this);
        type2.setOnCheckedChangeListener(this);
        type3.setOnCheckedChangeListener(this);
        type4.setOnCheckedChangeListener(this);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: checking boxes labelled A, then C, then B gives "A/C/B", and the last
                // entry gets no trailing slash. With nothing checked, a toast asks for a reason
                // and no request is sent.
                if (selectedReasons != null && selectedReasons.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < selectedReasons.size(); i++) {
                        if (i == selectedReasons.size() - 1) {
                            builder.append(selectedReasons.get(i));
                        } else {
                            builder.append(selectedReasons.get(i) + "/");
                        }
                    }
                    Log.d("测试数据内容===", "onClick: " + builder);
                    submitReport(String.valueOf(builder));
                } else {
                    ToastUtils.show("请勾选理由");
                }
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
