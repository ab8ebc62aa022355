/*
 * Finds the Application by calling ActivityThread.currentApplication reflectively on every call,
 * with no caching. Any reflection failure is rethrown wrapped in an IllegalStateException.
 */
package com.android.base.util;

import android.app.Application;

/** The running application, looked up on each call (no Context needs to be handed around). */
public final class AppUtil {
    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
