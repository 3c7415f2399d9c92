// Stand-in for the AppLovin MAX SDK (not served here): only the members that this app calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdViewAdListener;

/** A banner: a plain solid bar once loaded. */
public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxServer.load(adUnitId, listener, () -> {
            setBackgroundColor(Color.rgb(30, 80, 200));
            listener.onAdDisplayed(MaxServer.AD);
        });
    }

    /** The stand-in's banner does not refresh. */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }
}
