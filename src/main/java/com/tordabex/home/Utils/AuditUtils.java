/*
 * Reads flags from the ConfigManager singleton and turns them into the answers the home screens
 * ask for. Most boolean checks compare a configured int with 1, while recharge compares with 2.
 * VIP status is forced to 1 while audit mode is on. Each alias method delegates to either
 * isAuditMode or getVipStatus, so changing those two changes every alias.
 */
package com.tordabex.home.Utils;

import com.tordabex.core.ConfigManager;

/**
 * 审核工具类
 */
public class AuditUtils {

    // 是否是审核模式，1：审核模式
    public static boolean isAuditMode(){
        return ConfigManager.getInstance().getAuditMode() == 1;
    }

    // app入口是否是tiktok视频下载； 1：tiktok视频下载
    public static boolean isTabTiktok(){
        return ConfigManager.getInstance().getTabTiktok() == 1;
    }

    /**
     * Audit mode comes first: while it is on, the result is 1 and the stored user info is never
     * read. Otherwise the user's own isVip value is returned unchanged.
     */
    public static int getVipStatus(){
        if (isAuditMode()) return 1;
        return ConfigManager.getUserInfo().getIsVip();
    }

    //充值入口是否可以使用
    public static boolean isRechargeEnabled(){

        // Only a recharge type of 2 disables recharge; any other value, such as 0 or 1, leaves it
        // enabled.
        return ConfigManager.getInstance().getRechargeType()!=2;
    }

    // Names the callers use for the checks above.
    public static boolean isAudit() { return isAuditMode(); }
    public static boolean isAuditing() { return isAuditMode(); }
    public static boolean isAuditVersion() { return isAuditMode(); }
    public static boolean isRestrictedMode() { return isAuditMode(); }
    public static boolean isLiteMode() { return isAuditMode(); }
    public static int getStatus() { return getVipStatus(); }
    public static int getState() { return getVipStatus(); }
    public static int getAuditState() { return getVipStatus(); }
    public static int getAuditStatus() { return getVipStatus(); }
    public static int getVipState() { return getVipStatus(); }
    public static int getMemberStatus() { return getVipStatus(); }

    // 1: the fast-open button launches the app saved in the settings
    public static int getMainUiStyle() {
        // Returns the raw configured int, unlike the boolean checks here, so callers must compare
        // it themselves.
        return ConfigManager.getInstance().getMainUiStyle();
    }

    public static boolean isGuideAlwaysShown() {
        return ConfigManager.getInstance().getGuideAlwaysShown() == 1;
    }

    // 1: the home TikTok-tool card opens the TikTok tool page
    public static boolean isHomeMainEnabled() {
        return ConfigManager.getInstance().getHomeMainEnabled() == 1;
    }

}
