// Stand-in for the UIKit's ActionItem: one entry of a ListAlertDialog.
package com.netease.yunxin.kit.common.ui.action;

public class ActionItem {
    private final String action;
    private final int titleResId;

    public ActionItem(String action, int iconResId, int titleResId) {
        this.action = action;
        this.titleResId = titleResId;
    }

    public String getAction() { return action; }

    public int getTitleResId() { return titleResId; }
}
