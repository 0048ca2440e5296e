/*
 * Confirms and carries out a reset of the stored quick-turn app list. The user must first tick the
 * agreement row. The reset button then removes each stored app through AppManager, and one second
 * later saves an empty list, shows a toast and closes the screen. Without the tick it only shows a
 * reminder toast.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.lib.core.env.AppManager;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.TikTokDataStore;
import com.tordabex.home.bean.TKQuickTurnBean;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.List;

public class ResetActivity extends AppCompatActivity {

    private Button resetButton;
    private boolean agreed = false;
    private ImageView agreeImage;
    private RelativeLayout agreeLayout;

    /**
     * Removes apps by the package names in the stored list. The stored list itself is cleared
     * later, in the delayed step run by the reset button.
     */
    private void removeAllApps(){
        List<TKQuickTurnBean> beans = TikTokDataStore.getQuickTurnList();
        for (int i = 0; i < beans.size(); i++) {
            TKQuickTurnBean b = beans.get(i);
            AppManager.getInstance().removeApp(b.getAppPackageName());
        }
    }

    private void bindListeners(){
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is chosen from the old value before agreed flips. So an unticked row
                // switches to the selected image at the same moment it becomes agreed.
                agreeImage.setImageResource(agreed ? R.drawable.tiktok_link_down_no_select : R.drawable.tiktok_link_down_select);
                agreed = !agreed;
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(agreed){
                    removeAllApps();
                    // The no-argument Handler posts to the current thread's looper, here the main
                    // thread. The empty list is therefore saved and the activity finished on the
                    // UI thread, one second after the removals.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            List<TKQuickTurnBean> beans = new ArrayList<>();
                            TikTokDataStore.saveQuickTurnList(beans);
                            ToastUtils.show("重置成功");
                            ResetActivity.this.finish();
                        }
                    },1000);
                }else {
                    ToastUtils.show("请先勾选确认重置");
                }
            }
        });
    }

    public static void start(Context context){
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context,ResetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        resetButton = findViewById(R.id.rest_btn);
        agreeImage = findViewById(R.id.login_image_agree);
        agreeLayout = findViewById(R.id.login_layout_agree);
        bindListeners();
    }
}
