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

    public static int getVipStatus(){
        // In audit mode every user reads as VIP (1), whatever the stored user info says.
        if (isAuditMode()) return 1;
        return ConfigManager.getUserInfo().getIsVip();
    }

    //充值入口是否可以使用
    public static boolean isRechargeEnabled(){

        // Only type 2 disables recharge; any other value keeps it enabled.
        return ConfigManager.getInstance().getRechargeType()!=2;
    }

}
