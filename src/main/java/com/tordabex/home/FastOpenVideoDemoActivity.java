/*
 * Plays three bundled sample clips in a vertical pager and steers the viewer to a membership
 * prompt. onCreate builds the clip list from raw resources before initViews gives it to the pager
 * adapter, so the adapter sees a full list. Swipes, clip completions and taps on the toolbar,
 * switch and comment views all lead to showMemberDialog. There, closing the dialog ends the
 * screen, and joining opens the recharge screen first. Back and Home stay blocked until that
 * dialog has appeared.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.tordabex.base.BaseActivity;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.adapter.DemoVideoPagerAdapter;
import com.tordabex.home.bean.VideoBean;
import com.tordabex.home.dialog.VipJoinDialog;
import com.tordabex.util.ActivityTracker;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.List;

import per.goweii.actionbarex.common.ActionBarCommon;

public class FastOpenVideoDemoActivity extends BaseActivity {
    private ViewPager2 viewPager;
    private List<VideoBean> videos;
    private ImageView countryIcon;
    private TextView countryText;
    private View slideTip;

    /**
     * Counts every page selection rather than holding the current position. Together with
     * position, it decides when swiping alone brings up the dialog.
     */
    private int pageIndex;

    /**
     * Set once the dialog is actually shown; onKeyDown lets Back or Home close the screen only
     * after that.
     */
    private boolean dialogShown = false;

    private VipJoinDialog memberDialog;


    private void loadVideos() {
        videos = new ArrayList<>();
        // 以 raw 资源 ID 指向内置的示例视频
        VideoBean jp_lar = new VideoBean();
        // List order sets page order, which updateCountry mirrors: position 0 is jp_lar, 1 is
        // ca_lar and 2 is us_lar.
        jp_lar.setVideoUrl("android.resource://" + getPackageName() + "/" + R.raw.jp_lar);
        VideoBean ca_lar = new VideoBean();
        ca_lar.setVideoUrl("android.resource://" + getPackageName() + "/" + R.raw.ca_lar);
        VideoBean us_lar = new VideoBean();
        us_lar.setVideoUrl("android.resource://" + getPackageName() + "/" + R.raw.us_lar);
        videos.add(jp_lar);
        videos.add(ca_lar);
        videos.add(us_lar);
        refreshWindow();
        EventReporter.reportTalkingDataEvent(this, "101005", "进入TK视频预览页");
    }

    private void initViews() {
        ActionBarCommon actionBarCommon = findViewById(R.id.action_bar);
        actionBarCommon.setOnLeftIconClickListener(view -> {
            showMemberDialog();
        });

        findViewById(R.id.switch_tv).setOnClickListener(view -> {
            showMemberDialog();
        });

        findViewById(R.id.comment_ll).setOnClickListener(view -> {
            showMemberDialog();
        });

        countryIcon = findViewById(R.id.country_iv);
        countryText = findViewById(R.id.country_tv);
        updateCountry(0);

        slideTip = findViewById(R.id.slide_ll);
        refreshWindow();
        ImageView slideIcon = findViewById(R.id.slide_icon);
        ImageLoader.load(this, slideIcon, R.drawable.slide_tip, 1);

        viewPager = findViewById(R.id.video_list_vp);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);


        DemoVideoPagerAdapter adapter = new DemoVideoPagerAdapter();
        adapter.setNewData(videos);
        adapter.setOnVideoCompleteListener(index -> {
            // Index 2 is the last of the three clips, so finishing it prompts instead of
            // advancing. Earlier clips move one page on, which fires onPageSelected below.
            if (index >= 2) {
                showMemberDialog();
            } else {
                // Auto-advance uses the same memberDialog.isShow() check as showMemberDialog, and it
                // always passes while no dialog has been created.
                if (memberDialog == null || (memberDialog != null && !memberDialog.isShow())) {
                    viewPager.setCurrentItem(index + 1);
                }
            }
        });
        viewPager.setAdapter(adapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateCountry(position);
                if (position > 0) {
                    slideTip.setVisibility(View.GONE);
                    EventReporter.reportTalkingDataEvent(FastOpenVideoDemoActivity.this, "401004", "滑动到下个视频");
                }
                // Because pageIndex grows on every selection, three selections such as 1, 0, 1
                // reach 3 and prompt, even though position 2 was never shown.
                pageIndex++;
                if (position == 2 || pageIndex >= 3) {
                    showMemberDialog();
                }
            }
        });

    }

    /**
     * The dialog is built once and reused. Several triggers (swipe, clip completion, toolbar taps)
     * can arrive here for the same page. dialogShown is set only when show() is actually called.
     */
    private void showMemberDialog() {
        if (memberDialog == null) {
            memberDialog = new VipJoinDialog(this);
            memberDialog.setListener(new VipJoinDialog.VipDialogListener() {
                @Override
                public void onClose() {
                    // Closing the dialog ends the demo screen instead of returning to the videos.
                    finish();
                }

                @Override
                public void onJoin() {
                    // The recharge screen is started before finish, so this screen goes away once
                    // it opens.
                    RechargeActivity.start(FastOpenVideoDemoActivity.this);
                    finish();
                }
            });
        }
        if (!memberDialog.isShow()) {
            memberDialog.show();
            dialogShown = true;
        }
    }


    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FastOpenVideoDemoActivity.class));
    }

    private void updateCountry(int position) {
        // default is listed first but matches only positions other than 1 and 2. So position 0,
        // and any other index, shows the jp icon and text.
        switch (position) {
            default:
                countryIcon.setImageResource(R.drawable.jp_la_icon);
                countryText.setText(R.string.fast_open_demo_country_jp);
                break;
            case 1:
                countryIcon.setImageResource(R.drawable.ca_la_icon);
                countryText.setText(R.string.fast_open_demo_country_ca);
                break;
            case 2:
                countryIcon.setImageResource(R.drawable.ua_la_icon);
                countryText.setText(R.string.fast_open_demo_country_us);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_fast_open_video_demo);
        // The clip list must exist before initViews, which hands it to the adapter.
        loadVideos();
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Both keys are always consumed. Before the dialog appears they do nothing; afterwards
            // they close the screen.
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
        super.onResume();
    }
}
