/*
 * Describes one entry by icon and name, with an isInstalling flag that starts false and three
 * optional strings: getSimCountryIso, language and localeLage. The constructors set either the
 * first three fields or all six, and any field not set stays null.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class DefaultTikTokBean extends HttpResponse {
    /**
     * The field is public and also has setInstalling and isInstalling, which change the same
     * field.
     */
    public boolean isInstalling = false;

    public void setInstalling(boolean installing) {
        isInstalling = installing;
    }

    public boolean isInstalling() {
        return isInstalling;
    }

    private int icon;
    private String name;
    /**
     * Because the field itself is named getSimCountryIso, its accessors are getGetSimCountryIso
     * and setGetSimCountryIso.
     */
    private String getSimCountryIso;
    private String localeLage;
    private String language;

    public void setGetSimCountryIso(String getSimCountryIso) {
        this.getSimCountryIso = getSimCountryIso;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocaleLage(String localeLage) {
        this.localeLage = localeLage;
    }

    public String getGetSimCountryIso() {
        return getSimCountryIso;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocaleLage() {
        return localeLage;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public DefaultTikTokBean() {
    }

    public DefaultTikTokBean(int icon, String name, boolean isInstalling) {
        this.icon = icon;
        this.name = name;
        this.isInstalling = isInstalling;
    }

    /**
     * The string arguments come in the order getSimCountryIso, language, localeLage. Swapping the
     * last two still compiles but stores each value in the other field.
     */
    public DefaultTikTokBean(int icon, String name, boolean isInstalling, String getSimCountryIso, String language, String localeLage) {
        this.icon = icon;
        this.name = name;
        this.isInstalling = isInstalling;
        this.getSimCountryIso = getSimCountryIso;
        this.language = language;
        this.localeLage = localeLage;
    }
}
