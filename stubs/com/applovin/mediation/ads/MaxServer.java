// Stand-in for the AppLovin MAX SDK (not served here): only the members that this app calls.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/** The stand-in's ad server: answers on the main looper 500 ms later; a unit id of 16 hex characters fills, any other fails. */
final class MaxServer {
    static final MaxAd AD = new MaxAd() {
    };

    static void load(String adUnitId, MaxAdListener listener, Runnable onFilled) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adUnitId.matches("[0-9a-fA-F]{16}")) {
                listener.onAdLoaded(AD);
                onFilled.run();
            } else {
                listener.onAdLoadFailed(adUnitId, () -> "Invalid request: malformed ad unit id " + adUnitId);
            }
        }, 500);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
