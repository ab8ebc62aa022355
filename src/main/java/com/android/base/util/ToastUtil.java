/*
 * Shows a short toast with the Application as its context, so callers need no Activity.
 */
package com.android.base.util;

import android.widget.Toast;

public class ToastUtil {
    /** A null or empty message shows nothing. */
    public static void showToast(String msg) {
        if (msg == null || msg.isEmpty()) return;
        Toast.makeText(AppUtil.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
