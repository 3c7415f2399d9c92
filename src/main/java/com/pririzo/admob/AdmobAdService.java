/*
 * Loads Google Mobile Ads native ads and keeps the latest one in mNativeAd. It shows that ad
 * either inside a placeholder container or inside an exit confirmation dialog. onCreate registers
 * the singleton, may start SplashActivity, then sizes, centres and scales the container before the
 * first load. Loads rotate through comma-separated unit ids: a failure moves to the next id and
 * retries on a Timer after a doubling delay, while hideNativeAd destroys the current ad and loads
 * another. Banner, interstitial and rewarded methods are empty or report no ad.
 */
package com.pririzo.admob;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.JsonElement;
import com.pririzo.AppActivity;
import com.pririzo.baseservice.YHBaseAdService;
import com.pririzo.util.YHRUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AdmobAdService extends YHBaseAdService {
    private static String TAG = "YH-AdmobAdService";
    /**
     * Set in onCreate, so getInstance returns null until the service has been created.
     */
    private static AdmobAdService admobAdService;

    /**
     * Unit id of the latest load request, used for that request and its log line.
     */
    String ADMOB_AD_UNIT_ID;
    /**
     * Assigned only when native ads are enabled. loadNativeAd returns before reading it otherwise.
     */
    String[] nativeAdIds;
    public static AdmobAdService getInstance(){
        return admobAdService;
    }

    AppActivity mThisActivity;
    /**
     * Position in nativeAdIds. Each failure increments it and loadNativeAd wraps it back to 0; a
     * success leaves it alone, so the next load reuses the id that last worked.
     */
    int mNativeAdIndex = 0;
    /**
     * Retry delay in milliseconds. It is doubled before each failed-load retry and reset to 1000
     * when an ad loads.
     */
    int mNativeRetryDelay = 1000;
    ViewGroup mNativeContainer;
    /**
     * Null means there is nothing to show. A new load destroys the old ad and replaces it;
     * hideNativeAd and the exit dialog's non-positive branch destroy it and clear it.
     */
    private NativeAd mNativeAd;
    /**
     * Fixed 300 by 270 dp ad size, converted to pixels in onCreate and reused for every ad view's
     * layout params.
     */
    int nativeAdViewWidth;
    int nativeAdViewHeight;
    float mScreenWidthPixels;

    float displayHeightPixel;
    float scale;
    float maxScale;

    /**
     * Factor applied to the native container so the ad takes at most maxScale of the screen height;
     * 1.0 means no scaling.
     */
    float targetScale;

    @Override
    public void onCreate(Activity act, Bundle bundle, JsonElement jsonElement) {
        super.onCreate(act, bundle, jsonElement);
        mThisActivity = (AppActivity) act;
        admobAdService = this;

        if (baseAdConfig.isOpenSplashAd()) {
            Intent intent = new Intent(act, SplashActivity.class);
            act.startActivity(intent);
        }

        if (baseAdConfig.isOpenNativeAd()) {
            // The comma-separated config value becomes the rotation list; entries are used exactly
            // as split, without trimming.
            nativeAdIds = baseAdConfig.getNativeAdId().split(",");
        }

        mNativeContainer = mThisActivity.getAdView().findViewById(R.id.fl_adplaceholder);
        // The placeholder comes from the activity's ad view and is made visible now; ad views are
        // added to it later by runShowNativeAd.
        mNativeContainer.setVisibility(View.VISIBLE);
        nativeAdViewWidth = YHRUtil.getInstance(mThisActivity).dpToPx(300);
        nativeAdViewHeight = YHRUtil.getInstance(mThisActivity).dpToPx(270);
        mScreenWidthPixels = mThisActivity.getResources().getDisplayMetrics().widthPixels;
        displayHeightPixel = mThisActivity.getResources().getDisplayMetrics().heightPixels;

        // Share of the screen height the full-size ad would take, divided in float because
        // displayHeightPixel is a float.
        scale = nativeAdViewHeight / displayHeightPixel;

        maxScale = 0.33f;

        targetScale = 1.0f;

        // 原生广告高度超过屏幕高度的 maxScale 时按比例缩小
        if (scale > maxScale) {
            targetScale = maxScale / scale;
        }

        // Centres the ad horizontally, e.g. (1080 − 900) / 2 = 90 px on a 1080 px wide screen with
        // a 900 px ad.
        mNativeContainer.setTranslationX((mScreenWidthPixels - nativeAdViewWidth) / 2);

        if (targetScale < 1.0f) {
            Log.d(TAG, "setNativeAd: 设置缩放:" + targetScale);
            // Shifts the container down by the height lost to scaling, e.g. 810 × (1 − 0.782) ≈
            // 177 px. runShowNativeAd later replaces translationY with −pixelY.
            mNativeContainer.setTranslationY(nativeAdViewHeight - nativeAdViewHeight * targetScale);
            mNativeContainer.setScaleX(targetScale);
            mNativeContainer.setScaleY(targetScale);
        }

        if (baseAdConfig.isOpenNativeAd()) {
            // Starting the load here gives the ad time to arrive before the first show request.
            loadNativeAd();
        }
    }

    @Override
    public void showNativeAd(String position, final int pixelY, Activity activity) {
        if (!baseAdConfig.isOpenNativeAd()) {
            return;
        }

        // View changes are posted to the UI thread, so callers on other threads can use this
        // method.
        mThisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNativeContainer != null) {
                    // The container is cleared even when no ad is loaded, so a show without an ad
                    // leaves it empty.
                    mNativeContainer.removeAllViews();
                }

                if (mNativeAd != null) {
                    runShowNativeAd(pixelY);
                }
            }
        });
    }

    @Override
    public void hideNativeAd(Activity activity) {
        if (!baseAdConfig.isOpenNativeAd()) {
            return;
        }

        mThisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After this, show calls display nothing until the new load below succeeds.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                if (mNativeContainer != null) {
                    mNativeContainer.removeAllViews();
                }

                // A replacement is requested at once, so isNativeAdReady turns true again once
                // that load succeeds.
                loadNativeAd();
            }
        });
    }

    @Override
    public void showInterstitialAdForTag(String tag, Activity act) {

    }

    @Override
    public boolean isInterstitialAdAvailableForTag(String tag, Activity act) {
        return false;
    }

    @Override
    public void showIncentivizedAdForTag(String tag, Activity act) {

    }

    @Override
    public boolean isIncentivizedAdAvailableForTag(String tag, Activity act) {
        return false;
    }

    @Override
    public boolean isNativeAdReady(Activity activity) {
        return mNativeAd != null;
    }

    @Override
    public void showBanner(boolean should_delay_display, String position, Activity activity) {

    }

    @Override
    public void hideBanner(Activity activity) {

    }

    @Override
    public void ShowAdDebugger() {

    }

    void loadNativeAd() {
        if (!baseAdConfig.isOpenNativeAd()) {
            return;
        }

        // Wraps the index after failures stepped past the end, e.g. with 3 ids, index 3 goes back
        // to 0.
        if (mNativeAdIndex > nativeAdIds.length - 1) {
            mNativeAdIndex = 0;
        }

        ADMOB_AD_UNIT_ID = nativeAdIds[mNativeAdIndex];

        Log.d(TAG, "loadNativeAd: " + ADMOB_AD_UNIT_ID);

        AdLoader.Builder builder = new AdLoader.Builder(mThisActivity, ADMOB_AD_UNIT_ID);

        // Called on a successful load; the new ad replaces the current one for every later show
        // and for the exit dialog.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                Log.d(TAG, "loadNativeAd onNativeAdLoaded: ");

                mNativeRetryDelay = 1000;
                // You must call destroy on old ads when you are done with them,
                // otherwise you will have a memory leak.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }

                mNativeAd = nativeAd;
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String error = String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                Log.d(TAG, "loadNativeAd onAdFailedToLoad: error" + error);

                // 换下一个广告位 id，并以翻倍的延迟重试
                mNativeAdIndex++;

                // The compound assignment doubles before scheduling, so retries wait 2000, 4000,
                // 8000 ms and so on. loadNativeAd then runs on the Timer's own thread, which ends
                // after this one task.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        loadNativeAd();
                    }
                }, mNativeRetryDelay *= 2);
            }
        }).build();

        // Starts the request asynchronously. Its result arrives only through the loaded listener
        // or onAdFailedToLoad above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    void runShowNativeAd(final int pixelY) {
        if (!baseAdConfig.isOpenNativeAd()) {
            return;
        }

        if (mNativeAd == null) {
            return;
        }

        // The negative value moves the container up by pixelY pixels from its laid-out position.
        mNativeContainer.setTranslationY(-pixelY);

        // A fresh, unattached view is inflated for each show and added with the fixed pixel size
        // below.
        NativeAdView adView = (NativeAdView) mThisActivity.getLayoutInflater().inflate(R.layout.ad_unified, null);

        // This method sets the text, images and the native ad, etc into the ad
        // view.
        populateNativeAdView(mNativeAd, adView);

        mNativeContainer.removeAllViews();
        mNativeContainer.addView(adView, new FrameLayout.LayoutParams(nativeAdViewWidth, nativeAdViewHeight));
    }

    /**
     * Binds each asset slot in the ad_unified layout to its view and fills it from the ad. Missing
     * body and call-to-action assets keep their space but are invisible, while a missing icon is
     * removed from layout.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline and mediaContent are guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() != null) {
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() != null) {
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
        }

        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }

        // Price, store, rating and advertiser are filled above but then hidden on every path, so
        // they never appear.
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStoreView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);
        adView.getAdvertiserView().setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Only logging depends on whether the ad has video; the callback just logs when playback
        // ends.
        if (vc.hasVideoContent()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    Log.d(TAG, "onVideoEnd: Video status: Video playback has ended.");
                    super.onVideoEnd();
                }
            });
        } else {
            Log.d(TAG, "populateNativeAdView: Video status: Ad does not contain a video asset.");
        }
    }

    /**
     * Posts to the UI thread because the exit flow builds and shows a dialog.
     */
    public void QuitApp() {
        mThisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExitViewByNativeAd();
            }
        });
    }

    /**
     * The plain fallback dialog: Cancel only dismisses it, through its null listener, and Confirm
     * finishes the activity.
     */
    void showExitMsgBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThisActivity);
        builder.setTitle(mThisActivity.getString(R.string.yh_title_message));
        builder.setMessage(mThisActivity.getString(R.string.yh_title_quit));

        builder.setNegativeButton(mThisActivity.getString(R.string.yh_title_cancel), null);
        builder.setPositiveButton(mThisActivity.getString(R.string.yh_title_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int earg) {
                if (earg == DialogInterface.BUTTON_POSITIVE) {
                    mThisActivity.finish();
                }
            }
        });

        builder.show();
    }

    void showExitViewByNativeAd() {
        // 原生广告未开启或未加载好时，退回普通的退出确认框
        if (!baseAdConfig.isOpenNativeAd() || mNativeAd == null) {
            showExitMsgBox();
            return;
        }

        View alertDialogView = LayoutInflater.from(mThisActivity).inflate(R.layout.exit_alert_dialog, null);
        final ViewGroup exitNativeView = alertDialogView.findViewById(R.id.fl_adplaceholder2);

        // Applies the same scaling and downward offset as the main container in onCreate, to the
        // dialog's placeholder.
        if (targetScale < 1.0f) {
            Log.d(TAG, "setNativeAd: 设置缩放:" + targetScale);
            exitNativeView.setTranslationY(nativeAdViewHeight - nativeAdViewHeight * targetScale);
            exitNativeView.setScaleX(targetScale);
            exitNativeView.setScaleY(targetScale);
        }

        // A second view is inflated and bound to the same loaded ad that the main container may
        // already show.
        NativeAdView adView = (NativeAdView) mThisActivity.getLayoutInflater().inflate(R.layout.ad_unified, null);

        // This method sets the text, images and the native ad, etc into the ad
        // view.
        populateNativeAdView(mNativeAd, adView);

        exitNativeView.removeAllViews();
        // Gravity.CENTER centres the fixed-size ad within the dialog placeholder.
        exitNativeView.addView(adView, new FrameLayout.LayoutParams(nativeAdViewWidth, nativeAdViewHeight, Gravity.CENTER));

        AlertDialog.Builder builder = new AlertDialog.Builder(mThisActivity);
        builder.setTitle(R.string.yh_title_message);
        builder.setMessage(R.string.yh_title_quit);

        builder.setNegativeButton(mThisActivity.getString(R.string.yh_title_cancel), null);
        builder.setPositiveButton(mThisActivity.getString(R.string.yh_title_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int earg) {
                if (earg == DialogInterface.BUTTON_POSITIVE) {
                    mThisActivity.finish();
                } else {
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                    }

                    mNativeAd = null;
                }
            }
        });

        // The custom view holding the ad is shown together with the title, message and buttons set
        // above.
        builder.setView(alertDialogView);

        builder.show();
    }
}
