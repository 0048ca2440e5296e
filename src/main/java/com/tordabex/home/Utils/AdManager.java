/*
 * Lazily created singleton that stores the ad type through ConfigPrefs and only reads it back when
 * the audit status allows.
 */
package com.tordabex.home.Utils;

import android.util.Log;

import com.tordabex.AssistantApp;

public class AdManager {
    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public int getAdType(boolean reAudit) {
        // Returns the stored "ad_type" when the audit status is 0 or reAudit is true. Otherwise it
        // returns -1; for example, status 1 with reAudit false gives -1.
        if (isAdAllowed() || reAudit) {
            int type = ConfigPrefs.getInt(AssistantApp.getApp(), "ad_type");
            Log.e("=test=", "=测试 get ad type" + type);
            return type;
        }
        return -1;
    }

    public void setAdType(int type) {
        // A type of 0 is stored as 1, so setAdType never writes 0.
        if (type == 0)
            type = 1;

        ConfigPrefs.putInt(AssistantApp.getApp(), "ad_type", type);
    }

    public boolean isAdAllowed() {
        return AuditUtils.getAuditStatus() == 0;
    }
}
