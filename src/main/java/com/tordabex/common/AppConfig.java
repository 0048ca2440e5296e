/*
 * One eagerly created instance with public mutable fields that any code may read or overwrite.
 * Every field is null until AssistantApp.initOperation runs, and initOperation itself does not
 * assign IMEI or MacAddress.
 */
package com.tordabex.common;

/** Device and app identity, filled by AssistantApp.initOperation (OAID by OaidHelper). */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public String AppPackageName;
    public String AppVersionName;
    public String UUID;
    public String IMEI;
    public String OAID;
    public String AndroidId;
    public String MacAddress;
    public String SDKVersion;
    public String SDKIncremental;
    public String SystemModel;
    public String ChannelName;
    public String UserAgent;
    public String APNType;
    public String RoMiui;

    public static AppConfig getInstance() {
        return instance;
    }
}
