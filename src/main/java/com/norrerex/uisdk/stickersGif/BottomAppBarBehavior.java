/*
 * Hides an AppBarLayout while nested content scrolls forward and brings it back on reverse scroll.
 * onLayoutChild stores the bar's height in offset on each layout pass. onNestedScroll then moves
 * the bar down by that height, or back to zero, with no animation time.
 */
package com.norrerex.uisdk.stickersGif;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class BottomAppBarBehavior extends CoordinatorLayout.Behavior<AppBarLayout> {

    /**
     * Translation used when hiding; it equals the child's height from the latest layout and stays
     * 0 until the first layout pass.
     */
    public int offset;

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target, int axes,
                                       int type) {
        // Accepting only the vertical axis means CoordinatorLayout sends later onNestedScroll
        // calls for vertical scrolls alone, so horizontal scrolling never moves the bar.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                               @NonNull AppBarLayout child,
                               @NonNull View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {

        // Only the consumed distance counts: positive dy hides, negative shows, and zero leaves
        // the bar where it is.
        if (dyConsumed > 0) {
            hideBar(child);
        } else if (dyConsumed < 0) {
            showBar(child);
        }

    }

    private void hideBar(AppBarLayout child) {
        child.clearAnimation();
        // Duration 0 applies the translation at once rather than sliding.
        child.animate().translationY(offset).setDuration(0);
    }

    private void showBar(AppBarLayout child) {
        child.clearAnimation();
        child.animate().translationY(0).setDuration(0);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                 int layoutDirection) {
        offset = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

}
