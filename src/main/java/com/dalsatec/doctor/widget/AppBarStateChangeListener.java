/*
 * Turns raw AppBarLayout offsets into three states and calls onStateChanged only when the state
 * differs from the last one reported.
 */
package com.dalsatec.doctor.widget;

import com.google.android.material.appbar.AppBarLayout;

/** Reports each change between expanded, collapsed and in between; every offset also goes to onMyOffsetChanged. */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum AppBarState { EXPANDED, COLLAPSED, IDLE }

    /**
     * Starts at IDLE, so the first offset of 0 reports EXPANDED.
     */
    private AppBarState current = AppBarState.IDLE;

    /**
     * final, so subclasses can only hook in through onMyOffsetChanged and onStateChanged.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        onMyOffsetChanged(appBarLayout, verticalOffset);
        // Offsets are zero or negative. Example with a total scroll range of 300: offset 0 is
        // EXPANDED, -120 is IDLE and -300 is COLLAPSED.
        AppBarState state = verticalOffset == 0 ? AppBarState.EXPANDED
                : -verticalOffset >= appBarLayout.getTotalScrollRange() ? AppBarState.COLLAPSED : AppBarState.IDLE;
        if (state != current) {
            current = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public void onMyOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);
}
