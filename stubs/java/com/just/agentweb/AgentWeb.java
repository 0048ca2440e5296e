/* Stand-in for AgentWeb 4.1.x (not served by this registry): an android WebView with a progress bar, an error view, a client chain and downloads. */
package com.just.agentweb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class AgentWeb {
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final AgentBuilder config;
    private final WebParentLayout parent;
    private final IAgentWebSettings settings;

    private AgentWeb(AgentBuilder config) {
        this.config = config;
        parent = new WebParentLayout(config.activity, config.indicator, config.errorLayout, config.errorClickId);
        config.parentView.addView(parent, config.index, config.layoutParams);
        settings = config.settings != null ? config.settings : new AgentWebSettingsImpl();
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.requireActivity());
    }

    void ready() {
        WebView webView = parent.webView;
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
        }
        settings.toSetting(webView);
        WebViewClient client = config.webViewClient != null ? config.webViewClient : new WebViewClient();
        client.next = new DefaultWebClient(config.activity, parent, config.openOtherPageWays, config.interceptUnknownUrl);
        android.webkit.WebViewClient head = client;
        for (int i = config.middlewares.size() - 1; i >= 0; i--) {
            MiddlewareWebClientBase middleware = config.middlewares.get(i);
            middleware.next = head;
            head = middleware;
        }
        android.webkit.WebChromeClient chrome = config.webChromeClient != null ? config.webChromeClient : new WebChromeClient();
        if (settings instanceof WebListenerManager) {
            WebListenerManager manager = (WebListenerManager) settings;
            manager.setWebViewClient(webView, head);
            manager.setWebChromeClient(webView, chrome);
            manager.setDownloader(webView, null);
        } else {
            webView.setWebViewClient(head);
            webView.setWebChromeClient(chrome);
        }
    }

    AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            parent.webView.loadUrl(url);
        }
        return this;
    }

    Activity activity() {
        return config.activity;
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        WebView webView = parent.webView;
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public WebLifeCycle getWebLifeCycle() {
        WebView webView = parent.webView;
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
                webView.resumeTimers();
            }

            @Override
            public void onPause() {
                webView.onPause();
                webView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                webView.stopLoading();
                if (parent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) parent.getParent()).removeView(parent);
                }
                parent.removeAllViews();
                webView.destroy();
            }
        };
    }

    public WebCreator getWebCreator() {
        return () -> parent.webView;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return settings;
    }

    /** No interceptor can be configured here, so downloads are never blocked by one. */
    public PermissionInterceptor getPermissionInterceptor() {
        // This stub always returns null, unlike AgentWeb, which returns the interceptor set on its
        // builder.
        return null;
    }

    /** With SecurityType.STRICT_CHECK only objects with @JavascriptInterface methods are accepted. */
    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                if (config.securityType == SecurityType.STRICT_CHECK && !hasJavascriptInterface(object)) {
                    throw new IllegalArgumentException(object.getClass().getName() + " has no @JavascriptInterface method");
                }
                parent.webView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    private static boolean hasJavascriptInterface(Object object) {
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }

    public static final class AgentBuilder {
        final Activity activity;
        ViewGroup parentView;
        int index = -1;
        ViewGroup.LayoutParams layoutParams;
        boolean indicator;
        IAgentWebSettings settings;
        WebViewClient webViewClient;
        android.webkit.WebChromeClient webChromeClient;
        SecurityType securityType = SecurityType.DEFAULT_CHECK;
        DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        boolean interceptUnknownUrl;
        int errorLayout = -1;
        int errorClickId = -1;
        final List<MiddlewareWebClientBase> middlewares = new ArrayList<>();

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return setAgentWebParent(parent, -1, layoutParams);
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parentView = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return new IndicatorBuilder(this);
        }
    }

    public static final class IndicatorBuilder {
        private final AgentBuilder builder;

        IndicatorBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder useDefaultIndicator() {
            builder.indicator = true;
            return new CommonBuilder(builder);
        }
    }

    public static final class CommonBuilder {
        private final AgentBuilder builder;

        CommonBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            builder.settings = settings;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            builder.webViewClient = client;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            builder.webChromeClient = client;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            builder.securityType = type;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            builder.openOtherPageWays = ways;
            return this;
        }

        /** Links with a scheme no installed app handles are swallowed instead of loaded. */
        public CommonBuilder interceptUnkownUrl() {
            builder.interceptUnknownUrl = true;
            return this;
        }

        /** clickId -1 makes the whole error layout reload the page. */
        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickId) {
            builder.errorLayout = layoutRes;
            builder.errorClickId = clickId;
            return this;
        }

        /** Middlewares see each event before the app's client, in the order they were added. */
        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            builder.middlewares.add(middleware);
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(builder));
        }
    }
}
