/*
 * A grid page that loadList builds from three sources in a fixed order: the accounts stored by
 * TikTokDataStore, one grey entry per country from getInstallingDefaultTikTokList, and a final add
 * entry. It reloads on every onResume. Adapter callbacks route taps: onAdd opens the country list,
 * onOpen starts account creation with the tapped bean, onInstallingClick goes through
 * launchTikTok, and a long press goes through confirmDelete, which relies on accounts coming
 * first.
 */
package com.tordabex.home.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.home.AddAppAcountActivity;
import com.tordabex.home.AddMoreCountryActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.Utils.TikTokDataStore;
import com.tordabex.home.Utils.VideoDownloadUtils;
import com.tordabex.home.adapter.HomeTiktokAdapter;
import com.tordabex.home.bean.DefaultTikTokBean;
import com.tordabex.home.bean.HomeTikTokBean;
import com.tordabex.home.dialog.TikTokLaunchDialog;
import com.tordabex.home.dialog.VipJoinDialog;
import com.tordabex.home.dialog.WarnDialog;
import com.tordabex.home.dialog.WarnInstallDialog;
import com.wl.tkmanager.R;

import java.util.List;

/**
 * "TikTok工具" page. The grid lists the saved accounts (in colour; a tap launches TikTok, a long
 * press offers to delete), then the enabled countries (grey; a tap adds an account for that
 * country), then an "添加" entry that opens the country list.
 */
public class HomeMainFragment extends Fragment {
    /** The app TikTokLaunchDialog starts. */
    private static final String LAUNCHED_PACKAGE = "com.ss.android.ugc.aweme";

    private HomeTiktokAdapter adapter;

    /**
     * Held by the hosting screen; it asks nothing of the fragment.
     */
    public interface Callback {
    }

    public static HomeMainFragment getInstance() {
        return new HomeMainFragment();
    }

    /**
     * The callback argument is ignored, and this returns the same fresh instance as getInstance.
     */
    public static HomeMainFragment getInstanceWithCallback(Callback callback) {
        return getInstance();
    }

    /**
     * The membership offer: joining opens the recharge screen, closing does nothing.
     */
    public static void showRechargeDialog(Activity activity) {
        VipJoinDialog dialog = new VipJoinDialog(activity);
        dialog.setListener(new VipJoinDialog.VipDialogListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onJoin() {
                RechargeActivity.start(activity);
            }
        });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_main, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.home_tiktok_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new HomeTiktokAdapter(R.layout.tiktok_app_item, getContext());
        adapter.setOnAppClickListener(new HomeTiktokAdapter.OnAppClickListener() {
            @Override
            public void onAdd(HomeTikTokBean bean) {
                AddMoreCountryActivity.launch(getActivity());
            }

            @Override
            public void onOpen(HomeTikTokBean bean) {
                AddAppAcountActivity.startWithBean(getActivity(), bean);
            }

            @Override
            public void onInstallingClick(HomeTikTokBean bean) {
                launchTikTok(bean);
            }

            @Override
            public void onItemLongClick(HomeTikTokBean bean, int position) {
                confirmDelete(bean, position);
            }
        });
        recyclerView.setAdapter(adapter);
        // This button starts AddAppAcountActivity without a bean, unlike onOpen, which passes one.
        view.findViewById(R.id.add_account_btn).setOnClickListener(v -> AddAppAcountActivity.start(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadList();
    }

    private void loadList() {
        // The stored accounts are then extended with the countries and the add entry. Only the
        // account part is ever saved, and only in confirmDelete.
        List<HomeTikTokBean> list = TikTokDataStore.getHomeTikTokList(requireContext());
        for (DefaultTikTokBean country : TikTokDataStore.getInstallingDefaultTikTokList()) {
            list.add(new HomeTikTokBean(country.getIcon(), country.getName(), false));
        }
        // Uses a platform drawable for the icon, and the add entry always goes last.
        list.add(new HomeTikTokBean(android.R.drawable.ic_input_add, "添加", false));
        adapter.setNewData(list);
    }

    private void launchTikTok(HomeTikTokBean account) {
        Activity activity = requireActivity();
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, and that is treated as not installed.
        if (activity.getPackageManager().getLaunchIntentForPackage(LAUNCHED_PACKAGE) != null) {
            new TikTokLaunchDialog(activity, account.getName()).show();
            return;
        }
        WarnInstallDialog dialog = new WarnInstallDialog(activity, "未安装应用", "请先安装应用再打开" + account.getName(), "去安装");
        // Confirming the dialog sends the user to the store page of that package.
        dialog.setListener(() -> VideoDownloadUtils.openMarket(activity, LAUNCHED_PACKAGE));
        dialog.show();
    }

    /**
     * Accounts come first in the grid, so the position is also the index in the stored list.
     */
    private void confirmDelete(HomeTikTokBean account, int position) {
        WarnDialog dialog = new WarnDialog(requireContext(), "删除账号", "确定删除" + account.getName() + "吗？", true);
        dialog.setListener(() -> {
            // Reads the stored list again rather than the adapter's, so the appended country and
            // add rows are never written back.
            List<HomeTikTokBean> accounts = TikTokDataStore.getHomeTikTokList(requireContext());
            // With 2 stored accounts the grid shows them at positions 0 and 1, so a long press on
            // position 1 removes the second stored account.
            accounts.remove(position);
            TikTokDataStore.saveHomeTikTokList(requireContext(), accounts);
            // Rebuilds the grid from the saved list after the delete.
            loadList();
        });
        dialog.show();
    }
}
