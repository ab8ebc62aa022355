// Stand-in for the UIKit's StringUtils.
package com.netease.yunxin.kit.common.utils;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isNotEmpty(String s) { return !TextUtils.isEmpty(s); }
}
