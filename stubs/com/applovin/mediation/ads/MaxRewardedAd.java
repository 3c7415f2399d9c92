// Stand-in for the AppLovin MAX SDK (not served here): only the members that this app calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Builds a new object on each call; the real SDK returns one shared instance per unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxServer.load(adUnitId, listener, () -> { });
    }

    /** Reports the video displayed, started, completed and rewarded, then hidden. */
    public void showAd() {
        MaxServer.post(() -> {
            listener.onAdDisplayed(MaxServer.AD);
            listener.onRewardedVideoStarted(MaxServer.AD);
            listener.onRewardedVideoCompleted(MaxServer.AD);
            listener.onUserRewarded(MaxServer.AD, new MaxReward() {
            });
            listener.onAdHidden(MaxServer.AD);
        });
    }
}
