/*
 * Connects the AppLovin MAX SDK to the shared ad-service base class. onCreate starts SDK
 * initialization, and only when the SDK reports ready does loadAd create whichever banner,
 * interstitial and rewarded ads the config enables. The interstitial and rewarded listeners keep
 * ready flags that the availability checks and show methods read, reload after each close or
 * display failure, and retry failed loads with exponential backoff. Listener events are passed on
 * to the base class hooks such as onInterstitialWasShowed. The banner is placed in the activity's
 * banner container when created, but its first load waits for a showBanner call.
 */
package com.pririzo.applovin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.gson.JsonElement;
import com.pririzo.AppActivity;
import com.pririzo.baseservice.YHBaseAdService;

import java.util.concurrent.TimeUnit;

public class AppLovinAdService extends YHBaseAdService {
    private static String TAG = "YH-ApplovinAdService";
    private MaxAdView mBannerView;
    private MaxInterstitialAd maxInterstitialAd;
    private MaxRewardedAd maxRewardedAd;

    /**
     * Each retry counter counts load failures since the last success and sets the backoff delay.
     * Each ready flag is set by onAdLoaded and cleared on display, hide or display failure.
     */
    int mInterstitialRetryAttempt = 0;
    boolean mIsInterstitialAdReady = false;
    int mRewardedRetryAttempt = 0;
    boolean mIsRewardedAdReady = false;
    boolean mHasRewardGet = false;
    /**
     * Set when showBanner first asks for a banner load, not by the banner's onAdLoaded.
     */
    boolean mHasBannerLoaded = false;
    AppActivity mThisActivity;

    @Override
    public void onCreate(Activity activity, Bundle nSavedInstanceState, JsonElement adConfig) {
        super.onCreate(activity, nSavedInstanceState, adConfig);
        // The host activity must be an AppActivity or this cast throws ClassCastException.
        // loadBanner uses it to find the banner container.
        mThisActivity = (AppActivity) activity;
        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(false);
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        // Initialization is asynchronous, so the ad objects stay null until loadAd runs here.
        // Until then the ready flags are false and the show calls do nothing.
        AppLovinSdk.getInstance(activity).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, start loading ads
                Log.d(TAG, "AppLovin SDK is initialized, start loading ads !");
                // The mediation debugger opens on startup only when the config has debug on.
                if(baseAdConfig.isDebug())
                    AppLovinSdk.getInstance(activity).showMediationDebugger();

                loadAd(activity);
            }
        });
    }

    /**
     * An ad type that is turned off in the config is never created, and its field stays null.
     */
    private void loadAd(Activity activity){
        //1.加载Banner
        if(baseAdConfig.isOpenBannerAd())
            loadBanner(activity);
        //2.Load Interstitial
        if(baseAdConfig.isOpenInterstitialAd()){
            loadInterstitialAd(activity);
        }
        if(baseAdConfig.isOpenRewardAd()){
            loadReward(activity);
        }
    }

    private void loadInterstitialAd(Activity activity){
        maxInterstitialAd = new MaxInterstitialAd(baseAdConfig.getInterstitialAdId(), activity);

        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                mInterstitialRetryAttempt = 0;
                mIsInterstitialAdReady = true;
                Log.d(TAG, "Interstitial onAdLoaded: ");

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "Interstitial onAdLoadFailed: "+error.getMessage());
                mInterstitialRetryAttempt++;
                mIsInterstitialAdReady = false;
                // The delay doubles with each failure and is capped at 2^6 seconds. For example,
                // attempt 1 waits 2 s, attempt 3 waits 8 s, and attempt 6 and every later one
                // waits 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, mInterstitialRetryAttempt ) ) );
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Whatever thread the Handler posts on, loadAd itself runs on the UI
                        // thread.
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override public void run()
                            {
                                maxInterstitialAd.loadAd();
                            }
                        });
                    }
                }, delayMillis );
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d(TAG, "Interstitial onAdDisplayed: ");
                // Clearing the flag on display makes isInterstitialAdAvailableForTag return false
                // while the ad is on screen and until the reload succeeds.
                mIsInterstitialAdReady = false;
                onInterstitialWasShowed();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(TAG, "Interstitial onAdHidden: ");
                mIsInterstitialAdReady = false;
                onInterstitialWasClosed();
                // The close hook is notified first, then the next ad starts loading at once,
                // without backoff.
                maxInterstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(TAG, "Interstitial onAdClicked: ");
                onInterstitialWasClicked();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(TAG, "Interstitial onAdDisplayFailed: "+error.getMessage());
                mIsInterstitialAdReady = false;
                // A display failure reloads at once, with no backoff, and no base class hook is
                // called.
                maxInterstitialAd.loadAd();
            }
        });

        // Load the first ad
        maxInterstitialAd.loadAd();
    }
    private void loadReward(Activity activity){
        maxRewardedAd = MaxRewardedAd.getInstance( baseAdConfig.getRewardAdId(), activity );

        maxRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                Log.d(TAG, "onRewardedVideoCompleted: ");
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                Log.d(TAG, "onUserRewarded: ");
                // The reward hook fires only here. onRewardedVideoCompleted only logs.
                onRewardedVideoWasCompleted();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                mIsRewardedAdReady = true;
                mRewardedRetryAttempt = 0;
                Log.d(TAG, "Rewarded onAdLoaded: ");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "Rewarded onAdLoadFailed: "+error.getMessage());
                mRewardedRetryAttempt++;
                mIsRewardedAdReady = false;
                // The same 2, 4, 8 ... 64 second backoff as the interstitial. Here the reload runs
                // straight from the Handler, with no runOnUiThread wrapper.
                long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, mRewardedRetryAttempt ) ) );
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        maxRewardedAd.loadAd();
                    }
                }, delayMillis );
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                mIsRewardedAdReady = false;
                Log.d(TAG, "Rewarded onAdDisplayed: ");
                onRewardedVideoWasShowed();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(TAG, "Rewarded onAdHidden: ");
                mIsRewardedAdReady = false;
                // Here the reload starts before the close hook is notified, the reverse of the
                // interstitial order.
                maxRewardedAd.loadAd();
                onRewardedVideoWasClosed();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(TAG, "Rewarded onAdClicked: ");
                onRewardedVideoWasClicked();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(TAG, "Rewarded onAdDisplayFailed: "+error.getMessage());
                mIsRewardedAdReady = false;
                maxRewardedAd.loadAd();
            }
        });

        // Load the first ad
        maxRewardedAd.loadAd();
    }
    private void loadBanner(Activity activity){
        // Create view and set listeners
        mBannerView = new MaxAdView( baseAdConfig.getBannerAdId(), activity);
        // Banner load failures are only logged and are not retried here.
        mBannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(TAG, "Banner onAdLoaded: ");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "Banner onAdLoadFailed: "+error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(TAG, "Banner onAdClicked: ");
                onBannerWasClicked();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d(TAG, "Banner onAdDisplayed: ");
                onBannerWasShowed();
            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });

        int width = ViewGroup.LayoutParams.MATCH_PARENT; // Stretch to the width of the screen

        // A fixed 50 dp height, converted to pixels for the device's screen density.
        int heightPx = AppLovinSdkUtils.dpToPx( activity, 50 );
        mBannerView.setLayoutParams( new FrameLayout.LayoutParams(
                width,
                heightPx ) );

        mBannerView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);

        // The activity's ad view must contain bannerContainer. Its old children are removed so
        // that only this banner sits there. Adding the view does not load an ad.
        ViewGroup rootView = mThisActivity.getAdView().findViewById(R.id.bannerContainer);
        rootView.removeAllViews();
        rootView.setVisibility(View.VISIBLE);
        rootView.addView(mBannerView);
    }
    /**
     * The first call requests a load and sets mHasBannerLoaded. Later calls make the banner
     * visible again and restart auto-refresh. For example: show loads, hide sets GONE and stops
     * refresh, and a second show sets VISIBLE and starts refresh. bannerIndex is not used.
     */
    @Override
    public void showBanner(boolean bShow, String bannerIndex, Activity activity) {
        if(!baseAdConfig.isOpenBannerAd())
            return;

        activity.runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                if (mHasBannerLoaded)
                {
                    mBannerView.setVisibility(View.VISIBLE);
                    mBannerView.startAutoRefresh();
                } else if (mBannerView != null) {
                    mBannerView.loadAd();
                    mHasBannerLoaded = true;
                }
            }
        });
    }

    @Override
    public void hideBanner(Activity activity) {
        if(!baseAdConfig.isOpenBannerAd())
            return;
        // Hiding before the first showBanner does nothing, which also avoids touching a banner
        // that was never loaded.
        if(!mHasBannerLoaded)
            return;

        activity.runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                mBannerView.setVisibility(View.GONE);
                mBannerView.stopAutoRefresh();
            }
        });
    }

    @Override
    public void hideNativeAd(Activity activity) {

    }

    @Override
    public void showInterstitialAdForTag(String interstitialIndex, Activity activity) {
        // The ready flag is read on the calling thread, while showAd runs on the UI thread. When
        // no ad is ready the call does nothing and reports no failure. The tag is ignored.
        if(mIsInterstitialAdReady){
            activity.runOnUiThread(new Runnable()
            {
                @Override public void run()
                {
                    maxInterstitialAd.showAd();
                }
            });
        }
    }

    @Override
    public boolean isInterstitialAdAvailableForTag(String interstitialIndex, Activity activity) {
        // A disabled type returns false from the config check before its ready flag is read.
        if(!baseAdConfig.isOpenInterstitialAd())
            return false;

        return mIsInterstitialAdReady;
    }

    @Override
    public boolean isNativeAdReady(Activity activity) {
        // Native ads are not supported: this always returns false, and the native show and hide
        // methods are empty.
        return false;
    }

    @Override
    public void showNativeAd(String name, int loc, Activity activity) {

    }

    @Override
    public void showIncentivizedAdForTag(String rewardIndex, Activity activity) {
        // Does nothing unless onAdLoaded has set the flag since the last display, hide or failure.
        if(mIsRewardedAdReady) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    maxRewardedAd.showAd();
                }
            });
        }
    }

    @Override
    public boolean isIncentivizedAdAvailableForTag(String rewardIndex, Activity activity) {
        if(!baseAdConfig.isOpenRewardAd())
            return false;

        return mIsRewardedAdReady;
    }

    @Override
    public void ShowAdDebugger() {
        // Uses the activity stored in onCreate, so this needs onCreate to have run first.
        AppLovinSdk.getInstance(mThisActivity).showMediationDebugger();
    }
}
