/*
 * A prompt screen: a checkbox toggles agreed, and the button saves that value under notShowKey
 * through ConfigPrefs. It then opens TikTokDownloadSingleActivity, finishes the
 * TikTokDownloadActivity instance when one is set, and closes itself.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.home.Utils.ConfigPrefs;
import com.wl.tkmanager.R;

public class TikTokLinkDialogActivity extends AppCompatActivity {

    /**
     * The stored value is whatever the checkbox showed when the button was tapped, so it is false
     * if the box was never ticked.
     */
    public static  String notShowKey="not_show_tik_tok_link";
    private TextView goToDownloadButton;
    private ImageView selectStateIcon;
    private boolean agreed=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tiktok_link_activity_layout);
        initViews();
    }

    private  void initViews(){
        goToDownloadButton=findViewById(R.id.go_to_download);
        selectStateIcon=findViewById(R.id.select_state_icon);
        goToDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is written before the next screen starts, so that screen can
                // already read it.
                ConfigPrefs.putBoolean(TikTokLinkDialogActivity.this,
                        notShowKey,agreed);

                TikTokDownloadSingleActivity.start(TikTokLinkDialogActivity.this);
                // The static instance can be null when TikTokDownloadActivity is not open, so
                // finish is only called when it is set.
                if (TikTokDownloadActivity.instance!=null){
                    TikTokDownloadActivity.instance.finish();
                }
                finish();
            }
        });
        findViewById(R.id.agree_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and swaps the icon to match it.
                if (agreed){
                    agreed=false;
                    selectStateIcon.setImageResource(R.drawable.add_country_no_select);
                }else {
                    agreed=true;
                    selectStateIcon.setImageResource(R.drawable.add_country_select);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
