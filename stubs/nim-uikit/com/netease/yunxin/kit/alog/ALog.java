// Stand-in for the UIKit's ALog logger: writes to android.util.Log.
package com.netease.yunxin.kit.alog;

import android.util.Log;

public class ALog {
    public static void d(String module, String tag, String msg) { Log.d(tag, module + ": " + msg); }

    public static void e(String module, String tag, String msg) { Log.e(tag, module + ": " + msg); }
}
