/*
 * Draws a progress ring. The constructor gives two stroke paints the same width, scaled for screen
 * density. setProgress clamps and stores the value, then asks for a redraw. onDraw fits a centred
 * square inside the padding, draws the full track circle, then draws the rounded progress arc over
 * it.
 */
package com.norrerex.uisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norrerex.uisdk.R;

/**
 * Ring that fills clockwise from the top as a download progresses, from 0 to 100.
 */
public class CircleProgressBar extends View {

    private static final float STROKE_WIDTH_DP = 3f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp converted to pixels: at density 2 the stroke is 6 px.
        float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.pm_progress_track_toolkit));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.pm_progress_toolkit));
    }

    /**
     * Values outside 0 to 100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the ring inside
        // the square: a 6 px stroke gives a 3 px inset.
        float inset = trackPaint.getStrokeWidth() / 2;
        // This is the largest square that fits the padded area, and the next two lines centre it
        // on the longer axis. For example, a 100x60 view with no padding gives size 60, left 20
        // and top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(bounds, trackPaint);
        // -90 degrees starts the arc at the top. The sweep is computed in float, so progress 25
        // gives 9000f / 100 = 90 degrees.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, progressPaint);
    }
}
