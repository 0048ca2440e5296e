/*
 * Loads and saves the region list, the quick-switch list and the home list, seeding defaults the
 * first time a list is missing. The region and quick-switch lists are stored as objects in the
 * SpHelper store named SETTING. The home list is a JSON string in its own SharedPreferences file
 * named tiktokList. getInstallingDefaultTikTokList reads the region list and copies out the
 * entries marked as installing, attaching a flag icon to each.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordabex.AssistantApp;
import com.tordabex.common.SpHelper;
import com.tordabex.util.StringUtils;
import com.tordabex.home.bean.AreaTikTokBean;
import com.tordabex.home.bean.DefaultTikTokBean;
import com.tordabex.home.bean.HomeTikTokBean;
import com.tordabex.home.bean.TKQuickTurnBean;
import com.blankj.utilcode.util.SPUtils;
import com.wl.tkmanager.R;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TikTokDataStore {
    public static List<AreaTikTokBean> getAreaTikTokList() {
        // When nothing is stored, the default area list from TikTokRegionData is saved and
        // returned, so later calls read the stored list instead.
        List<AreaTikTokBean> list = (List<AreaTikTokBean>) SpHelper.getSp("SETTING").getObject("area_tiktok_data");
        if (list == null) {
            saveAreaTikTokList(TikTokRegionData.getAreaList());
            list = TikTokRegionData.getAreaList();
        }
        return list;
    }

    private static int getFlagResource(String locale) {
        Integer resourceId = RegionHelper.getCountryFlagMap().get(locale);
        // Unknown names fall back to the same drawable the map uses for 美国.
        return resourceId != null ? resourceId : R.drawable.ua_la_icon; // 默认使用美国旗的资源ID
    }



    public static List<TKQuickTurnBean> getQuickTurnList() {
        // An empty stored list also counts as missing, so clearing the list brings the five
        // defaults back on the next read. The defaults are built twice, once to save and once to
        // return, and each build writes the SPUtils language values again.
        List<TKQuickTurnBean> list = (List<TKQuickTurnBean>) SpHelper.getSp("SETTING").getObject("tk_quick_turn_data");
        if (list == null || list.size() <= 0) {
            saveQuickTurnList(createDefaultQuickTurnList());
            return createDefaultQuickTurnList();
        }
        return list;
    }

    /**
     * Returns an empty list when nothing is stored or parsing yields null. Malformed JSON makes
     * fastjson throw instead.
     */
    public static List<HomeTikTokBean> getHomeTikTokList(Context context) {
        List<HomeTikTokBean> list = new ArrayList<>();
        String listStr = context.getSharedPreferences("tiktokList", Context.MODE_PRIVATE).getString("tiktok_str_list", "");
        if (StringUtils.isNotEmpty(listStr)) {
            list = JSON.parseArray(listStr, HomeTikTokBean.class);
            if (list == null)
                return new ArrayList<>();
        }
        return list;
    }

    /**
     * Each call also sets the four language names through SPUtils, 英语 to 1 and the rest to 0.
     */
    private static List<TKQuickTurnBean> createDefaultQuickTurnList() {

        List<TKQuickTurnBean> list = new ArrayList<>();
        SPUtils.getInstance().put("英语", 1);
        SPUtils.getInstance().put("日语", 0);
        SPUtils.getInstance().put("韩语", 0);
        SPUtils.getInstance().put("俄语", 0);
        // The first four entries share the app title and the package from getAppPackageName, which
        // is empty unless the title equals one of the names that method lists.
        String appName = AssistantApp.getApp().getString(R.string.tiktok_app_title);
        // 将数据转换为 TKQuickTurnBean 对象并添加到列表中
        list.add(new TKQuickTurnBean(getFlagResource("美国"), "英语", "英语", "美国", appName, RegionHelper.getAppPackageName(appName),  true, "us", "en", "English"));
        list.add(new TKQuickTurnBean(getFlagResource("日本"), "日语", "日语", "日本", appName, RegionHelper.getAppPackageName(appName),  true, "jp", "ja", "日本語"));
        list.add(new TKQuickTurnBean(getFlagResource("韩国"), "韩语", "韩语", "韩国", appName, RegionHelper.getAppPackageName(appName),  true, "kr", "ko", "한국어"));
        list.add(new TKQuickTurnBean(getFlagResource("俄罗斯"), "俄语", "俄语", "俄罗斯", appName, RegionHelper.getAppPackageName(appName),  true, "ru", "ru", "Русский"));
        // The fifth entry has the id 英语1, separate from the first entry's 英语, though both carry
        // the language code en.
        list.add(new TKQuickTurnBean(getFlagResource("加拿大"), "英语1", "英语", "加拿大", "China Daily", RegionHelper.getAppPackageName("China Daily"),  true, "ca", "en", "English"));
        return list;
    }

    /**
     * 获取所有区域中处于安装状态的 TikTok 条目
     *
     * @return 处于安装状态的 TikTok 条目列表
     */
    public static List<DefaultTikTokBean> getInstallingDefaultTikTokList() {
        // Scans each area's default entries in order and copies only those with isInstalling true
        // into new beans; the stored beans are not changed.
        List<AreaTikTokBean> areaTikTokBeans = getAreaTikTokList();
        List<DefaultTikTokBean> installingDefaultTikTokBeans = new ArrayList<>();
        for (int i = 0; i < areaTikTokBeans.size(); i++) {
            for (int j = 0; j < areaTikTokBeans.get(i).getDefaultTikTokBeans().size(); j++) {
                if (areaTikTokBeans.get(i).getDefaultTikTokBeans().get(j).isInstalling()) {
                    // The icon is looked up by entry name in TikTokRegionData's flag map and falls
                    // back to usa_icon when the name is absent.
                    Integer iconResource = TikTokRegionData.getCountryFlagMap().get(areaTikTokBeans.get(i).getDefaultTikTokBeans().get(j).getName());
                    DefaultTikTokBean defaultTikTokBean = new DefaultTikTokBean();
                    defaultTikTokBean.setIcon(iconResource != null ? iconResource : R.drawable.usa_icon);
                    defaultTikTokBean.setName(areaTikTokBeans.get(i).getDefaultTikTokBeans().get(j).getName());
                    defaultTikTokBean.setInstalling(areaTikTokBeans.get(i).getDefaultTikTokBeans().get(j).isInstalling());
                    defaultTikTokBean.setGetSimCountryIso(areaTikTokBeans.get(i).getDefaultTikTokBeans().get(j).getGetSimCountryIso());
                    defaultTikTokBean.setLanguage(areaTikTokBeans.get(i).getDefaultTikTokBeans().get(j).getLanguage());
                    defaultTikTokBean.setLocaleLage(areaTikTokBeans.get(i).getDefaultTikTokBeans().get(j).getLocaleLage());
                    installingDefaultTikTokBeans.add(defaultTikTokBean);
                }
            }
        }
        return installingDefaultTikTokBeans;
    }


    public static void saveAreaTikTokList(List<AreaTikTokBean> list) {
        SpHelper.getSp("SETTING").putObject("area_tiktok_data", list);
    }

    public static void saveQuickTurnList(List<TKQuickTurnBean> list) {
        SpHelper.getSp("SETTING").putObject("tk_quick_turn_data", list);
    }

    /**
     * A null list throws NullPointerException at the loop bound before anything is written.
     */
    public static void saveHomeTikTokList(Context context, List<HomeTikTokBean> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences("tiktokList", Context.MODE_PRIVATE).edit();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("icon", list.get(i).getIcon());
                jsonObject.put("name", list.get(i).getName());
                jsonObject.put("account", list.get(i).getAccount());
                jsonObject.put("pws", list.get(i).getPws());
                jsonObject.put("isInstalling", list.get(i).isInstalling());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The stored value is the fastjson text of the whole list, the same format
        // getHomeTikTokList parses back; apply() saves it in the background.
        editor.putString("tiktok_str_list", JSON.toJSONString(list));
        editor.apply();
    }

}
