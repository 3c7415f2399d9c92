/*
 * Converts dp to pixels using the screen density, which is read once from the application context
 * by the first getInstance call.
 */
package com.pririzo.util;

import android.content.Context;

public class YHRUtil {
    private static YHRUtil instance;
    private final float density;

    private YHRUtil(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static YHRUtil getInstance(Context context) {
        if (instance == null) {
            instance = new YHRUtil(context.getApplicationContext());
        }
        return instance;
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * density);
    }
}
