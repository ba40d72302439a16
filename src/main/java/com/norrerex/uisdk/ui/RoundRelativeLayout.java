/*
 * A RelativeLayout that clips both its own drawing and its children's to a rounded rectangle with
 * radius cornerRadius. The rounded path is built lazily from the current size and cached.
 * onMeasure marks the cache stale when the measured size changes.
 */
package com.norrerex.uisdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norrerex.uisdk.R;

public class RoundRelativeLayout extends RelativeLayout {

    public final float cornerRadius;
    public final Path roundRectPath = new Path();
    public boolean pathValid;

    /**
     * Creates the layout from code, with no XML attributes.
     */
    public RoundRelativeLayout(Context context, float cornerRadius) {
        super(context, null);
        this.cornerRadius = cornerRadius;
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRelativeLayout);
        // If the radius attribute is missing, the radius is 0 and the clip is a plain rectangle.
        cornerRadius = a.getDimension(R.styleable.RoundRelativeLayout_radius, 0f);
        a.recycle();
    }

    private Path getRoundRectPath() {
        // The cached path is reused until onMeasure clears pathValid, so a new path is not built
        // on every frame.
        if (pathValid){
            return roundRectPath;
        }

        roundRectPath.reset();
        int w = getWidth();
        int h = getHeight();
        final RectF rectF = new RectF(0, 0, w, h);
        roundRectPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CCW);
        pathValid = true;
        return roundRectPath;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // dispatchDraw clips the children; draw clips the background and everything else the view
        // paints.
        canvas.clipPath(getRoundRectPath());
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.clipPath(getRoundRectPath());
        super.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int oldw = getMeasuredWidth();
        int oldh = getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // The path is rebuilt on the next draw only when the measured width or height has changed.
        if (w != oldw || h != oldh){
            pathValid = false;
        }
    }
}
