package com.tordabex;

import android.app.Application;

public class AssistantApp extends Application {
    private static AssistantApp app;

    public static AssistantApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
