/*
 * Plain data holder that ConfigManager fills from assets/config.json with fastjson, which sets
 * each private field through the public setter matched by property name. If a setter is removed or
 * renamed, that field stays at its default. Keys missing from the file leave 0, false or null.
 * Every field has those values when the file cannot be read and ConfigManager falls back to new
 * ConfigBean().
 */
package com.tordabex.bean;

/**
 * The server config, shipped with the app as assets/config.json and read by ConfigManager.
 */
public class ConfigBean {
    /**
     * The int fields are taken from the file as written, with no range check; an absent key reads
     * as 0.
     */
    private int auditMode;
    private int tabTiktok;
    private int rechargeType;
    /**
     * URL and text fields are null, not empty, when the key is missing, so callers have to handle
     * null.
     */
    private String tiktokAnalysisUrl;
    private String oaidCert;
    private String appstartip;
    private String joinQQKey;
    private String callUsUrl;
    private String feedbackCenterUrl;
    private String seaSchoolUrl;
    private int weixinLogin;
    private int showPurchaseFail;
    private int freeTrialEntry;
    /**
     * countdownTime is 0 when the key is absent, and no unit or range is enforced here.
     */
    private int countdownTime;
    /**
     * The only boolean. Its getter is isVipDisVisible, and fastjson maps both it and
     * setVipDisVisible to the key vipDisVisible.
     */
    private boolean vipDisVisible;
    private int mainUiStyle;
    private int guideAlwaysShown;
    /**
     * A new flag needs a field, a getter and a setter with matching names to be read from the
     * file.
     */
    private int homeMainEnabled;

    public int getAuditMode() {
        return auditMode;
    }

    public void setAuditMode(int auditMode) {
        this.auditMode = auditMode;
    }

    public int getTabTiktok() {
        return tabTiktok;
    }

    public void setTabTiktok(int tabTiktok) {
        this.tabTiktok = tabTiktok;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getTiktokAnalysisUrl() {
        return tiktokAnalysisUrl;
    }

    public void setTiktokAnalysisUrl(String tiktokAnalysisUrl) {
        this.tiktokAnalysisUrl = tiktokAnalysisUrl;
    }

    public String getOaidCert() {
        return oaidCert;
    }

    public void setOaidCert(String oaidCert) {
        this.oaidCert = oaidCert;
    }

    public String getAppstartip() {
        return appstartip;
    }

    public void setAppstartip(String appstartip) {
        this.appstartip = appstartip;
    }

    public String getJoinQQKey() {
        return joinQQKey;
    }

    public void setJoinQQKey(String joinQQKey) {
        this.joinQQKey = joinQQKey;
    }

    public String getCallUsUrl() {
        return callUsUrl;
    }

    public void setCallUsUrl(String callUsUrl) {
        this.callUsUrl = callUsUrl;
    }

    public String getFeedbackCenterUrl() {
        return feedbackCenterUrl;
    }

    public void setFeedbackCenterUrl(String feedbackCenterUrl) {
        this.feedbackCenterUrl = feedbackCenterUrl;
    }

    public String getSeaSchoolUrl() {
        return seaSchoolUrl;
    }

    public void setSeaSchoolUrl(String seaSchoolUrl) {
        this.seaSchoolUrl = seaSchoolUrl;
    }

    public int getWeixinLogin() {
        return weixinLogin;
    }

    public void setWeixinLogin(int weixinLogin) {
        this.weixinLogin = weixinLogin;
    }

    public int getShowPurchaseFail() {
        return showPurchaseFail;
    }

    public void setShowPurchaseFail(int showPurchaseFail) {
        this.showPurchaseFail = showPurchaseFail;
    }

    public int getFreeTrialEntry() {
        return freeTrialEntry;
    }

    public void setFreeTrialEntry(int freeTrialEntry) {
        this.freeTrialEntry = freeTrialEntry;
    }

    public int getCountdownTime() {
        return countdownTime;
    }

    public void setCountdownTime(int countdownTime) {
        this.countdownTime = countdownTime;
    }

    public boolean isVipDisVisible() {
        return vipDisVisible;
    }

    public void setVipDisVisible(boolean vipDisVisible) {
        this.vipDisVisible = vipDisVisible;
    }

    public int getMainUiStyle() {
        return mainUiStyle;
    }

    public void setMainUiStyle(int mainUiStyle) {
        this.mainUiStyle = mainUiStyle;
    }

    public int getGuideAlwaysShown() {
        return guideAlwaysShown;
    }

    public void setGuideAlwaysShown(int guideAlwaysShown) {
        this.guideAlwaysShown = guideAlwaysShown;
    }

    public int getHomeMainEnabled() {
        return homeMainEnabled;
    }

    public void setHomeMainEnabled(int homeMainEnabled) {
        this.homeMainEnabled = homeMainEnabled;
    }
}
