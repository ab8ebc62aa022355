/*
 * Writes error-level lines under the tag "LogUtil"; a null message logs as "null".
 */
package com.android.base.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
}
