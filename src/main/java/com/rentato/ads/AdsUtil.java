/*
 * Banner, privacy and reward helpers for the native game on top of UBridge. The banner calls
 * always ask for a bottom banner without delay and ignore the activity they are given. The privacy
 * dialog is built and dismissed on the UI thread, and its button opens the privacy URL in a
 * viewer.
 */
package com.rentato.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.galdavio.covershoot.an.R;
import com.pririzo.UBridge;

/**
 * Banner, privacy dialog and rewarded-video result for the native game.
 */
public class AdsUtil {
    /** Result of the current rewarded video: 0 while it plays, 1 rewarded, -1 closed unrewarded. */
    public static int adEnd = 0;
    /**
     * Only the last dialog shown is held, so showing it twice leaves the first one open with no
     * reference to dismiss it.
     */
    private static AlertDialog privacyDialog;

    public static void showBanner(Activity activity) {
        UBridge.ShowBanner(false, "bottom");
    }

    public static void closeBanner(Activity activity) {
        UBridge.HideBanner();
    }

    public static void showDialogPrivacy(final Activity activity) {
        // The dialog is assigned inside the UI-thread task, so closePrivacyAndConnectUs, which is
        // also posted there, only sees it when it runs after this task.
        activity.runOnUiThread(() -> privacyDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title).setMessage(R.string.privacy_text)
                .setPositiveButton(R.string.privacy_open, (dialog, which) -> openPrivacy(activity)).show());
    }

    public static void openPrivacy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_url))));
    }

    public static void closePrivacyAndConnectUs(Activity activity) {
        activity.runOnUiThread(() -> {
            if (privacyDialog != null) {
                privacyDialog.dismiss();
                privacyDialog = null;
            }
        });
    }
}
