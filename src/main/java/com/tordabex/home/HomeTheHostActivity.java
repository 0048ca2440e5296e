package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tordabex.home.adapter.HostCountrisAdapter;
import com.tordabex.home.adapter.HostInfoListAdapter;
import com.tordabex.home.bean.CountrisBean;
import com.tordabex.home.bean.HostInfoBean;
import com.tordabex.home.bean.HostInfoListBean;
import com.wl.tkmanager.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host ranking: the hosts of the data file shipped in assets, most followers first, for all
 * regions or for the one picked in the country list.
 */
public class HomeTheHostActivity extends AppCompatActivity {
    private static final String HOST_DATA_FILE = "host_rank.json";

    private TextView countryText;
    private RecyclerView countryRecycler;
    private HostInfoListAdapter hostAdapter;
    private List<HostInfoBean> allHosts = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HomeTheHostActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_the_host);
        countryText = findViewById(R.id.host_country_tv);
        countryRecycler = findViewById(R.id.host_country_rv);
        RecyclerView hostRecycler = findViewById(R.id.host_list_rv);
        findViewById(R.id.host_back_tv).setOnClickListener(v -> finish());
        countryText.setOnClickListener(v -> countryRecycler.setVisibility(
                countryRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        hostAdapter = new HostInfoListAdapter(R.layout.host_info_item);
        hostAdapter.setOnHostActionListener(new HostInfoListAdapter.OnHostActionListener() {
            @Override
            public void onHostTouch(boolean select) {
                countryRecycler.setVisibility(select ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onHostClick(HostInfoBean bean) {
                countryRecycler.setVisibility(View.GONE);
            }
        });
        hostRecycler.setLayoutManager(new LinearLayoutManager(this));
        hostRecycler.setAdapter(hostAdapter);

        HostCountrisAdapter countryAdapter = new HostCountrisAdapter(R.layout.host_country_item);
        countryAdapter.setOnCountrySelectListener(this::showRegion);
        countryRecycler.setLayoutManager(new LinearLayoutManager(this));
        countryRecycler.setAdapter(countryAdapter);

        HostInfoListBean data = loadHostData();
        if (data != null && data.getList() != null) {
            allHosts = data.getList();
            Collections.sort(allHosts, (a, b) -> Long.compare(b.getFollowers(), a.getFollowers()));
        }
        countryAdapter.setNewData(collectCountries(allHosts));
        showRegion(countryAdapter.getData().get(0));
    }

    /** "全部" (region null) first, then each region of the hosts once, in ranking order. */
    private static List<CountrisBean> collectCountries(List<HostInfoBean> hosts) {
        List<CountrisBean> countries = new ArrayList<>();
        countries.add(new CountrisBean("全部"));
        List<String> seen = new ArrayList<>();
        for (HostInfoBean host : hosts) {
            if (!TextUtils.isEmpty(host.getRegion()) && !seen.contains(host.getRegion())) {
                seen.add(host.getRegion());
                countries.add(new CountrisBean(host.getRegion(), host.getRegionName()));
            }
        }
        return countries;
    }

    private void showRegion(CountrisBean country) {
        List<HostInfoBean> hosts = new ArrayList<>();
        for (HostInfoBean host : allHosts) {
            if (country.getRegion() == null || country.getRegion().equals(host.getRegion())) {
                hosts.add(host);
            }
        }
        countryText.setText(country.getRegion_name());
        countryRecycler.setVisibility(View.GONE);
        hostAdapter.setNewData(hosts);
    }

    private HostInfoListBean loadHostData() {
        try (InputStream in = getAssets().open(HOST_DATA_FILE)) {
            return JSON.parseObject(in, HostInfoListBean.class);
        } catch (IOException e) {
            return null;
        }
    }
}
