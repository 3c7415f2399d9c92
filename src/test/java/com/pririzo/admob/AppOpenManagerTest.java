/*
 * Covers two paths of the app-open ad: a second showing when the app returns from the background,
 * and a first ad that cannot show because the splash has already stopped. Both tests drive
 * lifecycles by hand and then let the main looper run, where ad answers arrive.
 */
package com.pririzo.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.fakerandroid.boot.FakerActivity;
import com.fakerandroid.boot.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * In a JVM of its own, as each test class is: every AppOpenManager observes the one
 * ProcessLifecycleOwner, so those of other classes' tests would show their ads too. Here the
 * second test's app never comes back to the foreground, so neither test's manager shows in the other.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    /**
     * Launch shows one ad; stopping and restarting the game activity, with a settle after each
     * step, must show a second, for two shown lines in all.
     */
    @Test
    public void comingBackFromTheBackgroundShowsTheLoadedAd() {
        ActivityController<FakerActivity> game = RunApp.launch();
        game.pause().stop();
        RunApp.settle();
        game.start().resume();
        RunApp.settle();
        assertEquals(2, ShadowLog.getLogsForTag("YH-AppOpenManager").stream().map(item -> item.msg).filter(m -> m.startsWith("onAdShowedFullScreenContent")).count());
    }

    @Test
    public void aFirstAdThatCannotShowStillClosesTheSplash() {
        // Setting up InitializationProvider runs the androidx.startup initializers, which
        // ProcessLifecycleOwner needs before it can be observed.
        Robolectric.setupContentProvider(InitializationProvider.class);
        Robolectric.buildActivity(FakerActivity.class).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The user leaves before the ad answers, so it cannot show.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().pause().stop();
        // Advancing the clock one second covers the 500 ms load answer and the show attempt that
        // then fails on the stopped splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.get().isFinishing());
    }
}
