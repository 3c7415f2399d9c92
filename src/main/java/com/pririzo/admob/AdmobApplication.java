/*
 * At process start, before any activity, it registers the activity tracker so every later
 * lifecycle event is seen. It then reads the admob object of yh_config.json. When that object
 * turns the splash ad on, it creates the app-open manager with the splash unit id and starts
 * loading the ad.
 */
package com.pririzo.admob;

import android.app.Application;

import com.google.gson.Gson;
import com.pririzo.BaseActivity;
import com.pririzo.baseservice.YHBaseAdService;
import com.pririzo.util.ActivityStackManager;

/**
 * Keeps the activity stack and, when the admob splash ad is on, starts loading the app-open ad.
 */
public class AdmobApplication extends Application {
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        YHBaseAdService.AdConfig config = new Gson().fromJson(BaseActivity.readConfig(this).get("admob"), YHBaseAdService.AdConfig.class);
        if (config.isOpenSplashAd()) {
            appOpenManager = new AppOpenManager(this, config.getSplashAdId());
            appOpenManager.fetchAd();
        }
    }
}
