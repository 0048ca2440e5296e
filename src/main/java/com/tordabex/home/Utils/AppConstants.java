/*
 * Holds shared values for the home screens: preference key names, a drawable array of eight
 * country flags and the current sea-treasure tab code. The first-open key ends with the app
 * version, so each new version starts with a key that has nothing stored under it yet.
 */
package com.tordabex.home.Utils;

import com.tordabex.common.AppInfoUtils;
import com.wl.tkmanager.R;

public class AppConstants {

    //"微信头像url"
    public static String weixinHeadImgUrl = "weixin_head_img_url";

    //"saveIsFirstOpenKey"
    public static final String isFirstOpenKey = "get_is_first_open" + AppInfoUtils.getAppVersion();

    //国家图标
    public static final int[] countryFlagIcons = {
            R.drawable.unite_statess_icon,
            R.drawable.britain_icon,
            R.drawable.japan_icon,
            R.drawable.south_korea_icon,
            R.drawable.canada_icon,
            R.drawable.india_icon,
            R.drawable.zh_icon,
            R.drawable.russia_icon
    };


    /**
     * These strings are key names rather than data, so changing one means a lookup with the new
     * string no longer finds anything saved under the old one.
     */
    public static String saveMenuVideoCornerMarkKey = "save_menu_video_corner_mark";

    public static String videoTiktokWatermarkKey = "video_tiktok_watrer_mark";
    public static String saveTryTheirLuckMaskKey = "save_try_their_luck_mask";
    public static String saveTiktokLoadMaskKey = "save_tiktok_load_mask";
    public static String saveShareDynamicKey = "save_share_dynamic";


    /**
     * The sea-treasure page's chosen tab as a code: 200000000, 200000001 or 200000002.
     */
    public static int seaTreasureTab = 200000000;
}
