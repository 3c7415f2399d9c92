/*
 * Static entry points that hand each request to the BaseActivity stored by Start, so Start must
 * run before any method that reads sBaseActivity. Most methods pass their arguments on unchanged.
 * QuitApp picks a debug or a normal quit path, and AnalyticsCustom first decodes its data string
 * into a map. The three taptic methods drive the Vibrator fetched in Start instead of calling the
 * activity, and the rating and real-name methods do nothing or return false.
 */
package com.pririzo;

import android.content.Context;
import android.os.Vibrator;

import java.util.HashMap;
import java.util.Map;

public class UBridge {
    /**
     * Written only by Start. Each method that forwards to the activity dereferences it, so calling
     * any of them before Start throws a NullPointerException.
     */
    static BaseActivity sBaseActivity;
    /**
     * Fetched from the activity's vibrator service in Start; the taptic methods skip vibrating
     * while it is null.
     */
    static Vibrator sVibrator;

    public static void Start(BaseActivity act) {
        sBaseActivity = act;
        sVibrator = (Vibrator) sBaseActivity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static String GetChannel() {
        return sBaseActivity.GetChannel();
    }

    /**
     * Both rating hooks return false without reading sBaseActivity, so they can be called even
     * before Start.
     */
    public static boolean CanRateInGame() {
        return false;
    }

    public static boolean RateInGame() {
        return false;
    }

    public static void QuitApp() {
        // The activity's app_debug flag decides which of its two quit methods runs.
        if(sBaseActivity.app_debug) {
            sBaseActivity.QuitAppByDebug();
        } else {
            sBaseActivity.QuitApp();
        }
    }

    public static void RateByUrl() {
        sBaseActivity.RateByUrl();
    }

    public static void TapticImpactLight() {
        if(sVibrator != null) {
            // The pattern waits 0 ms and then vibrates for 10 ms, and repeat index -1 plays it
            // once. The medium and heavy variants only lengthen the pulse, to 20 and 30 ms.
            sVibrator.vibrate(new long[]{0,10}, -1);
        }
    }
    public static void TapticImpactMedium() {
        if(sVibrator != null) {
            sVibrator.vibrate(new long[]{0,20}, -1);
        }
    }
    public static void TapticImpactHeavy() {
        if(sVibrator != null) {
            sVibrator.vibrate(new long[]{0,30}, -1);
        }
    }

    public static void Share(String title, String content) {
        sBaseActivity.Share(title, content);
    }

    public static void SendEmail(String recver, String title, String content) {
        sBaseActivity.SendEmail(recver, title, content);
    }

    public static void SetKeyValue2NativeCode(String key, String value) {
        sBaseActivity.SetKeyValue2NativeCode(key, value);
    }

    /**
     * This method and GetRealNameVerifiedInfo have empty bodies, so calls to them have no effect.
     */
    public static void DealRealNameVerified() {
    }

    public static void GetRealNameVerifiedInfo() {
    }

    public static void AddProgressionEvent(int type,String event, String extendData, String key) {
        sBaseActivity.AddProgressionEvent(type, event, extendData, key);
    }

    public static void AnalyticsCustomSingleParam(String event, String data) {
        // Sends data as one raw string, unlike AnalyticsCustom, which splits it into key and value
        // pairs first.
        sBaseActivity.Track(event, data);
    }

    public static void AnalyticsCustomWithEventToken(String event, String eventToken) {
        sBaseActivity.TrackWithEventToken(event, eventToken);
    }

    public static void AnalyticsCustom(String event, String data) {
        // Null or empty data sends the event with no parameters, through the one-argument Track
        // overload.
        if (data == null || data.isEmpty()) {
            sBaseActivity.Track(event);
        } else {
            // data 为 "key#%#value#%#key#%#value..." 形式
            Map<String, String> params = new HashMap<String, String>();
            // "#%#" contains no regex metacharacters, so split matches it literally. For example,
            // "lv#%#3#%#mode#%#hard" gives {lv=3, mode=hard}, and a repeated key keeps its last
            // value. The limit -1 keeps a trailing empty value, so "lv#%#" gives {lv=}. Parts must
            // come in pairs, because with an odd count attrs[i+1] indexes past the end.
            String[] attrs = data.split("#%#", -1);
            int count = attrs.length;
            for(int i=0; i<count; i+=2) {
                params.put(attrs[i], attrs[i+1]);
            }
            // The decoded map goes to the Track overload that takes a Map, not the String overload
            // used by AnalyticsCustomSingleParam.
            sBaseActivity.Track(event, params);
        }
    }

    public static void ShowBanner(boolean should_delay_display, String position) {
        sBaseActivity.ShowBanner(should_delay_display, position);
    }

    public static void HideBanner() {
        sBaseActivity.HideBanner();
    }

    public static void ShowInterstitialAdForTag(String tag) {
        sBaseActivity.ShowInterstitialAdForTag(tag);
    }

    public static boolean IsInterstitialAdAvailableForTag(String tag) {
        return sBaseActivity.IsInterstitialAdAvailableForTag(tag);
    }

    public static void ShowIncentivizedAdForTag(String tag) {
        sBaseActivity.ShowIncentivizedAdForTag(tag);
    }

    public static boolean IsIncentivizedAdAvailableForTag(String tag) {
        return sBaseActivity.IsIncentivizedAdAvailableForTag(tag);
    }

    public static void ShowNativeAd(String position, int pixelY) {
        sBaseActivity.ShowNativeAd(position, pixelY);
    }

    public static boolean IsNativeAdReady() {
        return sBaseActivity.IsNativeAdReady();
    }

    public static void HideNativeAd() {
        sBaseActivity.HideNativeAd();
    }

    public static void ShowAdDebugger() {
        sBaseActivity.ShowAdDebugger();
    }

    public static String GetUDID() {
        return sBaseActivity.GetUDID();
    }

    public static String GetTag() {
        return sBaseActivity.GetTag();
    }

    public static void Login() {
        sBaseActivity.Login();
    }

    public static boolean IsLeaderboardSupported() {
        return sBaseActivity.IsLeaderboardSupported();
    }

    public static void ReportScoreToLeaderboard(long score, String leaderboard_id) {
        sBaseActivity.ReportScoreToLeaderboard(score, leaderboard_id);
    }

    public static void ShowLeaderboard() {
        sBaseActivity.ShowLeaderboard();
    }

    public static void RequestBuy(String product_id) {
        sBaseActivity.RequestBuy(product_id);
    }

    public static void RequestBuy() {
        // The no-argument form passes null as the product id to the same activity method.
        sBaseActivity.RequestBuy(null);
    }

    public static void RequestRestore() {
        sBaseActivity.RequestRestore();
    }

    public static void SyncNetIapProducts(String udidorlogin) {
        sBaseActivity.SyncNetIapProducts(udidorlogin);
    }

    public static void RegisterAntiAddictionService() {
        sBaseActivity.RegisterAntiAddictionService();
    }

    public static void WritePasteboard(String str) {
        // The pasteboard request is served by the activity's clipboard setter.
        sBaseActivity.SetClipBoardStr(str);
    }

    public static int GetRemianMemory() {
        return sBaseActivity.GetRemianMemory();
    }

    public static void Withdraw(int money, int method) {
        sBaseActivity.Withdraw(money, method);
    }

    public static String GetDeviceInformation() {
        return sBaseActivity.GetDeviceInformation();
    }
}
