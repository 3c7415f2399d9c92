/*
 * Hosts the Unity player and answers the game's native calls. onCreate shows the player view,
 * parses yh_config.json from the assets into mConfig, sets app_debug from it, and only then starts
 * UBridge with this activity. Ad calls fan out over mAdServices, which subclasses fill:
 * show-for-tag calls go to the first service reporting a ready ad, while banner, native and
 * debugger calls go to every service. Features this build lacks answer the game at once through
 * sendToGame with a failure or empty result, so the game never waits for a reply.
 */
package com.pririzo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.galdavio.covershoot.an.BuildConfig;
import com.galdavio.covershoot.an.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririzo.admob.AdmobAdService;
import com.pririzo.baseservice.YHBaseAdService;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The game's activity: shows the game view, reads yh_config.json and serves the calls that
 * UBridge forwards. Results go back to the game through UnityPlayer.UnitySendMessage.
 */
public class BaseActivity extends Activity {
    private static final String TAG = "YH-Analytics";
    /** The game object that receives the messages sent to the game. */
    private static final String GAME_OBJECT = "UBridge";
    private static final String PREFS = "yh_native";
    private static final String LEADERBOARD_PREFS = "yh_leaderboard";

    /**
     * Set from the settings in onCreate and writable afterwards; the test sets it to change how
     * QuitApp behaves.
     */
    public boolean app_debug;
    /**
     * Null until onCreate; GetChannel, GetTag and the app_debug read assume it is set and that
     * their keys exist.
     */
    protected JsonObject mConfig;
    /** Filled by AppActivity; every ad call goes to these. */
    protected final List<YHBaseAdService> mAdServices = new ArrayList<>();

    /**
     * Reads the whole file as UTF-8 and requires a JSON object at the top, since getAsJsonObject
     * throws otherwise. A missing file becomes an unchecked IllegalStateException, so nothing that
     * calls this can start without it. AdmobApplication also calls it before any activity exists.
     */
    public static JsonObject readConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("yh_config.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("yh_config.json is missing", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new UnityPlayer(this));
        // Order matters: mConfig must be set before app_debug is read and before UBridge.Start
        // receives this activity.
        mConfig = readConfig(this);
        // A missing app_debug key makes get return null, and the following call then throws,
        // stopping the activity.
        app_debug = mConfig.get("app_debug").getAsBoolean();
        UBridge.Start(this);
    }

    /** Receives the name of each ad callback and tells the game. */
    public void onAdEvent(String event) {
        // Each event name becomes the name of a method called on the game's UBridge object, with
        // an empty message.
        sendToGame(event, "");
    }

    protected void sendToGame(String method, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
    }

    public String GetChannel() {
        return mConfig.get("channel").getAsString();
    }

    public String GetTag() {
        return mConfig.get("tag").getAsString();
    }

    public void QuitApp() {
        AdmobAdService.getInstance().QuitApp();
    }

    public void QuitAppByDebug() {
        finish();
    }

    public void RateByUrl() {
        // Opens this package's store page through a market URI. If no app handles that URI,
        // startActivity throws.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
    }

    public void Share(String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, content);
        // The chooser wraps the send intent, so the intent actually started carries it in
        // EXTRA_INTENT.
        startActivity(Intent.createChooser(intent, title));
    }

    public void SendEmail(String recver, String title, String content) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + recver))
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, content));
    }

    public void SetKeyValue2NativeCode(String key, String value) {
        // Stored in the yh_native preferences. apply writes to disk in the background, but the new
        // value can be read at once.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void SetClipBoardStr(String str) {
        // Posted to the UI thread. When the call comes from another thread, the clip is set later
        // rather than before this method returns.
        runOnUiThread(() -> ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", str)));
    }

    // No analytics service is in this build: each event and its parameters go to the log.
    public void Track(String event) {
        Log.d(TAG, event);
    }

    public void Track(String event, String data) {
        Log.d(TAG, event + " " + data);
    }

    public void Track(String event, Map<String, String> params) {
        // Copying into a TreeMap prints the parameters sorted by key, so the same event always
        // logs the same text, e.g. "level {lv=3, mode=hard}".
        Log.d(TAG, event + " " + new TreeMap<>(params));
    }

    public void TrackWithEventToken(String event, String eventToken) {
        Log.d(TAG, event + " token=" + eventToken);
    }

    public void AddProgressionEvent(int type, String event, String extendData, String key) {
        Log.d(TAG, "progression " + type + " " + event + " " + extendData + " " + key);
    }

    /**
     * Every service gets the call, in list order.
     */
    public void ShowBanner(boolean should_delay_display, String position) {
        mAdServices.forEach(s -> s.showBanner(should_delay_display, position, this));
    }

    public void HideBanner() {
        mAdServices.forEach(s -> s.hideBanner(this));
    }

    public void ShowInterstitialAdForTag(String tag) {
        // Only the first service that reports an ad ready for the tag shows one, so a single
        // request never plays two ads. If none is ready, nothing happens and no event reaches the
        // game.
        mAdServices.stream().filter(s -> s.isInterstitialAdAvailableForTag(tag, this)).findFirst()
                .ifPresent(s -> s.showInterstitialAdForTag(tag, this));
    }

    public boolean IsInterstitialAdAvailableForTag(String tag) {
        // True when any service has an ad ready; this means ShowInterstitialAdForTag with the same
        // tag will find a service.
        return mAdServices.stream().anyMatch(s -> s.isInterstitialAdAvailableForTag(tag, this));
    }

    public void ShowIncentivizedAdForTag(String tag) {
        // Same first-ready rule as interstitials: one rewarded ad at most, and silence when no
        // service is ready.
        mAdServices.stream().filter(s -> s.isIncentivizedAdAvailableForTag(tag, this)).findFirst()
                .ifPresent(s -> s.showIncentivizedAdForTag(tag, this));
    }

    public boolean IsIncentivizedAdAvailableForTag(String tag) {
        return mAdServices.stream().anyMatch(s -> s.isIncentivizedAdAvailableForTag(tag, this));
    }

    public void ShowNativeAd(String position, int pixelY) {
        mAdServices.forEach(s -> s.showNativeAd(position, pixelY, this));
    }

    public boolean IsNativeAdReady() {
        return mAdServices.stream().anyMatch(s -> s.isNativeAdReady(this));
    }

    public void HideNativeAd() {
        mAdServices.forEach(s -> s.hideNativeAd(this));
    }

    public void ShowAdDebugger() {
        mAdServices.forEach(YHBaseAdService::ShowAdDebugger);
    }

    public String GetUDID() {
        // The system's ANDROID_ID; Login reuses it as the player's name.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int GetRemianMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Bytes are divided down to whole megabytes before the cast, rounding down: 536870912
        // bytes gives 512, and 1.5 MB gives 1.
        return (int) (info.availMem / (1024 * 1024));
    }

    public String GetDeviceInformation() {
        // Builds a JSON text with string fields for manufacturer, model and release, and a numeric
        // sdk level.
        JsonObject info = new JsonObject();
        info.addProperty("manufacturer", Build.MANUFACTURER);
        info.addProperty("model", Build.MODEL);
        info.addProperty("version", Build.VERSION.RELEASE);
        info.addProperty("sdk", Build.VERSION.SDK_INT);
        return info.toString();
    }

    /** No sign-in service is in this build: the player is a guest named by the device id. */
    public void Login() {
        // Answers at once with the device id; there is no failure path.
        sendToGame("OnLoginSuccess", GetUDID());
    }

    public boolean IsLeaderboardSupported() {
        return true;
    }

    /** The leaderboard is kept on the device: the best score of each board. */
    public void ReportScoreToLeaderboard(long score, String leaderboard_id) {
        SharedPreferences boards = getSharedPreferences(LEADERBOARD_PREFS, MODE_PRIVATE);
        // A board with no stored score compares against Long.MIN_VALUE, so its first report is
        // kept unless it is Long.MIN_VALUE itself. After that, only a strictly higher score
        // replaces it: 30 then 10 keeps 30.
        if (score > boards.getLong(leaderboard_id, Long.MIN_VALUE)) {
            boards.edit().putLong(leaderboard_id, score).apply();
        }
    }

    public void ShowLeaderboard() {
        StringBuilder text = new StringBuilder();
        // Copying the preferences into a TreeMap lists the boards sorted by id, one "id: score"
        // line each, e.g. "all: 5\nweekly: 30\n". With no boards, the message is empty.
        for (Map.Entry<String, ?> board : new TreeMap<>(getSharedPreferences(LEADERBOARD_PREFS, MODE_PRIVATE).getAll()).entrySet()) {
            text.append(board.getKey()).append(": ").append(board.getValue()).append('\n');
        }
        // The text is gathered on the calling thread, and only the dialog is built and shown on
        // the UI thread.
        runOnUiThread(() -> new AlertDialog.Builder(this).setTitle(R.string.yh_title_leaderboard)
                .setMessage(text).setPositiveButton(R.string.yh_title_confirm, null).show());
    }

    // No store, cash-out or anti-addiction service is in this build.
    public void RequestBuy(String product_id) {
        sendToGame("OnPurchaseFailed", product_id);
    }

    public void RequestRestore() {
        sendToGame("OnRestoreFinished", "");
    }

    public void SyncNetIapProducts(String udidorlogin) {
        // The empty JSON array tells the game there are no products.
        sendToGame("OnSyncNetIapProducts", "[]");
    }

    public void Withdraw(int money, int method) {
        sendToGame("OnWithdrawFailed", String.valueOf(money));
    }

    public void RegisterAntiAddictionService() {
        sendToGame("OnAntiAddictionUnavailable", "");
    }
}
