/*
 * Row model for an app list with an icon, a display name, a package name and a selected flag. It
 * is filled either all at once through the four-argument constructor or field by field through the
 * setters.
 */
package com.tordabex.home.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app offered for selection. Holds a Drawable, so it is never serialised.
 */
public class QuickTurnApplicationBean {
    private Drawable icon;
    private String appName;
    private String packageName;
    /**
     * Read directly by QuickTurnApplicationAdapter.
     */
    public boolean isSelect;

    /**
     * Leaves every field null or false until the setters run.
     */
    public QuickTurnApplicationBean() {
    }

    public QuickTurnApplicationBean(Drawable icon, String appName, String packageName, boolean isSelect) {
        this.icon = icon;
        this.appName = appName;
        this.packageName = packageName;
        this.isSelect = isSelect;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * There is no getter for the flag, so readers use the public field, which this setter writes.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
