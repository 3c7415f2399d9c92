/*
 * Launcher activity on top of the ad-enabled game activity. On create it builds a main-looper
 * handler that turns messages with what 1000 and a string payload into Track calls. Each ad event
 * still reaches the game first through the superclass, and only then is the rewarded-video result
 * recorded in AdsUtil.adEnd.
 */
package com.fakerandroid.boot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririzo.AppActivity;
import com.rentato.ads.AdsUtil;

/**
 * The launcher activity. Its handler tracks the native game's events; the rewarded-video
 * callbacks set AdsUtil.adEnd, which GameManager waits for.
 */
public class FakerActivity extends AppActivity {
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is static and replaced on every create, so posts always reach the newest
        // activity; it stays null until the first onCreate.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    Track((String) msg.obj);
                }
            }
        };
    }

    @Override
    public void onAdEvent(String event) {
        super.onAdEvent(event);
        // Completion wins: once adEnd is 1, a later close leaves it at 1. A close while adEnd is
        // still 0 means no reward came, so it becomes -1. Nothing here resets adEnd to 0.
        if (event.equals("onRewardedVideoWasCompleted")) {
            AdsUtil.adEnd = 1;
        } else if (event.equals("onRewardedVideoWasClosed") && AdsUtil.adEnd == 0) {
            // Closed before the reward came.
            AdsUtil.adEnd = -1;
        }
    }
}
