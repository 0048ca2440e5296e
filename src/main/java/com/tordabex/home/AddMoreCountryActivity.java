/*
 * A screen that shows countries grouped by area: a horizontal tab list with one tab per area, and
 * a vertical list of the selected area's countries. The area list is read once from
 * TikTokDataStore in onCreate, before either list is built, and both lists index into it by
 * position. Clicking a tab leaves only that tab selected and loads that area's countries. Each
 * change reported by the country adapter writes the whole area list back to the store.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.home.Utils.TikTokDataStore;
import com.tordabex.home.adapter.NewAddMoreCountryAdapter;
import com.tordabex.home.adapter.TabListAdapter;
import com.tordabex.home.bean.AreaTikTokBean;
import com.tordabex.home.bean.TabTitleBean;
import com.tordabex.home.view.decoration.SpacingDecoration;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.List;

/** 国家列表 */
public class AddMoreCountryActivity extends AppCompatActivity {

    private TextView closeButton;
    /**
     * Both setup methods read index 0, so the store must return at least one area.
     */
    private List<AreaTikTokBean> areaList;
    private NewAddMoreCountryAdapter countryAdapter;
    private TabListAdapter tabAdapter;
    private RecyclerView countryRecyclerView;
    private RecyclerView tabRecyclerView;

    /** 显示对应区域的国家 */
    private void showAreaCountries(int areaPos) {
        // The tab position is used as the area index, which holds because the tabs are built from
        // areaList in the same order.
        countryAdapter.setNewData(areaList.get(areaPos).getDefaultTikTokBeans());
    }

    private void initCountryList() {
        countryAdapter = new NewAddMoreCountryAdapter(this);
        countryAdapter.setOnCountryChangedListener(new NewAddMoreCountryAdapter.OnCountryChangedListener() {
            @Override
            public void onCountryChanged() {
                // Saves every area, not just the one on screen.
                TikTokDataStore.saveAreaTikTokList(areaList);
            }
        });
        countryRecyclerView.addItemDecoration(new SpacingDecoration(8));
        countryRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        countryRecyclerView.setAdapter(countryAdapter);
        countryAdapter.setNewData(areaList.get(0).getDefaultTikTokBeans());
    }

    private void initTabs() {
        tabAdapter = new TabListAdapter();
        tabAdapter.setListener(new TabListAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Clears all flags before setting the clicked one, so exactly one tab stays
                // selected.
                for (int i = 0; i < tabAdapter.getData().size(); i++) {
                    tabAdapter.getData().get(i).setSelect(false);
                }
                tabAdapter.getData().get(position).setSelect(true);
                tabAdapter.notifyDataSetChanged();
                showAreaCountries(position);
            }
        });
        tabRecyclerView.addItemDecoration(new SpacingDecoration(34));
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tabRecyclerView.setAdapter(tabAdapter);
        List<TabTitleBean> titles = new ArrayList<>();
        for (int i = 0; i < areaList.size(); i++) {
            // Only the first tab starts selected, matching the country list, which initially shows
            // area 0.
            titles.add(new TabTitleBean(areaList.get(i).getCurArea(), i == 0));
        }
        tabAdapter.setNewData(titles);
    }

    public static void launch(Context ctx) {
        // A null context is ignored and nothing is launched.
        if (ctx == null) return;
        Intent intent = new Intent(ctx, AddMoreCountryActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_add_more_country);
        closeButton = findViewById(R.id.add_more_close_iv);
        // Loaded before initTabs and initCountryList, which both read it.
        areaList = TikTokDataStore.getAreaTikTokList();
        tabRecyclerView = findViewById(R.id.tab_view);
        countryRecyclerView = findViewById(R.id.add_more_recycler_view);
        initTabs();
        initCountryList();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
