// Stand-in for the AppLovin MAX SDK (not served here): only the members that this app calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxServer.load(adUnitId, listener, () -> { });
    }

    /** Reports the ad displayed, then hidden. */
    public void showAd() {
        // Plays even when unloaded; the real SDK refuses an ad that is not ready.
        MaxServer.post(() -> {
            listener.onAdDisplayed(MaxServer.AD);
            listener.onAdHidden(MaxServer.AD);
        });
    }
}
