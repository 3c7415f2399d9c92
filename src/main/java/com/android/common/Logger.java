/*
 * Writes messages to the Android log under the tag Logger, at error or debug level.
 */
package com.android.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
