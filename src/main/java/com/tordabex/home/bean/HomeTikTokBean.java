/*
 * Holds one entry with an icon and a name, an account and pws pair, and the current country,
 * referred-as, language and locale strings. It also has two state flags, isInstalling and
 * isLoading, which both start false. The short constructor sets only icon, name and isInstalling
 * and leaves every string null. The long constructor sets every field except isLoading.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class HomeTikTokBean extends HttpResponse {
    private int icon;
    private String name;
    private String account;
    private String pws;
    private boolean isInstalling = false;
    private String curCountries;
    private String curReferredAs;
    private String curLanguage;
    private String curLocaleLage;
    /**
     * No constructor sets isLoading; it changes only through setLoading.
     */
    private boolean isLoading = false;//是否正在加载

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public int getIcon() {
        return icon;
    }

    public String getAccount() {
        return account;
    }

    public String getCurCountries() {
        return curCountries;
    }

    public String getCurLanguage() {
        return curLanguage;
    }

    public String getCurLocaleLage() {
        return curLocaleLage;
    }

    public String getCurReferredAs() {
        return curReferredAs;
    }

    public String getName() {
        return name;
    }

    public String getPws() {
        return pws;
    }

    public boolean isInstalling() {
        return isInstalling;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCurCountries(String curCountries) {
        this.curCountries = curCountries;
    }

    public void setCurLanguage(String curLanguage) {
        this.curLanguage = curLanguage;
    }

    public void setCurLocaleLage(String curLocaleLage) {
        this.curLocaleLage = curLocaleLage;
    }

    public void setCurReferredAs(String curReferredAs) {
        this.curReferredAs = curReferredAs;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setInstalling(boolean installing) {
        isInstalling = installing;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPws(String pws) {
        this.pws = pws;
    }

    /**
     * account, pws and all four cur strings stay null here, so callers reading them must allow for
     * null.
     */
    public HomeTikTokBean(int icon, String name, boolean isInstalling) {
        this.icon = icon;
        this.name = name;
        this.isInstalling = isInstalling;
    }

    /**
     * After the first five arguments, the four cur strings follow in the order countries,
     * referredAs, language, localeLage. All are plain Strings, so a swapped pair still compiles.
     */
    public HomeTikTokBean(int icon, String name, String account, String pws, boolean isInstalling, String curCountries, String curReferredAs, String curLanguage, String curLocaleLage) {
        this.icon = icon;
        this.name = name;
        this.account = account;
        this.pws = pws;
        this.isInstalling = isInstalling;
        this.curCountries = curCountries;
        this.curReferredAs = curReferredAs;
        this.curLanguage = curLanguage;
        this.curLocaleLage = curLocaleLage;
    }

    public HomeTikTokBean() {
    }
}
