// Stand-in for the chat kit's ScreenUtil.
package com.netease.yunxin.kit.chatkit.ui.common;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }
}
