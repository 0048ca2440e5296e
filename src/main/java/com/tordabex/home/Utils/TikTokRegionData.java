/*
 * Holds a static catalogue of selectable regions grouped into continents, plus a lookup from each
 * region's display name to its flag drawable. getAreaList builds a new list on every call.
 * getCountryFlagMap builds its map once and hands the same instance to every caller. The two must
 * be edited together, because the map keys are the exact display-name strings used in the list. A
 * region added to only one of them has either no flag lookup or no list entry. Every icon named
 * here is an R.drawable id, so the matching resource must exist.
 */
package com.tordabex.home.Utils;

import com.tordabex.home.bean.AreaTikTokBean;
import com.tordabex.home.bean.DefaultTikTokBean;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members are used, and nothing is instantiated.
 */
public class TikTokRegionData {

    /**
     * Null until the first getCountryFlagMap call fills it. It is then shared by all later
     * callers, and nothing resets it.
     */
    private static Map<String, Integer> regionFlagMap = null;

    /**
     * Returns six areas in a fixed order with ids 1 to 6, holding 39 regions in all. Each
     * DefaultTikTokBean receives, in order, a flag drawable, a display name, a boolean, a
     * lower-case code matching the trailing comment, a language code and a final label string.
     */
    public static List<AreaTikTokBean> getAreaList() {
        List<AreaTikTokBean> areaList = new ArrayList<>();

        // 亚洲
        AreaTikTokBean asia = new AreaTikTokBean();
        // Ids are assigned by hand and run 1 to 6 in list order, so a new area needs an unused id.
        asia.setCurId(1);
        asia.setCurArea("亚洲");
        // Only this area passes true here. The other five pass false, so Asia is the initially
        // selected area.
        asia.setSelect(true);
        List<DefaultTikTokBean> asiaList = new ArrayList<>();
        // The boolean argument is true for four regions in the whole catalogue: this one, 日本, 俄罗斯
        // and 美国. All others pass false.
        asiaList.add(new DefaultTikTokBean(R.drawable.zh_icon, "中国大陆", true, "cn", "zh", "中文")); // CN
        asiaList.add(new DefaultTikTokBean(R.drawable.japan_icon, "日本", true, "jp", "ja", "日本語")); // JP
        asiaList.add(new DefaultTikTokBean(R.drawable.korea_icon, "韩国", false, "kr", "ko", "한국어")); // KR
        // The language code need not match the region code: here the region is kz and the language
        // is ru.
        asiaList.add(new DefaultTikTokBean(R.drawable.kazakhstan_icon, "哈萨克斯坦", false, "kz", "ru", "한국어")); // KZ
        asiaList.add(new DefaultTikTokBean(R.drawable.singapore_icon, "新加坡", false, "sg", "en", "한국어")); // SG
        asiaList.add(new DefaultTikTokBean(R.drawable.malaysia_icon, "马来西亚", false, "my", "en", "한국어")); // MY
        asiaList.add(new DefaultTikTokBean(R.drawable.philippines_icon, "菲律宾", false, "ph", "en", "한국어")); // PH
        asiaList.add(new DefaultTikTokBean(R.drawable.ae_icon, "阿联酋", false, "ae", "ar", "한국어")); // AE
        // "iw" is the legacy Java code for Hebrew, still accepted by Locale.
        asiaList.add(new DefaultTikTokBean(R.drawable.israel_icon, "以色列", false, "il", "iw", "한국어")); // IL
        asiaList.add(new DefaultTikTokBean(R.drawable.dppk_icon, "朝鲜", false, "kp", "ko", "한국어")); // KP
        asiaList.add(new DefaultTikTokBean(R.drawable.pakistan_icon, "巴基斯坦", false, "pk", "en", "한국어")); // PK
        // This drawable is named vietnam without the _icon suffix, and the flag map below uses the
        // same id.
        asiaList.add(new DefaultTikTokBean(R.drawable.vietnam, "越南", false, "vn", "en", "한국어")); // VN
        asiaList.add(new DefaultTikTokBean(R.drawable.thailand_icon, "泰国", false, "th", "th", "한국어")); // TH
        asia.setDefaultTikTokBeans(asiaList);
        areaList.add(asia);

        // 欧洲
        AreaTikTokBean ou = new AreaTikTokBean();
        // Europe holds twelve regions. The region code for 英国 is gb, while uk appears only as the
        // language code of 乌克兰.
        ou.setCurId(2);
        ou.setCurArea("欧洲");
        ou.setSelect(false);
        List<DefaultTikTokBean> ouList = new ArrayList<>();
        ouList.add(new DefaultTikTokBean(R.drawable.uk_icon, "英国", false, "gb", "en", "日本語")); // GB
        ouList.add(new DefaultTikTokBean(R.drawable.rassia_icon, "俄罗斯", true, "ru", "ru", "한국어")); // RU
        ouList.add(new DefaultTikTokBean(R.drawable.french_icon, "法国", false, "fr", "fr", "한국어")); // FR
        ouList.add(new DefaultTikTokBean(R.drawable.germany_icon, "德国", false, "de", "de", "한국어")); // DE
        ouList.add(new DefaultTikTokBean(R.drawable.italy_icon, "意大利", false, "it", "it", "한국어")); // IT
        ouList.add(new DefaultTikTokBean(R.drawable.spanish_icon, "西班牙", false, "es", "es", "한국어")); // ES
        ouList.add(new DefaultTikTokBean(R.drawable.iceland_icon, "冰岛", false, "is", "is", "한국어")); // IS
        ouList.add(new DefaultTikTokBean(R.drawable.ukraine_icon, "乌克兰", false, "ua", "uk", "한국어")); // UA
        ouList.add(new DefaultTikTokBean(R.drawable.lithuania_icon, "立陶宛", false, "lt", "lt", "한국어")); // LT
        ouList.add(new DefaultTikTokBean(R.drawable.va_icon, "梵蒂冈", false, "va", "it", "한국어")); // VA
        ouList.add(new DefaultTikTokBean(R.drawable.switzerland_icon, "瑞士", false, "ch", "de", "한국어")); // CH
        ouList.add(new DefaultTikTokBean(R.drawable.poland_icon, "波兰", false, "pl", "pl", "한국어")); // PL
        ou.setDefaultTikTokBeans(ouList);
        areaList.add(ou);

        // 北美洲
        AreaTikTokBean na = new AreaTikTokBean();
        // North America has id 3 and three regions, two of them with language en.
        na.setCurId(3);
        na.setCurArea("北美洲");
        na.setSelect(false);
        List<DefaultTikTokBean> naList = new ArrayList<>();
        naList.add(new DefaultTikTokBean(R.drawable.usa_icon, "美国", true, "us", "en", "日本語")); // US
        naList.add(new DefaultTikTokBean(R.drawable.canada_icon, "加拿大", false, "ca", "en", "한국어")); // CA
        naList.add(new DefaultTikTokBean(R.drawable.mexico_icon, "墨西哥", false, "mx", "es", "한국어")); // MX
        na.setDefaultTikTokBeans(naList);
        areaList.add(na);

        // 南美洲
        AreaTikTokBean sa = new AreaTikTokBean();
        // South America has id 4 and four regions, all using es except 巴西, which uses pt.
        sa.setCurId(4);
        sa.setCurArea("南美洲");
        sa.setSelect(false);
        List<DefaultTikTokBean> saList = new ArrayList<>();
        saList.add(new DefaultTikTokBean(R.drawable.colombia_icon, "哥伦比亚", false, "co", "es", "日本語")); // CO
        saList.add(new DefaultTikTokBean(R.drawable.brazil_icon, "巴西", false, "br", "pt", "한국어")); // BR
        saList.add(new DefaultTikTokBean(R.drawable.argentina_icon, "阿根廷", false, "ar", "es", "한국어")); // AR
        saList.add(new DefaultTikTokBean(R.drawable.chile_icon, "智利", false, "cl", "es", "한국어")); // CL
        sa.setDefaultTikTokBeans(saList);
        areaList.add(sa);

        // 非洲
        AreaTikTokBean af = new AreaTikTokBean();
        // Africa has id 5 and mixes ar and en language codes across five regions.
        af.setCurId(5);
        af.setCurArea("非洲");
        af.setSelect(false);
        List<DefaultTikTokBean> afList = new ArrayList<>();
        afList.add(new DefaultTikTokBean(R.drawable.egypt_icon, "埃及", false, "eg", "ar", "日本語")); // EG
        afList.add(new DefaultTikTokBean(R.drawable.nigeria_icon, "尼日利亚", false, "ng", "en", "한국어")); // NG
        afList.add(new DefaultTikTokBean(R.drawable.morocco_icon, "摩洛哥", false, "ma", "ar", "한국어")); // MA
        afList.add(new DefaultTikTokBean(R.drawable.algeria_icon, "阿尔及利亚", false, "dz", "ar", "한국어")); // DZ
        afList.add(new DefaultTikTokBean(R.drawable.south_africa_icon, "南非", false, "za", "en", "한국어")); // ZA
        af.setDefaultTikTokBeans(afList);
        areaList.add(af);

        // 大洋洲
        AreaTikTokBean ao = new AreaTikTokBean();
        // Oceania has id 6 and is the last area, so it sits at the end of the returned list.
        ao.setCurId(6);
        ao.setCurArea("大洋洲");
        ao.setSelect(false);
        List<DefaultTikTokBean> aoList = new ArrayList<>();
        aoList.add(new DefaultTikTokBean(R.drawable.australia_icon, "澳大利亚", false, "au", "en", "日本語")); // AU
        aoList.add(new DefaultTikTokBean(R.drawable.new_zealand_icon, "新西兰", false, "nz", "en", "한국어")); // NZ
        ao.setDefaultTikTokBeans(aoList);
        areaList.add(ao);

        // The list and all its beans are new on each call, so selection changes a caller makes do
        // not carry into the next call.
        return areaList;
    }

    /**
     * Fills the shared map lazily on the first call and returns that same instance afterwards. A
     * caller that puts or removes entries changes what every later caller sees.
     */
    public static Map<String, Integer> getCountryFlagMap() {
        if (regionFlagMap == null) {
            // A HashMap keeps no insertion order, so iterating the result does not follow the
            // continent order of the list.
            regionFlagMap = new HashMap<>();
            // Keys must equal the display names in getAreaList character for character, one entry
            // per region, 39 in all. For example, 中国大陆 maps to R.drawable.zh_icon. A name not
            // listed returns null.
            regionFlagMap.put("中国大陆", R.drawable.zh_icon);
            regionFlagMap.put("日本", R.drawable.japan_icon);
            regionFlagMap.put("韩国", R.drawable.korea_icon);
            regionFlagMap.put("哈萨克斯坦", R.drawable.kazakhstan_icon);
            regionFlagMap.put("新加坡", R.drawable.singapore_icon);
            regionFlagMap.put("马来西亚", R.drawable.malaysia_icon);
            regionFlagMap.put("菲律宾", R.drawable.philippines_icon);
            regionFlagMap.put("阿联酋", R.drawable.ae_icon);
            regionFlagMap.put("以色列", R.drawable.israel_icon);
            regionFlagMap.put("朝鲜", R.drawable.dppk_icon);
            regionFlagMap.put("巴基斯坦", R.drawable.pakistan_icon);
            regionFlagMap.put("越南", R.drawable.vietnam);
            regionFlagMap.put("泰国", R.drawable.thailand_icon);
            regionFlagMap.put("英国", R.drawable.uk_icon);
            regionFlagMap.put("俄罗斯", R.drawable.rassia_icon);
            regionFlagMap.put("法国", R.drawable.french_icon);
            regionFlagMap.put("德国", R.drawable.germany_icon);
            regionFlagMap.put("意大利", R.drawable.italy_icon);
            regionFlagMap.put("西班牙", R.drawable.spanish_icon);
            regionFlagMap.put("冰岛", R.drawable.iceland_icon);
            regionFlagMap.put("乌克兰", R.drawable.ukraine_icon);
            regionFlagMap.put("立陶宛", R.drawable.lithuania_icon);
            regionFlagMap.put("梵蒂冈", R.drawable.va_icon);
            regionFlagMap.put("瑞士", R.drawable.switzerland_icon);
            regionFlagMap.put("波兰", R.drawable.poland_icon);
            regionFlagMap.put("美国", R.drawable.usa_icon);
            regionFlagMap.put("加拿大", R.drawable.canada_icon);
            regionFlagMap.put("墨西哥", R.drawable.mexico_icon);
            regionFlagMap.put("哥伦比亚", R.drawable.colombia_icon);
            regionFlagMap.put("巴西", R.drawable.brazil_icon);
            regionFlagMap.put("阿根廷", R.drawable.argentina_icon);
            regionFlagMap.put("智利", R.drawable.chile_icon);
            regionFlagMap.put("埃及", R.drawable.egypt_icon);
            regionFlagMap.put("尼日利亚", R.drawable.nigeria_icon);
            regionFlagMap.put("摩洛哥", R.drawable.morocco_icon);
            regionFlagMap.put("阿尔及利亚", R.drawable.algeria_icon);
            regionFlagMap.put("南非", R.drawable.south_africa_icon);
            regionFlagMap.put("澳大利亚", R.drawable.australia_icon);
            regionFlagMap.put("新西兰", R.drawable.new_zealand_icon);
        }
        // Later calls skip the block above and return the already-filled map unchanged.
        return regionFlagMap;
    }
}
