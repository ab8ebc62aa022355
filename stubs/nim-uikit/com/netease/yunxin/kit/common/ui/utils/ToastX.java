// Stand-in for the UIKit's ToastX: a short toast.
package com.netease.yunxin.kit.common.ui.utils;

import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;

public class ToastX {
    public static void showShortToast(String text) { Toast.makeText(NIMClient.getContext(), text, Toast.LENGTH_SHORT).show(); }
}
