/*
 * Holds one entry's display and locale data: an icon number, a title, source language and region
 * strings, a name and package name, an installing flag and three more locale strings. It extends
 * HttpResponse, so an instance also carries whatever that base type holds. Every field is read and
 * written through a plain getter and setter pair with no checks.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class TKQuickTurnBean extends HttpResponse {

    /**
     * Integer icon value; it stays 0 until a setter or constructor assigns it, as with any
     * unassigned int field.
     */
    private int icon;

    private String titleName;

    private String sourceLanguage;

    private String sourceRegion;

    private String appQuickTrunName;

    private String appPackageName;

    private boolean isInstalling = false;//用来判断是否安装

    /**
     * These three strings, like every other String field here, stay null unless a setter or the
     * full constructor assigns them.
     */
    private String getSimCountryIso;
    private String language;
    private String localeLage;

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppQuickTrunName() {
        return appQuickTrunName;
    }

    public String getGetSimCountryIso() {
        return getSimCountryIso;
    }

    public int getIcon() {
        return icon;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocaleLage() {
        return localeLage;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getSourceRegion() {
        return sourceRegion;
    }

    public String getTitleName() {
        return titleName;
    }

    public boolean isInstalling() {
        return isInstalling;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppQuickTrunName(String appQuickTrunName) {
        this.appQuickTrunName = appQuickTrunName;
    }

    public void setGetSimCountryIso(String getSimCountryIso) {
        this.getSimCountryIso = getSimCountryIso;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setInstalling(boolean installing) {
        isInstalling = installing;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocaleLage(String localeLage) {
        this.localeLage = localeLage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setSourceRegion(String sourceRegion) {
        this.sourceRegion = sourceRegion;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    /**
     * Leaves every field at its default: null strings, icon 0 and isInstalling false.
     */
    public TKQuickTurnBean() {

    }

    /**
     * Copies all ten arguments straight into the fields in declaration order, with no null or
     * range checks.
     */
    public TKQuickTurnBean(int icon, String titleName, String sourceLanguage, String sourceRegion, String appQuickTrunName, String appPackageName, boolean isInstalling, String getSimCountryIso, String language, String localeLage) {
        this.icon = icon;
        this.titleName = titleName;
        this.sourceLanguage = sourceLanguage;
        this.sourceRegion = sourceRegion;
        this.appQuickTrunName = appQuickTrunName;
        this.appPackageName = appPackageName;
        this.isInstalling = isInstalling;
        this.getSimCountryIso = getSimCountryIso;
        this.language = language;
        this.localeLage = localeLage;
    }


    /**
     * Sets only the icon, title and flag; the other seven strings stay null, so callers that read
     * them must handle null.
     */
    public TKQuickTurnBean(int icon, String titleName, boolean isInstalling) {
        this.icon = icon;
        this.titleName = titleName;
        this.isInstalling = isInstalling;
    }
}
