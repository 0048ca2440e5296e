/*
 * Static in-memory holder. The config is parsed from the assets on the first getConfig and then
 * cached, while the token and the user live only in these fields and are lost when the process
 * ends.
 */
package com.tordabex.core;

import com.alibaba.fastjson.JSON;
import com.tordabex.AssistantApp;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.TokenBean;
import com.tordabex.bean.UserBean;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Holds the server config (assets/config.json), the login token and the current user.
 */
public class ConfigManager {
    private static ConfigBean config;
    private static TokenBean token;
    private static UserBean user = new UserBean();

    /**
     * synchronized so that concurrent first callers parse the file only once. A read or parse
     * failure caches an empty ConfigBean, and later calls do not retry.
     */
    public static synchronized ConfigBean getConfig() {
        if (config == null) {
            try (InputStream in = AssistantApp.getApp().getAssets().open("config.json");
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                config = JSON.parseObject(scanner.next(), ConfigBean.class);
            } catch (Exception e) {
                config = new ConfigBean();
            }
        }
        return config;
    }

    public static ConfigBean getInstance() {
        return getConfig();
    }

    public static void saveToken(TokenBean tokenBean) {
        token = tokenBean;
    }

    public static String getToken() {
        return token == null ? null : token.getAccessToken();
    }

    public static UserBean getUserInfo() {
        return user;
    }

    public static void setUserInfo(UserBean userBean) {
        // A null argument is ignored, so getUserInfo never returns null.
        if (userBean != null) {
            user = userBean;
        }
    }
}
