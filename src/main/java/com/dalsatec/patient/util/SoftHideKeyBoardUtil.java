/*
 * Sets the first content child's height on every layout pass where the visible frame's bottom
 * moves. assistActivity only registers the listener, and the listener keeps the instance alive.
 */
package com.dalsatec.patient.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/** Shrinks a full-screen activity's content to the area the soft keyboard leaves visible. */
public class SoftHideKeyBoardUtil {
    private final View child;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) { new SoftHideKeyBoardUtil(activity); }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = child == null ? null : (FrameLayout.LayoutParams) child.getLayoutParams();
        if (child != null) child.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usable = r.bottom;
        if (usable == usableHeightPrevious) return;
        int full = child.getRootView().getHeight();
        // More than a quarter of the root height hidden counts as the keyboard being open. With a
        // root of 2000 and a bottom of 1200, 800 exceeds 500, so the height becomes 1200. A bottom
        // of 1950 hides only 50, so the height returns to MATCH_PARENT.
        params.height = full - usable > full / 4 ? usable : FrameLayout.LayoutParams.MATCH_PARENT;
        child.requestLayout();
        usableHeightPrevious = usable;
    }
}
