package com.norrerex.uisdk.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Show animations for the search bar: a circular reveal from the bar's right end, or a fade in
 * when the bar is not laid out yet (a reveal needs an attached view with a size).
 */
public class AnimationUtil {

    public static final int ANIMATION_DURATION_MEDIUM = 400;

    /**
     * Makes view visible with a circular reveal that grows from its right end, about where the
     * search menu item sits.
     */
    public static void reveal(final View view, final AnimationListener listener) {
        if (!view.isAttachedToWindow() || view.getWidth() == 0 || view.getHeight() == 0) {
            fadeInView(view, ANIMATION_DURATION_MEDIUM, listener);
            return;
        }
        int cx = view.getWidth() - view.getHeight() / 2;
        int cy = view.getHeight() / 2;
        float finalRadius = (float) Math.hypot(Math.max(cx, view.getWidth() - cx), cy);
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        view.setVisibility(View.VISIBLE);
        animator.setDuration(ANIMATION_DURATION_MEDIUM);
        animator.addListener(new ListenerAdapter(view, listener));
        animator.start();
    }

    /**
     * Makes view visible by fading it in from transparent over the given milliseconds.
     */
    public static void fadeInView(final View view, int duration, final AnimationListener listener) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).setListener(new ListenerAdapter(view, listener));
    }

    /**
     * Forwards the animator's events to the listener, which may be null.
     */
    private static class ListenerAdapter extends AnimatorListenerAdapter {
        private final View view;
        private final AnimationListener listener;

        ListenerAdapter(View view, AnimationListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (listener != null) {
                listener.onAnimationStart(view);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The fade shares the view's animator, so its listener is dropped once used.
            view.animate().setListener(null);
            if (listener != null) {
                listener.onAnimationEnd(view);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (listener != null) {
                listener.onAnimationCancel(view);
            }
        }
    }

    /**
     * Told about a show animation. The return values are not read.
     */
    public interface AnimationListener {
        boolean onAnimationStart(View view);

        boolean onAnimationEnd(View view);

        boolean onAnimationCancel(View view);
    }
}
