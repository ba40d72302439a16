/*
 * Moves each dot of a LoadingDots view up and back down as a shared integer animator advances. The
 * start, peak and end times for each dot are read from the LoadingDots.
 */
package com.norrerex.uisdk.ui;

import android.animation.ValueAnimator;
import android.view.View;

public class DotsAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final LoadingDots dots;

    public DotsAnimationListener(LoadingDots dots){
        this.dots = dots;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int size = LoadingDots.getDots(dots).size();
        int animation_state = (int) animation.getAnimatedValue();

        // Before the start offset nothing is updated, so the dots keep whatever translation they
        // already have.
        if (animation_state < LoadingDots.getStartOffset(dots)) {
            return;
        }

        for (int i = 0; i < size; i++) {
            View dot = (View) LoadingDots.getDots(dots).get(i);
            int d = LoadingDots.getJumpStarts(dots)[i];
            float multiplier = 0;
            // The multiplier rises linearly from 0 at the jump start to 1 at the peak, then falls
            // back to 0 by the end, and stays 0 outside that window. With start 100, half-duration
            // 200, peak 300 and end 500, a value of 200 gives 0.5 and a value of 400 gives 1 -
            // 100/200 = 0.5.
            if (animation_state >= d) {
                if (animation_state < LoadingDots.getJumpPeaks(dots)[i]) {
                    multiplier = (animation_state - d) / (float) LoadingDots.getHalfJumpDuration(dots);
                } else if (animation_state < LoadingDots.getJumpEnds(dots)[i]) {
                    multiplier = 1f - ((animation_state - d - LoadingDots.getHalfJumpDuration(dots)) / (float) LoadingDots.getHalfJumpDuration(dots));
                }
            }

            float offY = -LoadingDots.getJumpHeight(dots) - 0;
            // A negative Y translation moves the dot upward, so a multiplier of 1 lifts it by the
            // full jump height.
            dot.setTranslationY(multiplier * offY);
        }
    }
}
