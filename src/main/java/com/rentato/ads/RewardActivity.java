/*
 * Despite the class name, these are static helpers, not an activity. They check for and show
 * rewarded ads through UBridge under the fixed tag "reward", and the result arrives later through
 * AdsUtil.adEnd.
 */
package com.rentato.ads;

import com.android.common.Logger;
import com.pririzo.UBridge;

/**
 * The native game's rewarded video, played through UBridge.
 */
public class RewardActivity {
    private static final String TAG = "reward";

    public static boolean isReady() {
        return UBridge.IsIncentivizedAdAvailableForTag(TAG);
    }

    public static void playVideo() {
        UBridge.ShowIncentivizedAdForTag(TAG);
    }

    /** The ad services reload by themselves; nothing to start here. */
    public static void loadVideo() {
        Logger.log("reward video is still loading");
    }
}
