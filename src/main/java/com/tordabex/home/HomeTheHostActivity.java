/*
 * Shows the host ranking with a region filter. onCreate wires two lists: the hosts, and a
 * drop-down of regions toggled by the country label. loadHosts fetches pages one after another,
 * merging each into allHosts, re-sorting by followers and rebuilding the region list. showRegion
 * then filters allHosts into the host list. shownCountry is the state the two share, so a filter
 * picked while pages still arrive stays applied.
 */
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
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.adapter.HostCountrisAdapter;
import com.tordabex.home.adapter.HostInfoListAdapter;
import com.tordabex.home.bean.CountrisBean;
import com.tordabex.home.bean.HostInfoBean;
import com.tordabex.home.bean.HostInfoListBean;
import com.tordabex.util.ToastUtils;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host ranking: the server's hosts, loaded page by page, most followers first, for all regions or
 * for the one picked in the country list.
 */
public class HomeTheHostActivity extends AppCompatActivity {
    private static final String HOST_LIST_URL = "https://api.example/app/backstageConfig/hostList";

    private TextView countryText;
    private RecyclerView countryRecycler;
    private HostInfoListAdapter hostAdapter;
    private HostCountrisAdapter countryAdapter;
    private CountrisBean shownCountry;
    /**
     * Every host received so far, across all pages, kept sorted by followers in descending order.
     */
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

        countryAdapter = new HostCountrisAdapter(R.layout.host_country_item);
        countryAdapter.setOnCountrySelectListener(this::showRegion);
        countryRecycler.setLayoutManager(new LinearLayoutManager(this));
        countryRecycler.setAdapter(countryAdapter);

        // allHosts is still empty here, so the list holds only the all-regions entry and get(0)
        // selects it. The screen stays empty until the first page arrives.
        countryAdapter.setNewData(collectCountries(allHosts));
        showRegion(countryAdapter.getData().get(0));
        loadHosts(0);
    }

    /** Asks for the page that starts at nextId, then for each next page the server names (0: none). */
    private void loadHosts(long nextId) {
        Map<String, Object> params = new HashMap<>();
        params.put("nextId", nextId);
        HttpClient.post(HOST_LIST_URL, JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Empty data or a page without a list ends the chain quietly, and the hosts
                // already shown stay.
                HostInfoListBean page = TextUtils.isEmpty(response.getData()) ? null
                        : JSON.parseObject(response.getData(), HostInfoListBean.class);
                if (page == null || page.getList() == null) {
                    return;
                }
                allHosts.addAll(page.getList());
                // Re-sorting the whole list keeps the order across pages: hosts with 900 and 500
                // followers, followed by a page with 700, give 900, 700, 500.
                Collections.sort(allHosts, (a, b) -> Long.compare(b.getFollowers(), a.getFollowers()));
                countryAdapter.setNewData(collectCountries(allHosts));
                // The previously chosen bean is reused, so its region keeps filtering even though
                // the country list now holds new beans.
                showRegion(shownCountry);
                // Each reply names the next page. 0 stops the chain; any other value starts the
                // next request at once.
                if (page.getNextId() != 0) {
                    loadHosts(page.getNextId());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failed page stops the chain, and what has been loaded stays on screen.
                ToastUtils.show("请求博主榜单出错");
            }
        }));
    }

    /** "全部" (region null) first, then each region of the hosts once, in ranking order. */
    private static List<CountrisBean> collectCountries(List<HostInfoBean> hosts) {
        List<CountrisBean> countries = new ArrayList<>();
        countries.add(new CountrisBean("全部"));
        List<String> seen = new ArrayList<>();
        for (HostInfoBean host : hosts) {
            // Hosts with an empty region are listed only under the all-regions entry.
            if (!TextUtils.isEmpty(host.getRegion()) && !seen.contains(host.getRegion())) {
                seen.add(host.getRegion());
                countries.add(new CountrisBean(host.getRegion(), host.getRegionName()));
            }
        }
        return countries;
    }

    private void showRegion(CountrisBean country) {
        shownCountry = country;
        List<HostInfoBean> hosts = new ArrayList<>();
        for (HostInfoBean host : allHosts) {
            // A null region, as on the first entry, matches every host.
            if (country.getRegion() == null || country.getRegion().equals(host.getRegion())) {
                hosts.add(host);
            }
        }
        countryText.setText(country.getRegion_name());
        // Choosing a region also closes the drop-down.
        countryRecycler.setVisibility(View.GONE);
        hostAdapter.setNewData(hosts);
    }
}
