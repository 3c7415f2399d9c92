/*
 * Tests UBridge's static calls end to end. Each test launches the real launcher activity through
 * RunApp, calls UBridge, and checks what Android recorded: vibrator patterns, started intents,
 * preferences, the clipboard, dialogs and log lines. Messages to the game are read from the log
 * tag Unity, where each one shows up as UBridge.method(message). Analytics events are read from
 * the tag YH-Analytics.
 */
package com.pririzo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.fakerandroid.boot.FakerActivity;
import com.fakerandroid.boot.RunApp;
import com.galdavio.covershoot.an.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririzo.applovin.AppLovinAdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UBridgeTest {
    /**
     * A fresh activity for each test, because launch runs before every test.
     */
    private FakerActivity activity;

    @Before
    public void launch() {
        activity = RunApp.launch().get();
    }

    /**
     * The messages of one tag in the order they were logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void tapticVibratesForItsStrength() {
        // Each strength is checked as a one-shot pattern with no delay: 10, 20 and 30 ms for
        // light, medium and heavy.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        UBridge.TapticImpactLight();
        assertArrayEquals(new long[]{0, 10}, shadowOf(vibrator).getPattern());
        UBridge.TapticImpactMedium();
        assertArrayEquals(new long[]{0, 20}, shadowOf(vibrator).getPattern());
        UBridge.TapticImpactHeavy();
        assertArrayEquals(new long[]{0, 30}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void channelAndTagComeFromTheSettings() {
        // These values come from the yh_config.json that the test build loads.
        assertEquals("GooglePlay", UBridge.GetChannel());
        assertEquals("release", UBridge.GetTag());
    }

    @Test
    public void quitAppAsksFirstUnlessDebug() {
        // Without debug, QuitApp shows a confirm dialog and the activity stays; with app_debug set
        // to true it finishes at once.
        UBridge.QuitApp();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
        activity.app_debug = true;
        UBridge.QuitApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateShareAndEmailStartTheirIntents() {
        UBridge.RateByUrl();
        UBridge.Share("Title", "Play this");
        UBridge.SendEmail("me@example.com", "Hi", "Body");
        // settle returns the three intents in the order they were started: 0 is the store, 1 the
        // chooser and 2 the mail intent.
        List<Intent> started = RunApp.settle();
        // The store link ends with the application id of the build under test.
        assertEquals(Uri.parse("market://details?id=com.jr.sqxbw.nearme.gamecenter"), started.get(0).getData());
        // The share intent sits inside the chooser, so its fields are read from EXTRA_INTENT.
        Intent share = started.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Title", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Play this", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_SENDTO, started.get(2).getAction());
        assertEquals(Uri.parse("mailto:me@example.com"), started.get(2).getData());
        assertEquals("Body", started.get(2).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void keyValueIsKept() {
        UBridge.SetKeyValue2NativeCode("level", "7");
        // Read straight from the yh_native preferences that SetKeyValue2NativeCode writes to.
        assertEquals("7", activity.getSharedPreferences("yh_native", Context.MODE_PRIVATE).getString("level", null));
    }

    @Test
    public void analyticsEventsAreLoggedWithTheirParameters() {
        // Parameters arrive as one string with "#%#" between keys and values. The expected logs
        // show them split into pairs and printed sorted by key; an empty string logs the bare
        // event name, and a trailing empty value stays as "mode=".
        UBridge.AnalyticsCustom("level", "lv#%#3#%#mode#%#hard");
        UBridge.AnalyticsCustom("start", "");
        UBridge.AnalyticsCustom("end", "lv#%#3#%#mode#%#");
        UBridge.AnalyticsCustomSingleParam("shop", "coins");
        UBridge.AnalyticsCustomWithEventToken("buy", "tk1");
        UBridge.AddProgressionEvent(1, "stage", "x", "k");
        assertEquals(List.of("level {lv=3, mode=hard}", "start", "end {lv=3, mode=}", "shop coins", "buy token=tk1", "progression 1 stage x k"),
                logs("YH-Analytics"));
    }

    @Test
    public void bannerIsShownThenHidden() {
        UBridge.ShowBanner(false, "bottom");
        // settle lets the banner load, so onBannerWasShowed reaches the game before the check.
        RunApp.settle();
        assertEquals(List.of("UBridge.onBannerWasShowed()"), logs("Unity"));
        // The banner is the first child of bannerContainer in AppActivity's overlay. Hiding it and
        // showing it again toggles that same view's visibility instead of replacing the view.
        View banner = ((ViewGroup) activity.getAdView().findViewById(R.id.bannerContainer)).getChildAt(0);
        UBridge.HideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        UBridge.ShowBanner(false, "bottom");
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialAndRewardedAdsShowAndTellTheGame() {
        // With the test settings, any tag has a ready ad.
        assertTrue(UBridge.IsInterstitialAdAvailableForTag("any"));
        UBridge.ShowInterstitialAdForTag("any");
        RunApp.settle();
        assertTrue(UBridge.IsIncentivizedAdAvailableForTag("any"));
        UBridge.ShowIncentivizedAdForTag("any");
        RunApp.settle();
        // The order is exact: the rewarded video completes before it closes, which is what lets
        // FakerActivity keep adEnd at 1.
        assertEquals(List.of("UBridge.onInterstitialWasShowed()", "UBridge.onInterstitialWasClosed()",
                "UBridge.onRewardedVideoWasShowed()", "UBridge.onRewardedVideoWasCompleted()",
                "UBridge.onRewardedVideoWasClosed()"), logs("Unity"));
    }

    @Test
    public void malformedUnitIdIsRetriedAfterTwoSeconds() {
        // With the unit id "bad", the interstitial load and the rewarded load both fail.
        JsonObject config = JsonParser.parseString(
                "{openInterstitialAd:true,interstitialAdId:'bad',openRewardAd:true,rewardAdId:'bad'}").getAsJsonObject();
        AppLovinAdService service = new AppLovinAdService();
        service.onCreate(activity, null, config);
        RunApp.settle();
        assertFalse(service.isInterstitialAdAvailableForTag("any", activity));
        // After settle there are two failures, one per ad kind. Once the extra 1.5 seconds pass,
        // each kind has been retried and has failed again, giving four.
        assertEquals(2, logs("YH-ApplovinAdService").stream().filter(m -> m.contains("onAdLoadFailed")).count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(4, logs("YH-ApplovinAdService").stream().filter(m -> m.contains("onAdLoadFailed")).count());
    }

    @Test
    public void adDebuggerShowsTheMediationDebugger() {
        UBridge.ShowAdDebugger();
        // Only the debugger dialog's title is checked.
        assertEquals("Mediation Debugger", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void deviceAnswers() {
        JsonObject info = JsonParser.parseString(UBridge.GetDeviceInformation()).getAsJsonObject();
        assertEquals(Build.MODEL, info.get("model").getAsString());
        assertEquals(Build.VERSION.SDK_INT, info.get("sdk").getAsInt());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MiB of free memory gives 512 after the conversion to whole megabytes.
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(512, UBridge.GetRemianMemory());
        // The test runs on the main thread, so runOnUiThread sets the clip before the call
        // returns.
        UBridge.WritePasteboard("copied");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void loginIsAGuestNamedByTheDeviceId() {
        // Fixes ANDROID_ID so that GetUDID and the login message have a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", UBridge.GetUDID());
        UBridge.Login();
        assertEquals(List.of("UBridge.OnLoginSuccess(a1b2)"), logs("Unity"));
    }

    @Test
    public void leaderboardKeepsTheBestScoreOfEachBoard() {
        assertTrue(UBridge.IsLeaderboardSupported());
        // On weekly, 30 then 10 keeps 30; the dialog lists the boards sorted by id, so "all" comes
        // first.
        UBridge.ReportScoreToLeaderboard(30, "weekly");
        UBridge.ReportScoreToLeaderboard(10, "weekly");
        UBridge.ReportScoreToLeaderboard(5, "all");
        UBridge.ShowLeaderboard();
        assertEquals("all: 5\nweekly: 30\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void storeCashOutAndAntiAddictionAnswerThatNoneIsHere() {
        UBridge.RequestBuy("gems");
        UBridge.RequestRestore();
        UBridge.SyncNetIapProducts("a1b2");
        UBridge.Withdraw(100, 1);
        UBridge.RegisterAntiAddictionService();
        // Each missing feature answers at once and in call order, with the product id, empty text,
        // an empty JSON array or the amount as its message.
        assertEquals(List.of("UBridge.OnPurchaseFailed(gems)", "UBridge.OnRestoreFinished()", "UBridge.OnSyncNetIapProducts([])",
                "UBridge.OnWithdrawFailed(100)", "UBridge.OnAntiAddictionUnavailable()"), logs("Unity"));
    }
}
