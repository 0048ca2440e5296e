package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tordabex.executor.ExecutorHolder;
import com.tordabex.util.ActivityTracker;
import com.tordabex.home.Utils.TipsToast;
import com.tordabex.home.View.SloganSetFragment;
import com.tordabex.home.bean.SloganConfigBean;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.wl.tkmanager.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 自定义文字水印编辑页面
 */
public class SloganEditActivity extends AppCompatActivity implements OnTabSelectListener, SloganSetFragment.SloganColorListener, View.OnClickListener {

    /**
     * Layout views are fetched in initViews; the watcher and onSloganChanged assume that has
     * already run.
     */
    EditText sloganEditText;
    CommonTabLayout colorTabLayout;
    ArrayList<Fragment> fragments;
    ArrayList<CustomTabEntity> tabEntities;
    SloganConfigBean sloganConfig;

    // 文字水印输入的监听
    TextWatcher sloganTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 当文字过长，字体会自动缩放到适合宽度显示
            sloganEditText.setTextSize(0, SizeUtils.sp2px(22.0F));
            float textSize = sloganEditText.getPaint().measureText(s.toString());
            // 最多缩小100次，防止死循环
            for (int i = 0; textSize >= ScreenUtils.getScreenWidth() && i < 100; i++) {
                sloganEditText.setTextSize(0, sloganEditText.getTextSize() - 5);
                textSize = sloganEditText.getPaint().measureText(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Setting the text here fires this watcher again. That nested call sees exactly 20
            // characters and stops, so there is no recursion past one level.
            if (s.length() > 20) {
                TipsToast.showToast(SloganEditActivity.this, "文字水印最大长度为20字，请重新编辑", 0);
                sloganEditText.setText(s.subSequence(0, 20));
                // Keep the caret at the end of the truncated text instead of the default position
                // setText leaves.
                Selection.setSelection(sloganEditText.getText(), 20);
            }
        }
    };

    /**
     * tab
     */
    public class TextTabEntity implements CustomTabEntity {

        public String title;

        public TextTabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }

    /**
     * The selected tab is bold at 16, all others normal at 14. This runs only on a tab change, so
     * initViews styles tab 0 by hand.
     */
    @Override
    public void onTabSelect(int position) {
        colorTabLayout.getTitleView(position).setTextSize(16);
        for (int i = 0; i < fragments.size(); i++) {
            if (i == position) {
                colorTabLayout.getTitleView(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                colorTabLayout.getTitleView(i).setTextSize(16);
            } else {
                colorTabLayout.getTitleView(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                colorTabLayout.getTitleView(i).setTextSize(14);
            }
        }
    }

    @Override
    public void onTabReselect(int position) {
    }

    // 根据颜色档位和透明度设置对应的颜色
    @Override
    public void onSloganChanged(int color_progress, int transparency_progress, int card_index) {
        // 计算出当前选中的颜色
        int base_color = ColorUtils.getColor(color_progress);
        // The transparency progress is inverted into an opacity factor: 30 gives 0.7, 0 gives 1.0,
        // 100 gives 0.0.
        float trans = (100 - transparency_progress) / (float) 100;
        int temp_color = ColorUtils.setAlphaComponent(base_color, trans);
        // 1：文字，2：底色，3：阴影
        switch (card_index) {
            case 1:
                sloganEditText.setTextColor(temp_color);
                break;
            case 2:
                sloganEditText.setBackgroundColor(temp_color);
                break;
            case 3:
                // Shadow radius 1, offset 1 px right and 1 px down.
                sloganEditText.setShadowLayer(1, 1, 1, temp_color);
                break;
            default:
                break;
        }
    }

    /**
     * 返回压缩后的输入框截图 (bitmap: the input box's drawing cache, taken on the UI thread)
     */
    private Bitmap captureBitmap(Bitmap bitmap)  {
        // 压缩优化图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect. The bytes are kept only to be
        // decoded again below.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        byte[] bytes = baos.toByteArray();
        Bitmap liteBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int test_time = 3;
        // The limit is 204,800 bytes. For example, a 600x200 RGB_565 bitmap is 240,000 bytes and
        // takes the retry path. There are at most three retries, each decoding the original bytes
        // at inSampleSize 2, 4, then 8 (half the width and height of the previous try).
        while (test_time > 0 && liteBitmap.getByteCount() >= 200 * 1024) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 2 << (3 - test_time);
            liteBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            test_time -= 1;
        }
        return liteBitmap;
    }


    /**
     * 初始化标签页、颜色设置页和输入框
     */
    private void initViews() {
        fragments = new ArrayList<>();
        tabEntities = new ArrayList<>();
        tabEntities.add(new TextTabEntity("文字"));
        tabEntities.add(new TextTabEntity("底色"));
        tabEntities.add(new TextTabEntity("阴影"));
        // 初始化配置类
        boolean has_edit_slogan = false;
        String result = getIntent().getStringExtra("config");
        LogUtils.d(result);
        // A non-empty "config" extra restores a saved watermark. Null or empty starts a new
        // configuration.
        if (result != null && result.length() > 0) {
            // 从已有配置直接进入
            sloganConfig = JSON.parseObject(result, SloganConfigBean.class);
            LogUtils.d(sloganConfig);
            has_edit_slogan = true;
            // The fragment order (1 text, 2 background, 3 shadow) must match tabEntities, the
            // card_index switch and the indices read in saveConfig.
            fragments.add(new SloganSetFragment(1, sloganConfig.textColorSerial, sloganConfig.textColorAlpha, this));
            fragments.add(new SloganSetFragment(2, sloganConfig.backgroundColorSerial, sloganConfig.backgroundColorAlpha, this));
            fragments.add(new SloganSetFragment(3, sloganConfig.shadowColorSerial, sloganConfig.shadowColorAlpha, this));
        } else {
            has_edit_slogan = false;
            // 创建文字水印配置
            sloganConfig = new SloganConfigBean((int) (TimeUtils.getNowMills() / 1000));
            fragments.add(new SloganSetFragment(1, this));
            fragments.add(new SloganSetFragment(2, this));
            fragments.add(new SloganSetFragment(3, this));
        }
        FrameLayout contentView = (FrameLayout) findViewById(R.id.fl_set_color_container);
        colorTabLayout = (CommonTabLayout) findViewById(R.id.ctl_set_color_tab);
        // The tab layout swaps the fragments into fl_set_color_container.
        colorTabLayout.setTabData(tabEntities, this, R.id.fl_set_color_container, fragments);
        colorTabLayout.setOnTabSelectListener(this);
        colorTabLayout.getTitleView(0).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        colorTabLayout.getTitleView(0).setTextSize(16);

        sloganEditText = (EditText) findViewById(R.id.et_slogan_edit);
        sloganEditText.clearFocus();
        // The watcher is attached before the restored text is set below, so saved text also gets
        // the size fitting and the 20-character limit.
        sloganEditText.addTextChangedListener(sloganTextWatcher);
        sloganEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Only the exact placeholder text is cleared. Any user text is kept when focus
            // returns.
            if (hasFocus && sloganEditText.getText().toString().equals("编辑文本")) {
                sloganEditText.getText().clear();
            }
        });
        ((ImageButton) findViewById(R.id.ib_close)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.ib_done)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.ib_keyboard)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.ib_color)).setOnClickListener(this);
        // 恢复保存的数据
        if (has_edit_slogan) {
            // Every saved serial goes through the first fragment's toColorIndex before ColorUtils.getColor.
            // onSloganChanged passes its progress value straight in.
            SloganSetFragment fragment = (SloganSetFragment) fragments.get(0);
            int temp_color = ColorUtils.getColor(fragment.toColorIndex(sloganConfig.textColorSerial));
            float trans = (100 - sloganConfig.textColorAlpha) / (float) 100;
            temp_color = ColorUtils.setAlphaComponent(temp_color, trans);
            sloganEditText.setText(sloganConfig.sloganText);
            sloganEditText.setTextColor(temp_color);
            // A background or shadow serial of 0 leaves the view's default untouched. The text
            // colour is always applied.
            if (sloganConfig.backgroundColorSerial > 0) {
                temp_color = ColorUtils.getColor(fragment.toColorIndex(sloganConfig.backgroundColorSerial));
                trans = (100 - sloganConfig.backgroundColorAlpha) / (float) 100;
                temp_color = ColorUtils.setAlphaComponent(temp_color, trans);
                sloganEditText.setBackgroundColor(temp_color);
            }
            if (sloganConfig.shadowColorSerial > 0) {
                trans = (100 - sloganConfig.shadowColorAlpha) / (float) 100;
                temp_color = ColorUtils.getColor(fragment.toColorIndex(sloganConfig.shadowColorSerial));
                temp_color = ColorUtils.setAlphaComponent(temp_color, trans);
                sloganEditText.setShadowLayer(1, 1, 1, temp_color);
            }
        }

    }

    // 保存当前配置
    private void saveConfig() {
        // Fragment indices 0/1/2 map to text/background/shadow, the same order built in initViews.
        sloganConfig.sloganText = sloganEditText.getText().toString();
        SloganSetFragment fragment = (SloganSetFragment) fragments.get(0);
        sloganConfig.textColorSerial = fragment.getColorProgress();
        sloganConfig.textColorAlpha = fragment.getTransparency();
        fragment = (SloganSetFragment) fragments.get(1);
        sloganConfig.backgroundColorSerial = fragment.getColorProgress();
        sloganConfig.backgroundColorAlpha = fragment.getTransparency();
        fragment = (SloganSetFragment) fragments.get(2);
        sloganConfig.shadowColorSerial = fragment.getColorProgress();
        sloganConfig.shadowColorAlpha = fragment.getTransparency();
    }


    // 阻止系统字体缩放影响app字体
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A default Configuration has fontScale 1.0. Reapplying it on every call keeps the system
        // font size setting from changing text sizes here.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // From API 24, also pin the stable device density so the display-size setting does not
        // rescale the layout.
        if (Build.VERSION.SDK_INT >= 24){
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (displayMetrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_slogan_edit);

        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.transparentStatusBar(this);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭时恢复应用的字体缩放比例
        getResources().updateConfiguration(getApplication().getResources().getConfiguration(),
                getApplication().getResources().getDisplayMetrics());
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:// 顶栏关闭
                finish();
                break;

            case R.id.ib_done:// 顶栏完成，需要保存绘图
                if (sloganEditText == null) {
                    return;
                }
                // Save first so the returned config matches the captured image.
                saveConfig();
                // A focused EditText draws its caret; clearing focus keeps the caret out of the
                // capture.
                sloganEditText.clearFocus();
                // Required for getDrawingCache() to return a bitmap. The cache is drawn here, on
                // the UI thread; captureBitmap only compresses it.
                sloganEditText.setDrawingCacheEnabled(true);
                final Bitmap drawingCache = sloganEditText.getDrawingCache();
                BackgroundTask backgroundTask = new BackgroundTask() {
                    @Override
                    protected void doInBackground() throws Exception {
                        postResult(captureBitmap(drawingCache));
                    }
                };
                backgroundTask.setCallback(new TaskCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bm) {
                        Intent data = new Intent();
                        // The bitmap is parcelled into the result Intent, and Binder transactions
                        // are limited to about 1 MB. Result 3001 carries "bm" and "config"; 3002
                        // carries no extras.
                        data.putExtra("bm", bm);
                        data.putExtra("config", JSON.toJSONString(sloganConfig));
                        setResult(3001, data);
                        finish();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        Intent data = new Intent();
                        setResult(3002, data);
                        finish();
                    }
                });
                ExecutorHolder.getInstance().execute(backgroundTask);
                break;

            case R.id.ib_keyboard:// 弹出键盘
                sloganEditText.setFocusable(true);
                sloganEditText.setFocusableInTouchMode(true);
                sloganEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                inputManager.showSoftInput(sloganEditText, 1);
                break;
            default:
                break;
        }
    }
}
