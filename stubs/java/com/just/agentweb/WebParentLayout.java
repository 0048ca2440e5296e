/* Stand-in for AgentWeb 4.1.x (not served by this registry): holds the WebView, the progress bar and the error view. */
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class WebParentLayout extends FrameLayout {
    final WebView webView;
    private final ProgressBar indicator;
    private final int errorLayout;
    private final int errorClickId;
    private View errorView;
    private boolean failed;

    WebParentLayout(Activity activity, boolean withIndicator, int errorLayout, int errorClickId) {
        super(activity);
        this.errorLayout = errorLayout;
        this.errorClickId = errorClickId;
        webView = new WebView(activity);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (withIndicator) {
            // This is a plain horizontal ProgressBar, whereas AgentWeb draws its own animated
            // indicator view in this place.
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setVisibility(GONE);
            int height = (int) (3 * getResources().getDisplayMetrics().density);
            addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        } else {
            indicator = null;
        }
    }

    void setProgress(int progress) {
        if (indicator != null) {
            indicator.setProgress(progress);
            indicator.setVisibility(progress >= 100 ? GONE : VISIBLE);
        }
    }

    void showError() {
        failed = true;
        if (errorView == null) {
            errorView = createErrorView();
            View target = errorClickId == -1 ? errorView : errorView.findViewById(errorClickId);
            (target == null ? errorView : target).setOnClickListener(v -> {
                failed = false;
                webView.reload();
            });
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(VISIBLE);
    }

    void pageFinished() {
        if (!failed && errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    private View createErrorView() {
        if (errorLayout != -1) {
            return LayoutInflater.from(getContext()).inflate(errorLayout, this, false);
        }
        // The default error view here is a plain text view, whereas AgentWeb inflates its own
        // error page layout when no layout is given.
        TextView text = new TextView(getContext());
        text.setText("页面加载失败，点击重试");
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.WHITE);
        return text;
    }
}
