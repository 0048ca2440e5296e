/*
 * Translates the typed text with a backend call. Two spinners are filled from the same
 * three-language list and report the selected language codes into fromLanguage and toLanguage. The
 * button posts those codes with the text as JSON and then replaces the input with the returned
 * "content". bindViews has to run before setupSpinners, because the spinner fields it assigns are
 * used there.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.util.EventTracker;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.adapter.TranslateSpinnerAdapter;
import com.tordabex.home.bean.TranslateSpinnerBean;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateActivity extends AppCompatActivity implements View.OnClickListener{

    private Spinner fromSpinner;
    private Spinner toSpinner;
    private TextView translateButton;
    private EditText inputText;
    private String fromLanguage;
    private String toLanguage;

    /**
     * Builds a new list on every call, so each adapter gets its own copy; positions are 0 for
     * "zh", 1 for "en" and 2 for "jp", and the spinner positions map onto these.
     */
    private List<TranslateSpinnerBean> buildLanguageList(){
        List<TranslateSpinnerBean> languageList = new ArrayList<>();

        languageList.add(new TranslateSpinnerBean("中文", "zh"));
        languageList.add(new TranslateSpinnerBean("英语", "en"));
        languageList.add(new TranslateSpinnerBean("日语", "jp"));
        return languageList;
    }
    private void setupSpinners() {
        TranslateSpinnerAdapter fromAdapter=new TranslateSpinnerAdapter(buildLanguageList(),this);
        TranslateSpinnerAdapter toAdapter=new TranslateSpinnerAdapter(buildLanguageList(),this);
        fromSpinner.setAdapter(fromAdapter);
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the language code from the adapter's items list at the chosen position, so
                // the list and the spinner order have to stay in step.
                fromLanguage = fromAdapter.items.get(position).getSimpleName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Defaults are source position 0 ("zh") and, further down, target position 1 ("en").
        fromSpinner.setSelection(0);


        toSpinner.setAdapter(toAdapter);
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                toLanguage = toAdapter.items.get(position).getSimpleName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        toSpinner.setSelection(1);
    }

    private void bindViews(){
        fromSpinner=findViewById(R.id.translate_from);
        toSpinner=findViewById(R.id.translate_to);
        translateButton=findViewById(R.id.translate_btn);
        inputText=findViewById(R.id.translate_et);
        translateButton.setOnClickListener(this);
    }

    /**
     * Empty input shows a toast and sends nothing. Example: source "zh", target "en" and the text
     * 你好 send a body with from "zh", to "en" and query 你好. On success, the translated text
     * replaces the input, so tapping again sends the translated text as the new query. Any error
     * shows the same failure toast, and errMsg is not used.
     */
    private void translate() {
        if (TextUtils.isEmpty(inputText.getText().toString())){
            ToastUtils.show("请先填写翻译内容");
            return;
        }

        Map<String,String> params=new HashMap<>();
        params.put("from",fromLanguage);
        params.put("to",toLanguage);
        params.put("query",inputText.getText().toString());
        HttpClient.post("https://api.app-backend.example/tkasst/user/translate", com.alibaba.fastjson.JSON.toJSONString(params),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response!=null&& !TextUtils.isEmpty(response.getData())){
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(response.getData());
                            inputText.setText(jsonObject.getString("content"));
                            ToastUtils.show("翻译成功");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                            ToastUtils.show("翻译失败");
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_layout);
        // Views must be bound first, since setupSpinners uses the spinner fields right away.
        bindViews();
        setupSpinners();
    }

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,TranslateActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only the translate button is registered, so every handled tap reports the event before
        // calling translate.
        switch (view.getId()){
            case R.id.translate_btn:
                EventTracker.track(this,"10007002");
                translate();
            break;
            default:break;
        }
    }

}
