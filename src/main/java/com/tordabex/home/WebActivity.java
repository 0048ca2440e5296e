/*
 * Shows the page at the "URL" extra in an AgentWeb web view below a toolbar that carries the
 * "TITLE" extra. File inputs on the page open a system image picker, and the chosen URIs go back
 * through whichever ValueCallback is pending. Downloads go through the download library with
 * retries and a toast on start. Pause, resume, destroy and key events are forwarded to AgentWeb.
 * The activity registers itself with ActivityTracker in onCreate and unregisters in onDestroy.
 */
package com.tordabex.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tordabex.base.BaseActivity;
import com.tordabex.util.ActivityTracker;
import com.tordabex.util.ToastUtils;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.wl.tkmanager.R;

public class WebActivity extends BaseActivity {
    protected FrameLayout container;
    protected Toolbar toolbar;
    protected TextView titleView;
    protected AgentWeb agentWeb;
    private String title;

    /**
     * Pending callback from onShowFileChooser, which takes an array of URIs; cleared once it has
     * been answered.
     */
    private ValueCallback<Uri[]> fileCallbacks;
    /**
     * Pending callback from the older openFileChooser forms, which take one URI; cleared once it
     * has been answered.
     */
    private ValueCallback<Uri> fileCallback;

    /**
     * Request code that ties onActivityResult back to launchFilePicker.
     */
    private static final int FILE_SELECT_CODE = 1001;

    public static void start(Activity activity, String title, String url) {
        // The extra keys must match those read in getUrl and onCreate.
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // 只处理当前页面主框架的加载错误
            if (request.isForMainFrame()) {
                if (request.getUrl().toString().equals(view.getUrl())) {
                    super.onReceivedError(view, request, error);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that this activity owns the request and will answer
            // filePathCallback itself.
            fileCallbacks = filePathCallback;
            launchFilePicker();
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            launchFilePicker();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            launchFilePicker();
        }
    };

    /**
     * 打开文件选择器
     */
    private void launchFilePicker() {
        // Offers only openable image content, whatever accept types the page asked for.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_SELECT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_SELECT_CODE) {
            // A picker result with no pending callback is dropped.
            if (fileCallback == null && fileCallbacks == null) {
                return;
            }
            // A cancelled pick or missing data gives null, which is still delivered so the page's
            // file input is answered.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes precedence; when it is pending, the single-URI callback is
            // left untouched.
            if (fileCallbacks != null) {
                handleFileResult(requestCode, resultCode, data);
            } else {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            }
            return;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_SELECT_CODE && fileCallbacks != null) {
            Uri[] results = null;
            // Multi-select results arrive as ClipData and a single pick as the data string. When
            // both are present, the data string replaces the ClipData array; one chosen image
            // gives a one-element array.
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // On cancel, results is still null here and is passed as such.
            fileCallbacks.onReceiveValue(results);
            fileCallbacks = null;
        }
    }

    public IAgentWebSettings createAgentWebSettings() {
        return new AbsAgentWebSettings() {
            // Set in bindAgentWebSupport and read in setDownloader for the permission interceptor,
            // so binding has to happen before a downloader is set.
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView, new DefaultDownloadImpl(WebActivity.this, webView, this.mAgentWeb.getPermissionInterceptor()) {
                    @Override
                    protected ResourceRequest createResourceRequest(String url) {
                        // Each download uses the application context, reports progress quickly,
                        // shows an indicator, retries up to 5 times and uses 100000 ms as its
                        // block limit.
                        ResourceRequest resourceRequest = DownloadImpl.getInstance().with(WebActivity.this.getApplicationContext());
                        resourceRequest.url(url);
                        resourceRequest.quickProgress();
                        resourceRequest.addHeader("", "");
                        resourceRequest.setEnableIndicator(true);
                        resourceRequest.autoOpenIgnoreMD5();
                        resourceRequest.setRetry(5);
                        resourceRequest.setBlockMaxTime(100000L);
                        return resourceRequest;
                    }

                    @Override
                    protected void taskEnqueue(ResourceRequest resourceRequest) {
                        //添加下载监听
                        resourceRequest.enqueue(new DownloadListenerAdapter() {
                            @Override
                            public boolean onResult(Throwable throwable, Uri uri, String url, Extra extra) {
                                return super.onResult(throwable, uri, url, extra);
                            }

                            @Override
                            @DownloadingListener.MainThread
                            public void onProgress(String url, long downloaded, long length, long usedTime) {
                                super.onProgress(url, downloaded, length, usedTime);
                            }

                            @Override
                            public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                                ToastUtils.show("下载开始...");
                            }
                        });
                    }
                });
            }
        };
    }

    public String getUrl() {
        return getIntent().getStringExtra("URL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ActivityTracker.remove in onDestroy.
        ActivityTracker.add(this);
        // Subclasses may change the layout, but it must contain the toolbar, tv_title and
        // container views looked up next.
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        container = findViewById(R.id.container);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // A blank action-bar title leaves titleView as the only visible title.
            getSupportActionBar().setTitle(" ");
        }

        title = getIntent().getStringExtra("TITLE");
        // With no TITLE extra, the title view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The web view fills the container. The clients passed in are field initialisers, so they
        // already exist when onCreate runs.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(createAgentWebSettings())
                .setWebViewClient(webViewClient)
                .setWebChromeClient(webChromeClient)
                .createAgentWeb()
                .ready()
                .go(getUrl());
    }

    protected int getLayoutId() {
        return R.layout.activity_web_layout;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // agentWeb.back() returns false when the web view has no history to go back to.
        if (!agentWeb.back()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view through AgentWeb's lifecycle handling.
        this.agentWeb.getWebLifeCycle().onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees each key press first, and when it consumes one, the activity's default
        // handling is skipped.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity, and in onResume it is resumed before the
        // activity as well.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();//恢复
        super.onResume();
    }
}
