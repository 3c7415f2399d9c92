/*
 * Drives GameManager.cpp_java with integer codes and checks each effect through Robolectric
 * shadows and log tags. Code 0 plays a rewarded video, 2 and -2 show and hide the banner, 10, 11
 * and -10 open the privacy dialog, follow its link and close it, and 1 records a level win.
 * AdsUtil.adEnd is static state that carries over between calls.
 */
package com.rentato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.fakerandroid.boot.FakerActivity;
import com.fakerandroid.boot.RunApp;
import com.galdavio.covershoot.an.R;
import com.rentato.ads.AdsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * The rewarded video plays through to a reward, so the game must be told exactly once with
     * native_purchase_complete(1); the 1100 ms sleep and the second settle let any later callback
     * arrive before the Native log is read.
     */
    @Test
    public void rewardedVideoGivesTheNativeGameItsReward() throws Exception {
        RunApp.launch();
        GameManager.cpp_java(0);
        RunApp.settle();
        Thread.sleep(1100);
        RunApp.settle();
        assertEquals(List.of("native_purchase_complete(1)"), logs("Native"));
    }

    @Test
    public void noRewardedVideoReadyShowsTheToastAndTellsTheGameNothing() throws Exception {
        // The activity is built without RunApp.launch and the looper is never run, so no ad load
        // has answered and the rewarded video is not ready.
        Robolectric.buildActivity(FakerActivity.class).setup();
        GameManager.cpp_java(0);
        assertEquals("广告未就绪", ShadowToast.getTextOfLatestToast());
        // After the same wait as the rewarded test, the Native log must still be empty.
        Thread.sleep(1100);
        RunApp.settle();
        assertEquals(List.of(), logs("Native"));
    }

    /**
     * Because adEnd is static, it is reset before each case: closing without completion gives -1,
     * and completion followed by closing gives 1.
     */
    @Test
    public void rewardedVideoClosedUnrewardedGivesMinusOne() {
        FakerActivity activity = RunApp.launch().get();
        AdsUtil.adEnd = 0;
        activity.onAdEvent("onRewardedVideoWasClosed");
        assertEquals(-1, AdsUtil.adEnd);
        AdsUtil.adEnd = 0;
        activity.onAdEvent("onRewardedVideoWasCompleted");
        activity.onAdEvent("onRewardedVideoWasClosed");
        assertEquals(1, AdsUtil.adEnd);
    }

    @Test
    public void bannerIsShownAndHidden() {
        FakerActivity activity = RunApp.launch().get();
        // The banner view is taken only after the settle; hiding with -2 takes effect at once,
        // with no settle.
        GameManager.cpp_java(2);
        RunApp.settle();
        View banner = ((ViewGroup) activity.getAdView().findViewById(R.id.bannerContainer)).getChildAt(0);
        assertEquals(List.of("UBridge.onBannerWasShowed()"), logs("Unity"));
        GameManager.cpp_java(-2);
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * Code 10 opens the dialog, 11 starts a view of the policy URL, which is read from the first
     * item RunApp.settle returns, and -10 dismisses the dialog.
     */
    @Test
    public void privacyDialogShowsThePolicyLinkAndCloses() {
        RunApp.launch();
        GameManager.cpp_java(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy Policy", shadowOf(dialog).getTitle().toString());
        GameManager.cpp_java(11);
        assertEquals(Uri.parse("https://www.example.com/privacy"), RunApp.settle().get(0).getData());
        GameManager.cpp_java(-10);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void levelWinIsTracked() {
        RunApp.launch();
        GameManager.cpp_java(1);
        RunApp.settle();
        assertTrue(logs("YH-Analytics").contains("levelWin"));
    }
}
