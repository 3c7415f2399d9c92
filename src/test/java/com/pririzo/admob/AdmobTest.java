/*
 * Checks the AdMob side of the game under Robolectric: the app-open ad over the splash screen, the
 * splash closing when its ids fail or are null, native ad retry, placement and reload, and the
 * quit dialog with and without a native ad. Results are read from the YH-AppOpenManager log, from
 * activity state, and from the views and dialogs left behind. Ad loads answer on the main looper
 * 500 ms after the request and fill only unit ids of the form ca-app-pub-digits/digits, so each
 * test settles or sleeps before it checks an outcome that hangs on an answer.
 */
package com.pririzo.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fakerandroid.boot.FakerActivity;
import com.fakerandroid.boot.RunApp;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.JsonParser;
import com.pririzo.UBridge;
import com.pririzo.util.ActivityStackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    /**
     * Returns the message of every line logged under the tag, in logging order, so a test can
     * check both that a line appears and where it falls relative to another.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * setup() takes the activity through create, start and resume, so it is in the foreground when
     * an ad answer or a timeout later finishes it.
     */
    private static SplashActivity newSplash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Launch alone drives the whole app-open flow: the ad shows once, its shown and dismissed
     * callbacks both land before the splash finishes, and by the end no SplashActivity is left in
     * ActivityStackManager.
     */
    @Test
    public void appOpenAdShowsOverTheSplashAndItsDismissalFinishesIt() {
        RunApp.launch();
        List<String> logs = logs("YH-AppOpenManager");
        assertEquals(1, logs.stream().filter(m -> m.equals("Will show ad.")).count());
        assertTrue(logs.indexOf("onAdShowedFullScreenContent: ") < logs.indexOf("SplashActivity :finish"));
        assertTrue(logs.indexOf("onAdDismissedFullScreenContent: true") < logs.indexOf("SplashActivity :finish"));
        assertNull(ActivityStackManager.getActivity(SplashActivity.class));
    }

    /**
     * Neither bad1 nor bad2 has the ca-app-pub-digits/digits form, so each load answers with an
     * error; once both have failed, the splash must be finishing.
     */
    @Test
    public void splashIsFinishedWhenEverySplashIdFails() {
        RunApp.launch();
        SplashActivity splash = newSplash();
        new AppOpenManager((AdmobApplication) RuntimeEnvironment.getApplication(), "bad1,bad2").fetchAd();
        RunApp.settle();
        assertTrue(splash.isFinishing());
    }

    /**
     * The 3500 ms sleep leaves half a second of margin over the three seconds in the test's name,
     * and no settle follows it.
     */
    @Test
    public void splashIsFinishedAfterThreeSecondsWhenNullLoadsNothing() throws Exception {
        RunApp.launch();
        SplashActivity splash = newSplash();
        new AppOpenManager((AdmobApplication) RuntimeEnvironment.getApplication(), "null").fetchAd();
        RunApp.settle();
        assertTrue(logs("YH-AppOpenManager").contains("fetchAd: ID null"));
        // Checked right after settling, so at this point nothing has finished the splash yet.
        assertFalse(splash.isFinishing());
        Thread.sleep(3500);
        assertTrue(splash.isFinishing());
    }

    /**
     * The first id, bad, fails the ca-app-pub check, and the second, ca-app-pub-1/2, fills. Right
     * after the first settle nothing is ready; 2500 ms of sleep and then a settle leave room for a
     * retry two seconds on plus its 500 ms load.
     */
    @Test
    public void nativeAdFailureTriesTheNextIdTwoSecondsLater() throws Exception {
        FakerActivity activity = RunApp.launch().get();
        AdmobAdService service = new AdmobAdService();
        // JsonParser.parseString reads leniently, so the unquoted keys and single-quoted strings
        // here parse.
        service.onCreate(activity, null, JsonParser.parseString("{openNativeAd:true,nativeAdId:'bad,ca-app-pub-1/2'}"));
        RunApp.settle();
        assertFalse(service.isNativeAdReady(activity));
        Thread.sleep(2500);
        RunApp.settle();
        assertTrue(service.isNativeAdReady(activity));
    }

    @Test
    public void nativeAdShowsInThePlaceholderAndHideLoadsAnother() {
        FakerActivity activity = RunApp.launch().get();
        assertTrue(UBridge.IsNativeAdReady());
        UBridge.ShowNativeAd("bottom", 120);
        ViewGroup placeholder = activity.getAdView().findViewById(R.id.fl_adplaceholder);
        // Bottom with 120 gives translationY -120, which lifts the placeholder 120 px above its
        // resting place.
        assertEquals(-120f, placeholder.getTranslationY(), 0);
        NativeAdView ad = (NativeAdView) placeholder.getChildAt(0);
        // NativeAd sets its headline to Test ad followed by the unit id, so this confirms which id
        // filled.
        assertEquals("Test ad ca-app-pub-0000000000000000/2000000001", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals(View.VISIBLE, ad.getBodyView().getVisibility());
        assertEquals("Install", ((Button) ad.getCallToActionView()).getText().toString());
        UBridge.HideNativeAd();
        assertEquals(0, placeholder.getChildCount());
        // Readiness is false straight after hiding and true again after one settle, once the new
        // load has answered.
        assertFalse(UBridge.IsNativeAdReady());
        RunApp.settle();
        assertTrue(UBridge.IsNativeAdReady());
    }

    /**
     * With a native ad ready, the quit dialog carries it in fl_adplaceholder2; the negative button
     * leaves the activity running, and only the positive one finishes it.
     */
    @Test
    public void quitDialogHoldsTheNativeAdAndOnlyConfirmFinishes() {
        FakerActivity activity = RunApp.launch().get();
        UBridge.QuitApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((ViewGroup) dialog.findViewById(R.id.fl_adplaceholder2)).getChildAt(0) instanceof NativeAdView);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the click posted to the main looper before the activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // A second dialog is opened for the confirm path, because the negative click dismissed the
        // first.
        UBridge.QuitApp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * HideNativeAd right before QuitApp leaves no ad ready, since no settle lets a reload answer
     * in between, so the dialog falls back to a titled message box; its positive button still
     * finishes the activity.
     */
    @Test
    public void quitWithoutNativeAdShowsThePlainBox() {
        FakerActivity activity = RunApp.launch().get();
        UBridge.HideNativeAd();
        UBridge.QuitApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
