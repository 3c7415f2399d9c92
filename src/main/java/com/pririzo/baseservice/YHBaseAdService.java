/*
 * Common base of each ad network's service. onCreate must run before anything else: it keeps the
 * activity, cast to BaseActivity, and maps the JSON settings onto AdConfig. Subclasses read
 * baseAdConfig and implement the show, hide and readiness calls. The protected on... methods are
 * what subclasses call from their network's listeners; each forwards a fixed event name to the
 * activity's onAdEvent, which FakerActivity extends to record the rewarded-video result.
 */
package com.pririzo.baseservice;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pririzo.BaseActivity;

/**
 * Base of the ad services: keeps the activity, parses the service's settings object into
 * baseAdConfig, and passes each ad callback's name on to the activity, which tells the game.
 */
public abstract class YHBaseAdService {
    protected AdConfig baseAdConfig;
    private BaseActivity mActivity;

    public void onCreate(Activity act, Bundle bundle, JsonElement jsonElement) {
        // The cast throws if the activity is not a BaseActivity. Any event callback made before
        // onCreate finds mActivity still null.
        mActivity = (BaseActivity) act;
        // Gson fills the fields by matching names, so keys must match exactly. A missing key
        // leaves the field false or null.
        baseAdConfig = new Gson().fromJson(jsonElement, AdConfig.class);
    }

    public abstract void showNativeAd(String position, int pixelY, Activity activity);

    public abstract void hideNativeAd(Activity activity);

    public abstract boolean isNativeAdReady(Activity activity);

    public abstract void showInterstitialAdForTag(String tag, Activity act);

    public abstract boolean isInterstitialAdAvailableForTag(String tag, Activity act);

    public abstract void showIncentivizedAdForTag(String tag, Activity act);

    public abstract boolean isIncentivizedAdAvailableForTag(String tag, Activity act);

    public abstract void showBanner(boolean should_delay_display, String position, Activity activity);

    public abstract void hideBanner(Activity activity);

    public abstract void ShowAdDebugger();

    /**
     * These strings become UnitySendMessage method names, and FakerActivity.onAdEvent compares two
     * of them, so they must not be renamed.
     */
    protected void onInterstitialWasShowed() {
        mActivity.onAdEvent("onInterstitialWasShowed");
    }

    protected void onInterstitialWasClosed() {
        mActivity.onAdEvent("onInterstitialWasClosed");
    }

    protected void onInterstitialWasClicked() {
        mActivity.onAdEvent("onInterstitialWasClicked");
    }

    protected void onRewardedVideoWasShowed() {
        mActivity.onAdEvent("onRewardedVideoWasShowed");
    }

    protected void onRewardedVideoWasCompleted() {
        // The reward signal: FakerActivity turns it into adEnd = 1. It has to arrive before
        // onRewardedVideoWasClosed for the reward to count.
        mActivity.onAdEvent("onRewardedVideoWasCompleted");
    }

    protected void onRewardedVideoWasClosed() {
        // If adEnd is still 0 when this arrives, FakerActivity sets it to -1, meaning no reward.
        mActivity.onAdEvent("onRewardedVideoWasClosed");
    }

    protected void onRewardedVideoWasClicked() {
        mActivity.onAdEvent("onRewardedVideoWasClicked");
    }

    protected void onBannerWasShowed() {
        mActivity.onAdEvent("onBannerWasShowed");
    }

    protected void onBannerWasClicked() {
        mActivity.onAdEvent("onBannerWasClicked");
    }

    /**
     * One service's object in yh_config.json. splashAdId and nativeAdId are comma-separated
     * lists of unit ids.
     */
    public static class AdConfig {
        private boolean debug;
        /**
         * Each open flag turns its ad kind on or off; the matching id string names the unit or
         * units for that kind.
         */
        private boolean openSplashAd;
        private String splashAdId;
        private boolean openNativeAd;
        private String nativeAdId;
        private boolean openBannerAd;
        private String bannerAdId;
        private boolean openInterstitialAd;
        private String interstitialAdId;
        private boolean openRewardAd;
        private String rewardAdId;

        public boolean isDebug() {
            return debug;
        }

        public boolean isOpenSplashAd() {
            return openSplashAd;
        }

        public String getSplashAdId() {
            return splashAdId;
        }

        public boolean isOpenNativeAd() {
            return openNativeAd;
        }

        public String getNativeAdId() {
            return nativeAdId;
        }

        public boolean isOpenBannerAd() {
            return openBannerAd;
        }

        public String getBannerAdId() {
            return bannerAdId;
        }

        public boolean isOpenInterstitialAd() {
            return openInterstitialAd;
        }

        public String getInterstitialAdId() {
            return interstitialAdId;
        }

        public boolean isOpenRewardAd() {
            return openRewardAd;
        }

        public String getRewardAdId() {
            return rewardAdId;
        }
    }
}
