// Stand-in for the AppLovin MAX SDK (not served here): only the members that this app calls.
package com.applovin.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final Settings settings = new Settings();
    private Context context;

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        instance.context = context;
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Ignored here; the real SDK records the provider.
     */
    public void setMediationProvider(String mediationProvider) {
    }

    /** Reports the SDK initialized on the main looper. */
    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    /** A plain dialog in place of the SDK's debugger screen. */
    public void showMediationDebugger() {
        new AlertDialog.Builder(context).setTitle("Mediation Debugger")
                .setMessage("MAX stand-in: no mediated networks").setPositiveButton(android.R.string.ok, null).show();
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static class Settings {
        /**
         * Ignored here; the real setting turns on verbose SDK logging.
         */
        public void setVerboseLogging(boolean verboseLogging) {
        }
    }
}
