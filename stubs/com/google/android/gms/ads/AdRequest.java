// Stand-in for the AdMob SDK (not served here): only the members that this app calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {
    /**
     * Stand-in for the network: answers on the main looper 500 ms later, with null when a
     * well-formed unit id (ca-app-pub-digits/digits) fills, else with an invalid-request error.
     */
    public void load(String adUnitId, Consumer<LoadAdError> done) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> done.accept(
                adUnitId.matches("ca-app-pub-\\d+/\\d+") ? null
                        : new LoadAdError(1, "Invalid request: malformed ad unit id " + adUnitId)), 500);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
