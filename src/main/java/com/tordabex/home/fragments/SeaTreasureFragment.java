/*
 * Shows a tabbed pager of content fragments, topped by either a title bar or a top view depending
 * on the audit flag. On view creation it resets the shared AppConstants.seaTreasureTab code to the
 * first tab, builds the titles and page list (two pages in audit mode, one otherwise), binds them
 * to the ViewPager and TabLayout, and styles each tab's custom view. Tab selection changes restyle
 * the tabs and write the selected title's code back to AppConstants.seaTreasureTab.
 * getSelectedTabIndex turns that code back into an index, which onHiddenChanged uses to restore
 * the pager position when the fragment is shown again.
 */
package com.tordabex.home.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tordabex.core.ConfigManager;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.AuditUtils;
import com.google.android.material.tabs.TabLayout;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.List;

//海宝
public class SeaTreasureFragment extends Fragment {
    /**
     * getInstance() keeps one shared fragment object and reuses it until it is destroyed with its
     * screen.
     */
    private static SeaTreasureFragment instance;
    private View actionBar;
    private View topView;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private TabLayout tabLayout;
    /**
     * Replaced in initPages; setupTabs reads it by tab position, so it needs one title per page.
     */
    private String[] titles = new String[0];
    private TabPagerAdapter adapter;
    /**
     * Last index resolved by getSelectedTabIndex; it keeps its value when the stored code is
     * unknown.
     */
    private int selectedIndex = 0;
    /**
     * Scratch reference, overwritten by updateTabStyle for each tab it styles, as is tabImage
     * below.
     */
    private TextView titleText;
    private ImageView tabImage;

    public static SeaTreasureFragment getInstance() {
        if (null == instance) {
            instance = new SeaTreasureFragment();
        }
        return instance;
    }

    // 保存选择
    private void saveTabSelection(String text) {
        // The chosen tab is kept in the shared AppConstants.seaTreasureTab field as a code:
        // 200000000, 200000001 and 200000002 for these three titles. An unknown title leaves the
        // code unchanged.
        if (text.equals("视频案例")) {
            AppConstants.seaTreasureTab = 200000000;
        } else if (text.equals("运营教程")) {
            AppConstants.seaTreasureTab = 200000001;
        } else if (text.equals("视频工具箱")) {
            AppConstants.seaTreasureTab = 200000002;
        }
    }

    // 添加tab切换监听
    private void addTabListener() {
        // onTabReselected is empty, so tapping the current tab changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    // 设置tab图标和文字
    private void setupTabs() {
        // Must run after the tabs are created from the adapter so that getTabAt(i) returns a tab
        // for each page. The selected tab gets size 16, #2B3644 and a visible marker; the others
        // get size 14, #6D7D92 and an invisible marker that still keeps its space.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            if (i == getSelectedTabIndex()) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setTextSize(16);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setTextColor(Color.parseColor("#2B3644"));
                tab.getCustomView().findViewById(R.id.tab_img).setVisibility(View.VISIBLE);
            } else {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(false);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setTextSize(14);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setTextColor(Color.parseColor("#6D7D92"));
                tab.getCustomView().findViewById(R.id.tab_img).setVisibility(View.INVISIBLE);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setText(titles[i]);
        }
    }

    // 初始化频道分页
    private void initPages() {
        fragments = new ArrayList<>();
        // Audit mode gets two titles and two pages, otherwise one of each; the two lists must keep
        // the same length and order.
        if (AuditUtils.isAuditMode()) {
            titles = new String[]{"视频案例", "视频工具箱"};
            fragments.add(VideoSpecialFragment.getInstance());
            fragments.add(HomeVideoFragment.getInstance());
        } else {
            titles = new String[]{"视频案例"};
            fragments.add(VideoSpecialFragment.getInstance());
        }
        // Uses the activity's fragment manager rather than getChildFragmentManager(), so the pages
        // are managed at activity level.
        adapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
        adapter.addFragments(fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps every page alive offscreen: with two pages the limit is 2.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // With state saving off, the pager does not restore a saved position over the newly built
        // adapter.
        viewPager.setSaveEnabled(false);
        // Rebuilds the tabs from the adapter once more; setupTabs must come after this so the
        // custom views are set on the final tabs.
        tabLayout.setTabsFromPagerAdapter(adapter);
        setupTabs();
    }

    /**
     * Maps the stored code to 0, 1 or 2; any other code returns the previous selectedIndex, which
     * starts at 0.
     */
    private int getSelectedTabIndex() {
        if (AppConstants.seaTreasureTab == 200000000) {
            selectedIndex = 0;
        } else if (AppConstants.seaTreasureTab == 200000001) {
            selectedIndex = 1;
        } else if (AppConstants.seaTreasureTab == 200000002) {
            selectedIndex = 2;
        }
        return selectedIndex;
    }

    // 更新tab样式
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Assumes setupTabs has already given this tab its custom view; otherwise getCustomView()
        // is null.
        titleText = tab.getCustomView().findViewById(R.id.tab_title);
        tabImage = tab.getCustomView().findViewById(R.id.tab_img);
        if (isSelected) {
            titleText.setSelected(true);
            titleText.setTextSize(16);
            tabImage.setVisibility(View.VISIBLE);
            titleText.setTextColor(Color.parseColor("#2B3644"));
            // Only selection saves; the title text is mapped back to a code in saveTabSelection.
            saveTabSelection(titleText.getText().toString());
        } else {
            titleText.setSelected(false);
            titleText.setTextSize(14);
            tabImage.setVisibility(View.INVISIBLE);
            titleText.setTextColor(Color.parseColor("#6D7D92"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sea_treasure_dian, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next screen gets a new fragment instead of this one with its old views and context.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // viewPager is null until the first onViewCreated; when the fragment is shown it jumps to
        // the tab stored in AppConstants.seaTreasureTab.
        if (!hidden && viewPager != null) {
            viewPager.setCurrentItem(getSelectedTabIndex());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConfigManager.getConfig();
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabLayout);
        actionBar = view.findViewById(R.id.action_bar); //标题栏
        topView = view.findViewById(R.id.top_view);
        // Outside audit mode the title bar shows and the top view is hidden; audit mode does the
        // reverse.
        if (!AuditUtils.isAuditMode()) {
            actionBar.setVisibility(View.VISIBLE);
            topView.setVisibility(View.GONE);
        } else {
            actionBar.setVisibility(View.GONE);
            topView.setVisibility(View.VISIBLE);
        }
        // Resetting the code before initPages makes setupTabs mark index 0 as selected on every
        // view creation.
        AppConstants.seaTreasureTab = 200000000;
        initPages();
        // Added after initPages, so the first styling comes from setupTabs and not from selection
        // callbacks; each new view adds the listener to its own new TabLayout.
        addTabListener();
    }

    /**
     * List-backed adapter: addFragments appends and skips a null list, and getItem returns the
     * stored fragment instead of creating one.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> pages;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            pages = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int i) {
            return pages.get(i);
        }

        public void addFragments(List<Fragment> fragments) {
            if (fragments != null) {
                this.pages.addAll(fragments);
            }
        }
    }
}
