/*
 * Plain mutable holder with no constructor logic; AppModelRepository.findAppInfo creates one and
 * sets all three fields.
 */
package com.tordabex.home.models;

import android.graphics.drawable.Drawable;

/**
 * An app the virtual-app engine can start: its label, package and icon.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public Drawable icon;
}
