/*
 * Builds a bottom-aligned horizontal row of round dots, with extra top padding so the dots have
 * room to jump. The constructor also works out, for each dot, the times within one loop at which
 * its jump starts, peaks and ends. The static getters hand these tables, the dots and the jump
 * height to DotsAnimationListener. An infinite linear animator, created on each attach, feeds that
 * listener a value running from 0 to LOOP_DURATION. On detach the animator is cancelled and
 * dropped, so the next attach builds a fresh one.
 */
package com.norrerex.uisdk.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.norrerex.uisdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Typing indicator: a row of dots that jump one after another, in a loop, while the view is
 * attached to a window. DotsAnimationListener moves the dots from the animator's value, a time in
 * milliseconds within one loop.
 */
public class LoadingDots extends LinearLayout {

    private static final int DOT_COUNT = 3;
    private static final float DOT_SIZE_DP = 6f;
    private static final float DOT_SPACING_DP = 3f;
    private static final float JUMP_HEIGHT_DP = 4f;
    private static final int JUMP_DURATION = 400;
    private static final int DOT_DELAY = 100;
    private static final int START_OFFSET = 100;
    /**
     * The last dot's jump ends at 100 + 2 * 100 + 400 = 700 ms, which leaves 500 ms of each 1200
     * ms loop after it.
     */
    private static final int LOOP_DURATION = 1200;

    private final List<View> dots = new ArrayList<>();
    /**
     * These three arrays are indexed by dot, and each holds times in milliseconds within one loop.
     */
    private final int[] jumpStarts = new int[DOT_COUNT];
    private final int[] jumpPeaks = new int[DOT_COUNT];
    private final int[] jumpEnds = new int[DOT_COUNT];
    private final float jumpHeight;
    private ValueAnimator animator;

    public LoadingDots(Context context) {
        this(context, null);
    }

    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        float density = getResources().getDisplayMetrics().density;
        jumpHeight = JUMP_HEIGHT_DP * density;
        // Rounded to whole pixels: at density 2.625, 6 dp is 15.75, which becomes 16 px.
        int dotSize = Math.round(DOT_SIZE_DP * density);
        int spacing = Math.round(DOT_SPACING_DP * density);
        // Room above the dots for the jump.
        setPadding(getPaddingLeft(), getPaddingTop() + Math.round(jumpHeight), getPaddingRight(), getPaddingBottom());

        for (int i = 0; i < DOT_COUNT; i++) {
            View dot = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(ContextCompat.getColor(context, R.color.pm_loading_dots_toolkit));
            dot.setBackground(circle);
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.setMargins(spacing, 0, spacing, 0);
            addView(dot, params);
            dots.add(dot);

            // Dot i goes up over half of the jump and down over the other half, DOT_DELAY after
            // the dot before it.
            jumpStarts[i] = START_OFFSET + i * DOT_DELAY;
            // Worked through: dot 0 starts at 100, peaks at 300 and ends at 500, and dot 2 starts
            // at 300, peaks at 500 and ends at 700.
            jumpPeaks[i] = jumpStarts[i] + JUMP_DURATION / 2;
            jumpEnds[i] = jumpStarts[i] + JUMP_DURATION;
        }
    }

    /**
     * These getters return the view's own list and arrays, not copies.
     */
    public static List<View> getDots(LoadingDots loadingDots) {
        return loadingDots.dots;
    }

    public static int getStartOffset(LoadingDots loadingDots) {
        return START_OFFSET;
    }

    public static int[] getJumpStarts(LoadingDots loadingDots) {
        return loadingDots.jumpStarts;
    }

    public static int[] getJumpPeaks(LoadingDots loadingDots) {
        return loadingDots.jumpPeaks;
    }

    public static int[] getJumpEnds(LoadingDots loadingDots) {
        return loadingDots.jumpEnds;
    }

    public static int getHalfJumpDuration(LoadingDots loadingDots) {
        return JUMP_DURATION / 2;
    }

    public static float getJumpHeight(LoadingDots loadingDots) {
        return loadingDots.jumpHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator's duration equals its end value, so with the linear interpolator the value
        // is the elapsed time in milliseconds within the current loop.
        animator = ValueAnimator.ofInt(0, LOOP_DURATION);
        animator.setDuration(LOOP_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new DotsAnimationListener(this));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // animator is null before the first attach and again after a detach.
        if (animator != null) {
            // Cancelling stops the update callbacks, so the listener stops moving the dots of a
            // detached view.
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
