/*
 * Hosts an in-app web page whose address comes from the shared config and renders it with AgentWeb
 * inside the layout's container. onViewCreated reads config, wires the title-bar back icon and
 * prepares a WebHelper, while the web view itself is built lazily in initWeb the first time the
 * fragment is unhidden. The WebViewClient hides the back icon while the configured start URL is
 * loading and shows it on any other page; both that icon and the hardware back key step back
 * through the web history. Pause, resume and view destruction are forwarded to AgentWeb, and
 * onDestroyView releases AgentWeb and WebHelper so that a new view builds them again.
 */
package com.tordabex.home.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tordabex.bean.ConfigBean;
import com.tordabex.core.ConfigManager;
import com.tordabex.home.Utils.web.SonicJsBridge;
import com.tordabex.home.Utils.web.WebHelper;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.wl.tkmanager.R;

import per.goweii.actionbarex.common.ActionBarCommon;

public class SeaSchoolFragment extends Fragment {
    private static SeaSchoolFragment instance;
    private ActionBarCommon actionBar;
    protected FrameLayout container;
    protected AgentWeb agentWeb;
    private ConfigBean config;
    private WebHelper webHelper;

    /**
     * Requires an exact string match with getUrl(), so the start URL with a different query or a
     * trailing slash still shows the back icon.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (getUrl().equals(url)) {
                actionBar.getLeftIconView().setVisibility(View.GONE);
            } else {
                actionBar.getLeftIconView().setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * newInstance below returns this same static object.
     */
    public static SeaSchoolFragment getInstance() {
        if (null == instance) {
            instance = new SeaSchoolFragment();
        }
        return instance;
    }

    private void initWeb() {
        // useMiddlewareWebClient reads webHelper, so initWeb depends on onViewCreated having
        // created the helper first.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .useMiddlewareWebClient(webHelper.getMiddlewareWebClient())
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(null);
        // These settings apply to the WebView that the chain above has already built; JavaScript
        // must be enabled for the sonic bridge added below.
        WebSettings settings = agentWeb.getWebCreator().getWebView().getSettings(); // 支持js交互
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 返回处理
        agentWeb.getWebCreator().getWebView().requestFocus();
        agentWeb.getWebCreator().getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the key-down back press, and only when there is history; returning
                // false lets the host handle back, for example by leaving the screen.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && agentWeb.getWebCreator().getWebView().canGoBack()) {
                    agentWeb.getWebCreator().getWebView().goBack(); // 返回键
                    return true;
                }
                return false;
            }
        });
        // Exposes a JS object named sonic whose intent carries loadUrlTime, the moment initWeb
        // ran.
        agentWeb.getJsInterfaceHolder().addJavaObject("sonic",
                new SonicJsBridge(webHelper.getSonicSession(), new Intent().putExtra("loadUrlTime",
                        System.currentTimeMillis())));
        if (null == webHelper) {
            webHelper = new WebHelper(getUrl(), getContext());
            webHelper.init();
        }
        // The helper is attached last, after the settings and the bridge are in place.
        webHelper.attach(agentWeb);
    }

    public static SeaSchoolFragment newInstance(SeaSchoolListener listener) {
        if (null == instance) {
            instance = new SeaSchoolFragment();
        }
        instance.setListener(listener);
        return instance;
    }

    public String getUrl() {
        // config is set in onViewCreated; calling this earlier throws NullPointerException.
        return config.getSeaSchoolUrl();
    }

    public void setListener(SeaSchoolListener listener) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_sea_school, container, false);
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after destroying it is what lets onHiddenChanged rebuild the web view
        // once the view is recreated.
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onDestroy();
            agentWeb = null;
        }
        if (null != webHelper) {
            webHelper.release();
            webHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Builds the web view at most once per view; later unhides reuse it.
        if (!hidden && null == agentWeb) {
            initWeb();
        }
    }

    @Override
    public void onPause() {
        // Forwarded only once the web view exists; before the first unhide there is nothing to
        // pause.
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        config = ConfigManager.getConfig();
        actionBar = view.findViewById(R.id.action_bar); //标题栏
        container = view.findViewById(R.id.container);
        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != agentWeb && agentWeb.getWebCreator().getWebView().canGoBack()) {
                    agentWeb.getWebCreator().getWebView().goBack(); // 返回键
                }
            }
        });
        // Starts hidden because a new page has no history to go back to.
        actionBar.getLeftIconView().setVisibility(View.GONE);
        // Created here, before initWeb, because initWeb reads the helper's middleware client and
        // sonic session.
        webHelper = new WebHelper(getUrl(), getContext());
        webHelper.init();
    }

    public interface SeaSchoolListener {
    }
}
