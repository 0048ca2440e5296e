/*
 * Exposes page-load timing to the page's JavaScript. The constructor keeps the session and the
 * launch time from the intent, and each getPerformance call builds a new JSON string from them.
 */
package com.tordabex.home.Utils.web;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;

/**
 * The page's "sonic" object: getPerformance() answers the load timing as JSON, with the time the
 * load was asked for (extra loadUrlTime) and the session's page start and finish times.
 */
public class SonicJsBridge {
    private final WebHelper.Session session;
    private final long loadUrlTime;

    public SonicJsBridge(WebHelper.Session session, Intent intent) {
        this.session = session;
        // This is 0 when the starting intent carries no such extra.
        this.loadUrlTime = intent.getLongExtra("loadUrlTime", 0);
    }

    @JavascriptInterface
    public String getPerformance() {
        JSONObject result = new JSONObject();
        result.put("loadUrlTime", loadUrlTime);
        // Without a session only loadUrlTime is sent; session times that have not happened yet
        // come out as 0.
        if (session != null) {
            result.put("url", session.url);
            result.put("sessionCreateTime", session.createTime);
            result.put("pageStartTime", session.pageStartTime);
            result.put("pageFinishTime", session.pageFinishTime);
        }
        return result.toJSONString();
    }
}
