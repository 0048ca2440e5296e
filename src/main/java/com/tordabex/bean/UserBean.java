/*
 * Filled by fastjson through its setters. ConfigManager starts with an empty instance, so until
 * user/info arrives isVip, etm and expireTime all read 0 and id is null.
 */
package com.tordabex.bean;

/** The current user from user/info; isVip 1 = member, etm and expireTime in ms. */
public class UserBean {
    private String id;
    private int isVip;
    private long etm;
    private long expireTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public long getEtm() {
        return etm;
    }

    public void setEtm(long etm) {
        this.etm = etm;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
