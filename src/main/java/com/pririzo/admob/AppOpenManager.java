package com.pririzo.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pririzo.util.ActivityStackManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Loads and shows app open ads and closes the splash screen once the first ad is done or has failed.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

  private static final String TAG = "YH-AppOpenManager";

  private String AD_UNIT_ID; //开屏广告ID
  private AppOpenAd appOpenAd = null;
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;

  private final AdmobApplication admobApplication;

  private Activity currentActivity;

  private long loadTime = 0L;
  private long startTime = 0L;

  private int idIndex = 0;

  String[] ids = null;
  /**
   * Constructor.
   */
  public AppOpenManager(AdmobApplication admobApplication, String AdOpenIds) {
    // The comma-separated list is tried in order on each fetch. An entry that is the literal text
    // "null" stops fetchAd from loading anything while idIndex points at it.
    ids = AdOpenIds.split(",");
    this.admobApplication = admobApplication;
    this.admobApplication.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    startTime = new Date().getTime();
    // If no ad is shown within waitOpenAdTime (3000 ms), the splash is closed anyway. Field
    // initializers run before the constructor body, so waitOpenAdTime is already 3000 here even
    // though it is declared further down.
    exitTimer = new Timer();
    exitTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        exitTimer.cancel();
        jumpToMainActivity();
      }
    }, waitOpenAdTime);
  }
  final long waitOpenAdTime = 3000L;
  boolean firstOpen = true;
  boolean hasHandleJump = false;
  Timer exitTimer;
  long backTime = 0;
  /**
   * Request an ad.
   */
  public void fetchAd() {
    // idIndex is reset to 0 on every success and after the last ID fails, so each load round
    // starts from the first ID.
    AD_UNIT_ID = ids[idIndex];
    if(AD_UNIT_ID.equals("null")){
      Log.d(TAG, "fetchAd: ID null");
      return;
    }
    // A cached ad younger than four hours is kept, so no second request is made for it.
    if (isAdAvailable()) {
      Log.d(TAG, "fetchAd: false");
      return;
    }
    loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
      /**
       * Called when an app open ad has loaded.
       *
       * @param ad the loaded app open ad.
       */
      @Override
      public void onAdLoaded(AppOpenAd ad) {
        idIndex = 0;
        appOpenAd = ad;
        loadTime = (new Date()).getTime();
        // Time from construction to this load. For example, a first ad loaded 2500 ms after
        // startup is within 3000, so it is shown at once. One loaded at 3500 ms, or after the
        // first ad was dismissed, is only cached.
        long timeToLoad = loadTime - startTime;
        Log.d(TAG, "onAdLoaded: 开屏加载完成 " );
        if(firstOpen && timeToLoad <= waitOpenAdTime){
          Log.d(TAG, "onAdLoaded: 初次开屏");
          if(exitTimer != null){
            //3秒内打开了开屏广告转载成功，去掉跳转
            exitTimer.cancel();
          }
          ActivityStackManager.getInstance().currentActivity().runOnUiThread(() -> {
            showAdIfAvailable();
          });
        }
      }
      /**
       * Called when an app open ad has failed to load.
       *
       * @param loadAdError the error.
       */
      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getCode() + " msg:" +
                loadAdError.getMessage());
        // Handle the error.
        idIndex++;
        //打开轮询加载
        if(idIndex > ids.length - 1){
          idIndex = 0;
          if(firstOpen){
            //直接跳过加载
              Log.d(TAG, "onAdFailedToLoad: jumpToMainActivity");
              firstOpen = false;
              jumpToMainActivity();
              return;
          }
          return;
        }
        // Otherwise the next ID in the list is requested on the UI thread of the top activity.
        ActivityStackManager.getInstance().currentActivity().runOnUiThread(() -> {
          fetchAd();
        });
      }
    };
    AdRequest request = getAdRequest();
    Log.d(TAG, "加载ad价位:[" + idIndex + "] ID: " + AD_UNIT_ID);
    AppOpenAd.load(
            admobApplication,
            AD_UNIT_ID,
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            loadCallback);
  }

  /**
   * Creates and returns ad request.
   */
  private AdRequest getAdRequest() {
    return new AdRequest.Builder().build();
  }

  /**
   * Utility method to check if ad was loaded more than n hours ago.
   */
  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    // loadTime is still 0 before any load, so the difference is huge and the ad counts as expired.
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = 3600000;
    // For example, 4 hours is 3600000 * 4 = 14,400,000 ms.
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  /**
   * Check if ad exists and can be shown.
   */
  public boolean isAdAvailable() {
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  /**
   * Show the ad if one isn't already showing.
   */
  public void showAdIfAvailable() {
    // Only show ad if there is not already an app open ad currently showing
    // and an ad is available.
    if (!isShowingAd && isAdAvailable()) {
      Log.d(TAG, "Will show ad.");
      FullScreenContentCallback fullScreenContentCallback =
              new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                  // Called when fullscreen content is dismissed.
                  Log.d(TAG, "onAdDismissedFullScreenContent: " + firstOpen);
                  // Set the reference to null so isAdAvailable() returns false.
                  appOpenAd = null;
                  isShowingAd = false;
                  // The next ad is requested as soon as this one is dismissed. Only the first
                  // dismissal closes the splash.
                  fetchAd();
                  if(firstOpen){
                    firstOpen = false;
                    //直接跳过加载
                    jumpToMainActivity();
                  }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                  // Called when fullscreen content failed to show.
                  Log.d(TAG, "onAdFailedToShowFullScreenContent: " + adError.toString());
                  // The ad is dropped, and a failed first ad closes the splash, as a dismissal does.
                  appOpenAd = null;
                  if(firstOpen){
                    firstOpen = false;
                    jumpToMainActivity();
                  }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                  // Called when fullscreen content is shown.
                  isShowingAd = true;
                  Log.d(TAG, "onAdShowedFullScreenContent: ");
                }
              };
      appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
      // currentActivity comes from the activity callbacks below and is cleared whenever any
      // activity is destroyed.
      appOpenAd.show(currentActivity);
    } else {
      Log.d(TAG, "Can not show ad.");
      // If an ad is showing and still fresh, fetchAd returns early and nothing is loaded.
      fetchAd();
    }
  }

  public void jumpToMainActivity() {
    // The timer, a load failure and a dismissal can all reach this method. Only the first call
    // finishes SplashActivity.
    if(!hasHandleJump){
      hasHandleJump = true;
      Activity splashActivity = ActivityStackManager.getActivity(SplashActivity.class);
      if (splashActivity != null) {
        Log.d(TAG, "SplashActivity :finish");
        splashActivity.finish();
      }
    }
  }

  /** LifecycleObserver methods */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {

    // backTime is set only by ON_PAUSE, so the very first start never shows an ad from here. Only
    // a return from the background does.
    if(backTime > 0){
      //如果曾经由后台回到前台弹广告
      showAdIfAvailable();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause() {
    backTime = new Date().getTime();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume() {}
  /**
   * ActivityLifecycleCallback methods.
   */
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {
    currentActivity = activity;

  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override
  public void onActivityDestroyed(Activity activity) {
    currentActivity = null;
  }

 /**
  * This is static, so the showing state is shared by every AppOpenManager instance.
  */
 static private boolean isShowingAd = false;
}
