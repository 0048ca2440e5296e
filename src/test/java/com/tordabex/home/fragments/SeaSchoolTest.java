/*
 * Robolectric tests for the sea school page. In a bare AppCompatActivity, SeaSchoolFragment must
 * not build its WebView while hidden, and must load the configured URL once shown. Its client must
 * show the action bar's back icon only after leaving the first page, and a "sonic" JavaScript
 * interface must report performance data. HomeSeaSchoolActivity must load the same URL and keep
 * followed links inside its own WebView.
 */
package com.tordabex.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.tordabex.core.ConfigManager;
import com.tordabex.home.HomeSeaSchoolActivity;
import com.tordabex.home.Utils.web.SonicJsBridge;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import per.goweii.actionbarex.common.ActionBarCommon;

@RunWith(RobolectricTestRunner.class)
public class SeaSchoolTest {
    /**
     * Depth-first search that returns the first WebView in the tree, checking children in index
     * order. It returns null when there is none, and also when view itself is null, because null
     * fails both instanceof checks.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void fragmentShowsTheConfiguredPageWhenItsTabIsShownWithTheSonicBridge() {
        String url = ConfigManager.getConfig().getSeaSchoolUrl();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();
        SeaSchoolFragment fragment = new SeaSchoolFragment();
        // commitNow applies the add and hide synchronously, so the assertion on the next line sees
        // the hidden state. Since webViewIn(null) gives null, that assertion holds whether the
        // container view is absent or present without a WebView.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).hide(fragment).commitNow();
        assertNull(webViewIn(host.findViewById(R.id.container)));
        host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();

        WebView web = webViewIn(host.findViewById(R.id.container));
        // The Robolectric shadow records the URL most recently passed to loadUrl, so this shows
        // the page was requested once the fragment was shown.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View back = ((ActionBarCommon) host.findViewById(R.id.action_bar)).getLeftIconView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client callbacks are called directly to imitate navigation. Starting at the
        // configured URL leaves the back icon GONE. Starting and finishing url + "?page=2" must
        // make it VISIBLE.
        client.onPageStarted(web, url, null);
        assertEquals(View.GONE, back.getVisibility());
        client.onPageStarted(web, url + "?page=2", null);
        client.onPageFinished(web, url + "?page=2");
        assertEquals(View.VISIBLE, back.getVisibility());
        // The interface registered under the name "sonic" is cast to SonicJsBridge. Its
        // getPerformance JSON must carry the configured url and a positive pageFinishTime, which
        // follows the onPageFinished call above.
        SonicJsBridge sonic = (SonicJsBridge) shadowOf(web).getJavascriptInterface("sonic");
        assertEquals(url, JSON.parseObject(sonic.getPerformance()).getString("url"));
        assertTrue(JSON.parseObject(sonic.getPerformance()).getLongValue("pageFinishTime") > 0);
        // Drives the host through its remaining lifecycle so the fragment and its WebView are torn
        // down before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void activityShowsTheConfiguredPageAndKeepsEveryLinkOnIt() {
        HomeSeaSchoolActivity activity = Robolectric.buildActivity(HomeSeaSchoolActivity.class).setup().get();
        WebView web = webViewIn(activity.findViewById(R.id.content_framt));
        assertEquals(ConfigManager.getConfig().getSeaSchoolUrl(), shadowOf(web).getLastLoadedUrl());
        // Returning true means the client handles the link itself. The next assertion shows it
        // does so by loading the link into the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/other.html"));
        assertEquals("https://app.example/other.html", shadowOf(web).getLastLoadedUrl());
    }
}
