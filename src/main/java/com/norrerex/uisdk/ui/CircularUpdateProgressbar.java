/*
 * Draws a square progress ring: a full background circle plus a foreground arc whose sweep is 360
 * degrees times progress divided by maxProgress. XML attributes or setters supply the colors,
 * widths and flags, and initPaints copies them into the two Paint objects. onMeasure squares the
 * view and calls updateBounds to derive the circle center, radius and arc rectangle, which onDraw
 * then reads. Every progress change goes through updateProgress, which clamps the value, computes
 * the sweep, notifies the listener and invalidates. ObjectAnimator drives the public progress
 * property through setProgress and getProgress.
 */
package com.norrerex.uisdk.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.norrerex.uisdk.R;

//circular progressbar drawn as a background circle with a foreground arc
public class CircularUpdateProgressbar extends View {

    /**
     * Fallback stroke width for both rings when the width attributes are absent.
     */
    public final int fixedMinWidth = 10;
    public final int fixedMinHeight = 10;
    public Paint foregroundPaint = new Paint(), backgroundPaint = new Paint();
    public RectF progressBounds = new RectF();

    public int backgroundProgressColor, foregroundProgressColor;
    public int backgroundProgressWidth, foregroundProgressWidth;
    public int defaultBackgroundColor = Color.GRAY,  defaultForegroundColor = Color.BLACK;

    /**
     * updateProgress keeps progress at or below maxProgress; sweepAngle is the cached arc length
     * in degrees, negative while clockwise is set.
     */
    public float progress = 0;
    public float sweepAngle = 0, maxProgress = 100;
    /**
     * -90 puts the arc start at the top of the circle, since Canvas angle 0 points to the right.
     */
    public int startAngle = -90;
    public boolean roundedCorner, clockwise;

    /**
     * Duration in milliseconds, read only by setProgressWithAnimation.
     */
    public int animationDuration = 1500;
    public ObjectAnimator progressAnimator;
    /**
     * Play position saved by pauseAnimation and reapplied by resumeAnimation; cancelAnimation
     * resets it to 0.
     */
    public long pausedPlayTime = 0;

    /**
     * Derived in updateBounds: radius doubles as the center coordinate, backgroundRadius is the
     * circle radius, and progressRadius is the right and bottom edge of the arc rectangle.
     */
    public int radius, progressRadius, backgroundRadius;
    public int viewWidth, viewHeight;
    public int strokeWidth;

    public ProgressbarChangeListener progressListener;

    /**
     * Without attributes every color and width stays 0, so the paints start with zero stroke width
     * and color 0 until the setters run.
     */
    public CircularUpdateProgressbar(Context context) {
        super(context);
        initPaints();
    }

    public CircularUpdateProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularUpdateProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularUpdateProgressbar, 0, 0);
        backgroundProgressWidth = typedArray.getInteger(R.styleable.CircularUpdateProgressbar_cpb_backgroundProgressWidth, fixedMinWidth);
        foregroundProgressWidth = typedArray.getInteger(R.styleable.CircularUpdateProgressbar_cpb_foregroundProgressWidth, fixedMinWidth);
        backgroundProgressColor = typedArray.getColor(R.styleable.CircularUpdateProgressbar_cpb_backgroundProgressColor, defaultBackgroundColor);
        foregroundProgressColor = typedArray.getColor(R.styleable.CircularUpdateProgressbar_cpb_foregroundProgressColor, defaultForegroundColor);

        progress = typedArray.getFloat(R.styleable.CircularUpdateProgressbar_cpb_progress, progress);
        roundedCorner = typedArray.getBoolean(R.styleable.CircularUpdateProgressbar_cpb_roundedCorner, false);
        clockwise = typedArray.getBoolean(R.styleable.CircularUpdateProgressbar_cpb_clockwise, false);

        //ready to be reused
        typedArray.recycle();
        // Paints are configured only after the attributes are read, so they pick up the parsed
        // colors and widths.
        initPaints();

        // Only true needs applying, because a new Paint already uses BUTT caps.
        if (roundedCorner) {
            setRoundedCorner(roundedCorner);
        }

        // This runs before any listener can be set, so no callbacks fire. clockwise is applied
        // afterwards, so setClockwise flips the sign of the sweep just computed.
        if (progress > 0) {
            setProgress(progress);
        }

        if (clockwise) {
            setClockwise(clockwise);
        }
    }

    private void updateProgress(float progress, boolean fromUser) {
        // Values above maxProgress are clamped, while negative values pass through. Example: 25 of
        // 100 gives a sweep of 90, which becomes -90 when clockwise is set.
        this.progress = progress <= maxProgress ? progress : maxProgress;
        sweepAngle = (360 * this.progress) / maxProgress;

        if (clockwise && sweepAngle > 0) {
            sweepAngle = -sweepAngle;
        }

        if (progressListener != null) {
            // The listener receives the raw argument, not the clamped value: setProgress(150) with
            // maxProgress 100 reports 150, then reports completion because the stored value is
            // 100. fromUser is always false, since setProgress is the only caller.
            progressListener.onProgressChanged(this, progress, fromUser);

            // Completion is reported only when the stored progress reaches
            // maxProgress.
            if (this.progress == maxProgress) {
                progressListener.onProgressComplete(this);
            }
        }

        invalidate();//refresh ui
    }

    private void initPaints() {
        foregroundPaint.setStrokeWidth(foregroundProgressWidth);
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setColor(foregroundProgressColor);

        backgroundPaint.setStrokeWidth(backgroundProgressWidth);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundProgressColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);

    }

    /**
     * Example for a 200 by 200 view with widths 10 and 6: radius 100, strokeWidth 10,
     * backgroundRadius 95, progressRadius 195 and bounds (5, 5, 195, 195). The arc's oval then has
     * center 100 and radius 95, matching the circle.
     */
    private void updateBounds() {
        //find out viewport's center point to draw
        radius = Math.min(viewWidth, viewHeight) / 2;

        // The wider of the two strokes sets the inset, so the thicker ring still fits inside the
        // view.
        strokeWidth = backgroundProgressWidth <= foregroundProgressWidth ? foregroundProgressWidth : backgroundProgressWidth;
        int roundedStrokeWeight = strokeWidth / 2;
        backgroundRadius = Math.min((viewWidth - strokeWidth) / 2, (viewHeight - strokeWidth) / 2);
        progressRadius = Math.min(viewWidth - roundedStrokeWeight, viewHeight - roundedStrokeWeight);
        progressBounds.set(strokeWidth / 2, strokeWidth / 2, progressRadius, progressRadius);
    }

    /**
     * The play time is stored before cancel so that resumeAnimation can seek back to it.
     */
    public void pauseAnimation() {
        if (progressAnimator != null) {
            pausedPlayTime = progressAnimator.getCurrentPlayTime();
            progressAnimator.cancel();
        }
    }

    public void animateProgress(float progress, int duration) {
        // With a single target value the animator starts from the current getProgress result. Each
        // frame calls setProgress through the property name, so the listener fires on every frame.
        // The animator is kept in progressAnimator so that pause, resume and cancel act on it.
        progressAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    public void resumeAnimation() {
        if (progressAnimator != null) {
            // start must come before setCurrentPlayTime so the seek applies to the running
            // animation. After cancelAnimation the saved time is 0, and the run starts over.
            progressAnimator.start();
            progressAnimator.setCurrentPlayTime(pausedPlayTime);
        }
    }

    public void cancelAnimation() {
        if (progressAnimator != null) {
            pausedPlayTime = 0;
            progressAnimator.cancel();
        }
    }

    // Getters
    public int getBackgroundProgressColor() {
        return backgroundProgressColor;
    }

    public int getBackgroundProgressWidth() {
        return backgroundProgressWidth;
    }

    public int getForegroundProgressColor() {
        return foregroundProgressColor;
    }

    public int getForegroundProgressWidth() {
        return foregroundProgressWidth;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Uses the values cached by updateBounds during onMeasure; useCenter false draws only the
        // stroke of the arc, not a wedge.
        canvas.drawCircle(radius, radius, backgroundRadius, backgroundPaint);
        canvas.drawArc(progressBounds, startAngle, sweepAngle, false, foregroundPaint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // updateBounds below replaces this value with half the smaller side.
        radius = Math.min(viewWidth, viewHeight);

        //keep the view square, using the smaller dimension
        int minMeasureSpec = Math.min(viewWidth, viewHeight);
        setMeasuredDimension(minMeasureSpec, minMeasureSpec);
        updateBounds();
    }

    public void setBackgroundProgressColor(int backgroundProgressColor) {
        this.backgroundProgressColor = backgroundProgressColor;
        backgroundPaint.setColor(this.backgroundProgressColor);
        requestLayout();
        invalidate();//refresh ui
    }

    public void setBackgroundProgressWidth(int backgroundProgressWidth) {
        this.backgroundProgressWidth = backgroundProgressWidth;
        backgroundPaint.setStrokeWidth(this.backgroundProgressWidth);
        // requestLayout makes onMeasure call updateBounds again, because a new width changes the
        // inset of both rings.
        requestLayout();
        invalidate();//refresh ui
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        // Flips the sign of the existing sweep to match the new direction, without recomputing it
        // from progress.
        if (this.clockwise && sweepAngle > 0) {
            sweepAngle = -sweepAngle;
        } else if (!this.clockwise && sweepAngle < 0) {
            sweepAngle = -sweepAngle;
        }
        invalidate();
    }

    public void setForegroundProgressColor(int foregroundProgressColor) {
        this.foregroundProgressColor = foregroundProgressColor;
        foregroundPaint.setColor(this.foregroundProgressColor);
        requestLayout();
        invalidate();//refresh ui
    }

    public void setForegroundProgressWidth(int foregroundProgressWidth) {
        this.foregroundProgressWidth = foregroundProgressWidth;
        foregroundPaint.setStrokeWidth(this.foregroundProgressWidth);
        requestLayout();
        invalidate();//refresh ui
    }

    public void setMaxProgress(float maxProgress) {
        // The sweep is not recomputed here, so the new maximum takes effect on the next
        // setProgress.
        this.maxProgress = maxProgress;
    }

    public void setOnProgressbarChangeListener(ProgressbarChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setProgress(float progress) {
        updateProgress(progress, false);
    }

    public void setProgressWithAnimation(float progress) {
        // This animator is local, so pauseAnimation, resumeAnimation and cancelAnimation do not
        // reach it.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
        progressAnimator.setDuration(animationDuration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    public void setRoundedCorner(boolean roundedCorner) {
        if (roundedCorner) {
            foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
            backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            // Turning rounded corners off restores BUTT caps on both paints.
            foregroundPaint.setStrokeCap(Paint.Cap.BUTT);
            backgroundPaint.setStrokeCap(Paint.Cap.BUTT);
        }

        invalidate();//refresh ui
    }

    // Interfaces
    public interface ProgressbarChangeListener {
        void onProgressChanged(CircularUpdateProgressbar progressBar, float progress, boolean fromUser);

        /**
         * Called after onProgressChanged whenever the stored progress equals maxProgress,
         * including repeated sets at the maximum.
         */
        void onProgressComplete(CircularUpdateProgressbar progressBar);
    }
}
