/*
 * Builds the two tab views when the popup is created, keeps the current tab index, and highlights
 * a tab by swapping its top icon and text colour. The current tab can be set before creation, and
 * onCreate applies it through refreshTabs. selectTab on its own changes only the look, until
 * refreshTabs restores the current tab.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.wl.tkmanager.R;

/**
 * The main screen's centre tabs (出海宝典 / 视频) in a popup attached to the course button. A tap
 * makes that tab current and reports its index; -1 means no current tab.
 */
public class CustomAttachPopup extends AttachPopupView {
    /**
     * One row per tab, in the same order as tabs; index 0 is the highlighted icon and index 1 the
     * normal one.
     */
    private static final int[][] ICONS = {
            {R.drawable.tab_treasure_h, R.drawable.tab_treasure_n},
            {R.drawable.icon_video_h, R.drawable.icon_video_n}};

    private TextView[] tabs;
    private int currentTab = -1;
    private OnTabClickListener listener;

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public CustomAttachPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_custom_attach;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tabs = new TextView[]{findViewById(R.id.popup_tab_treasure), findViewById(R.id.popup_tab_video)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> {
                // The tab is marked before the listener runs, so the listener sees it highlighted
                // and may change it.
                setCurrentTab(index);
                if (listener != null) {
                    listener.onTabClick(index);
                }
            });
        }
        refreshTabs();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /** Highlights one tab (-1: none) without changing the current tab. */
    public void selectTab(int index) {
        // Before onCreate there are no views, so the call does nothing.
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            // An index of -1, or any number outside 0..1, leaves every tab in the normal look.
            boolean selected = i == index;
            tabs[i].setSelected(selected);
            tabs[i].setCompoundDrawablesWithIntrinsicBounds(0, ICONS[i][selected ? 0 : 1], 0, 0);
            tabs[i].setTextColor(selected ? Color.parseColor("#0AEAE7") : Color.parseColor("#999999"));
        }
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        refreshTabs();
    }

    /** Shows the current tab as highlighted. */
    public void refreshTabs() {
        selectTab(currentTab);
    }
}
