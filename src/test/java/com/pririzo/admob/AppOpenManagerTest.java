package com.pririzo.admob;

import static org.junit.Assert.assertEquals;

import com.fakerandroid.boot.FakerActivity;
import com.fakerandroid.boot.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Alone in its class, and so in its own JVM: every AppOpenManager observes the one
 * ProcessLifecycleOwner, so those of earlier tests would show their ads too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    @Test
    public void comingBackFromTheBackgroundShowsTheLoadedAd() {
        ActivityController<FakerActivity> game = RunApp.launch();
        game.pause().stop();
        RunApp.settle();
        game.start().resume();
        RunApp.settle();
        assertEquals(2, ShadowLog.getLogsForTag("YH-AppOpenManager").stream().map(item -> item.msg).filter(m -> m.startsWith("onAdShowedFullScreenContent")).count());
    }

}
