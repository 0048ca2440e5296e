/*
 * Immutable value set once in the constructor; AppInstaller.install reads only packageName and
 * path when it calls the engine.
 */
package com.tordabex.home.models;

/**
 * An APK to hand to the virtual-app engine: the package it holds and the file path.
 */
public class AppInfoLite {
    public final String packageName;
    public final String path;
    public final boolean fastOpen;
    public final boolean notCopyApk;

    public AppInfoLite(String packageName, String path, boolean fastOpen, boolean notCopyApk) {
        this.packageName = packageName;
        this.path = path;
        this.fastOpen = fastOpen;
        this.notCopyApk = notCopyApk;
    }
}
