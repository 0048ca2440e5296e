/*
 * A grid page rebuilt on every onResume from TikTokDataStore.getQuickTurnList plus a trailing add
 * entry. A tap writes the entry's region, languages and name to a multi-process MMKV store, checks
 * the overlay permission and starts NewTkLoadingActivity through startLoading. A long press opens
 * the entry's editor by position.
 */
package com.tordabex.home.fragments;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mmkv.MMKV;
import com.tordabex.home.NeedPermissionActivity;
import com.tordabex.home.AddTKQuickTurnActivity;
import com.tordabex.home.NewTkLoadingActivity;
import com.tordabex.home.Utils.TikTokDataStore;
import com.tordabex.home.adapter.TKQuickTurnAdapter;
import com.tordabex.home.bean.TKQuickTurnBean;
import com.tordabex.util.ToastUtils;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "TK快翻" page: the stored quick-turn entries and an "添加" entry after them. A tap opens the
 * entry's app through NewTkLoadingActivity, a long press edits the entry.
 */
public class TkQuickTurnFragment extends Fragment {
    private TKQuickTurnAdapter adapter;

    /**
     * Held by the hosting screen; it asks nothing of the fragment.
     */
    public interface QuickTurnListener {
    }

    public static Fragment newInstance(QuickTurnListener listener) {
        // The listener is ignored, and a fresh fragment is returned each time.
        return new TkQuickTurnFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tk_quick_turn, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.quick_turn_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new TKQuickTurnAdapter(R.layout.tiktok_app_item, getContext());
        adapter.setListener(new TKQuickTurnAdapter.OnQuickTurnListener() {
            @Override
            public void onAddClick(TKQuickTurnBean item) {
                AddTKQuickTurnActivity.launch(requireActivity());
            }

            @Override
            public void onItemClick(TKQuickTurnBean item) {
                openQuickTurn(item);
            }

            @Override
            public void onItemLongClick(TKQuickTurnBean item, int position) {
                // Passes the grid position as the index of the entry to edit.
                AddTKQuickTurnActivity.launchForEdit(requireActivity(), position, "长按");
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The add entry goes last, so an entry's position is also its index in the stored list.
        List<TKQuickTurnBean> list = new ArrayList<>(TikTokDataStore.getQuickTurnList());
        list.add(new TKQuickTurnBean(android.R.drawable.ic_input_add, "添加", false));
        adapter.setNewData(list);
    }

    /**
     * Hands the entry to NewTkLoadingActivity through the keys it reads, then starts it. The quick
     * flip (language pack, translation float window) needs the overlay permission, asked for here.
     */
    private void openQuickTurn(TKQuickTurnBean item) {
        // MULTI_PROCESS_MODE lets a store with this id be read from another process of the app.
        MMKV kv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        // All four values are written before the permission check, so they are present whichever
        // path starts the activity.
        kv.encode("getSourceRegion", item.getSourceRegion());
        kv.encode("getSourceLanguage", item.getSourceLanguage());
        kv.encode("getAppQuickTrunName", item.getAppQuickTrunName());
        kv.encode("getLanguage", item.getLanguage());
        // When the permission is already granted, quick flip starts at once and the permission
        // screen is skipped.
        if (Settings.canDrawOverlays(requireContext())) {
            startLoading(item, true);
            return;
        }
        // Uses request code 1. Granting starts the app with quick flip on, and cancelling still
        // starts it but with quick flip off.
        NeedPermissionActivity.start(requireActivity(), 1, new NeedPermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                startLoading(item, true);
            }

            @Override
            public void onCancel() {
                startLoading(item, false);
            }
        });
    }

    private void startLoading(TKQuickTurnBean item, boolean quickFlip) {
        // The flag is saved before launching, so it is already set when the loading screen starts.
        SPUtils.getInstance().put("open_the_fast_flip_permissions_tag", quickFlip);
        // A false result is reported with a toast naming the entry's app.
        if (!NewTkLoadingActivity.start(requireContext(), item.getAppPackageName(), 0, 0, item.getSourceRegion())) {
            ToastUtils.show(getString(R.string.start_app_failed, item.getAppQuickTrunName()));
        }
    }
}
