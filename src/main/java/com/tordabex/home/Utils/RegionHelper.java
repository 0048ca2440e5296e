/*
 * Maps Chinese country, language and app display names to flag drawables, language names, language
 * codes, country codes and package names. The four switch lookups fall back to a default, so an
 * unknown name gets that default instead of an error. A null argument, however, makes the switch
 * throw NullPointerException. The flag map is built lazily once and then shared. getAppPackageName
 * may query the package manager through getDefaultBrowserPackage.
 */
package com.tordabex.home.Utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.tordabex.AssistantApp;
import com.wl.tkmanager.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionHelper {

    /**
     * Built on the first call to getCountryFlagMap and kept for the life of the process; every
     * caller gets the same mutable map.
     */
    private static Map<String, Integer> countryFlagMap;

    /**
     * Keys are Chinese country names. A name not in the map gets null from get, so callers must
     * handle null.
     */
    public static Map<String, Integer> getCountryFlagMap() {
        if (countryFlagMap == null) {
            countryFlagMap = new HashMap<>();
            countryFlagMap.put("日本", R.drawable.jp_la_icon);
            countryFlagMap.put("韩国", R.drawable.ko_la_icon);
            countryFlagMap.put("英国", R.drawable.uk_la_icon);
            countryFlagMap.put("俄罗斯", R.drawable.ru_la_icon);
            countryFlagMap.put("法国", R.drawable.fr_la_icon);
            countryFlagMap.put("美国", R.drawable.ua_la_icon);
            countryFlagMap.put("加拿大", R.drawable.ca_la_icon);
            countryFlagMap.put("哥伦比亚", R.drawable.co_la_icon);
            countryFlagMap.put("埃及", R.drawable.eg_la_icon);
            countryFlagMap.put("尼日利亚", R.drawable.ni_la_icon);
            countryFlagMap.put("澳大利亚", R.drawable.au_la_icon);
        }
        return countryFlagMap;
    }


    /**
     * Finds the activities that can open an http URL. Returns the package of the first one that is
     * non-empty and not the excluded package name, or an empty string when none match. MATCH_ALL
     * includes every handler, so the result is the first qualifying entry in the order the package
     * manager returns them.
     */
    public static String getDefaultBrowserPackage() {
        final PackageManager pm = AssistantApp.getApp().getPackageManager();
        String result = "";
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("http://"));
        final List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        if (list != null && list.size() > 0) {
            for (ResolveInfo resolveInfo : list) {
                String name = resolveInfo.loadLabel(pm).toString();
                String pkg = resolveInfo.activityInfo.packageName;
                if (!TextUtils.isEmpty(pkg) && !"com.android.chrome".equals(pkg)) {
                    result = pkg;
                    break;
                }
            }
        }
        return result;
    }




    /**
     * Only three countries get their own name. Every other country, including the others in the
     * flag map, returns English.
     */
    public static String getLanguageName(String country) {
       String languageName = "English";
            switch (country) {
                case "日本":
                    languageName = "日本語";
                     break;
                case "韩国":
                    languageName = "한국어";
                    break;
                case "俄罗斯":
                    languageName = "P\u0443\u0441\u0441\u043a\u0438\u0439";
                    break;

    }
        return languageName;
}



    /**
     * Takes a Chinese language name and returns a two-letter code. English and any unlisted name
     * both return en; for example, 西班牙语 gives es.
     */
    public static String getLanguageCode(String language) {
        String languageCode = "en"; // 默认语言为英语
        switch (language) {
            case "英语":
                languageCode = "en";
                break;
            case "日语":
                languageCode = "ja";
                break;
            case "韩语":
                languageCode = "ko";
                break;
            case "俄语":
                languageCode = "ru";
                break;
            case "法语":
                languageCode = "fr";
                break;
            case "西班牙语":
                languageCode = "es";
                break;
            case "阿拉伯语":
                languageCode = "ar";
                break;
        }
        return languageCode;
    }


    /**
     * Returns an empty string for any name not listed. The browser entry is resolved at call time
     * from installed apps, while the others are fixed package names.
     */
    public static String getAppPackageName(String appName) {
        String packageName = "";
        switch (appName){
            case "浏览器":
                packageName = getDefaultBrowserPackage();
                break;
            case "亚马逊购物(海外版)":
                packageName = "com.amazon.mShop.android.shopping";
                break;
            case "亚马逊购物(国内版)":
                packageName = "cn.amazon.mShop.android";
                break;
            case "海外短视频Tik...":
                packageName = "com.zhiliaoapp.musically";
                break;
            case "Chrome":
                packageName = "com.android.chrome";
                break;
            case "百度":
                packageName = "com.baidu.searchbox";
                break;
            case "QQ邮箱":
                packageName = "com.tencent.androidqqmail";
                break;
            case "Kindle阅读":
                packageName = "com.amazon.kindlefc";
                break;
            case "China Daily":
                packageName = "com.theotino.chinadaily";
                break;


        }
        return packageName;
    }

    /**
     * Unlisted countries fall back to jp rather than an empty value, so a misspelled name quietly
     * yields jp.
     */
    public static String getCountryCode(String country) {
        // 将中文国家名称转换为 ISO 3166-1 alpha-2 国家代码
        String code = "jp"; // 默认值为日本
            switch (country) {
                case "日本":
                    code = "jp";
                    break;
                case "韩国":
                    code = "kr";
                    break;
                case "美国":
                    code = "us";
                    break;
                case "英国":
                    code = "gb";
                    break;
                case "法国":
                    code = "fr";
                    break;
                case "俄罗斯":
                    code = "ru";
                    break;
                case "加拿大":
                    code = "ca";
                    break;
                case "哥伦比亚":
                    code = "co";
                    break;
                case "埃及":
                    code = "eg";
                    break;
                case "尼日利亚":
                    code = "ng";
                    break;
                case "澳大利亚":
                    code = "au";
                    break;
            }
        return code;
    }
}
