/*
 * Draws one line of text centered in the view and sized to fill the area inside its padding. A
 * size change sets the padding from the view's own dimensions. It then calls layoutText, which
 * stores a text size and a baseline position in fields that onDraw reads. setText runs the same
 * layout for new text, each time scaling from the paint's current text size.
 */
package com.norrerex.uisdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that draws a single line of centered text, scaled to fit inside its padding.
 */
public class BadgeLayout extends View {

    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public Rect textBounds;

    public float textX;
    public float textY;

    public String text;

    public BadgeLayout(Context context) {
        this(context, null);
    }

    public BadgeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.textColor,
                android.R.attr.text
        });
        setColor(a.getColor(0, Color.WHITE));
        // setText runs layoutText before textBounds is created; this works only because a view
        // that has not been laid out reports zero width and height, so layoutText returns early.
        setText(a.getString(1) != null ? a.getString(1) : "");
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textBounds = new Rect();
    }

    private void layoutText() {
        final int width = getWidth();
        final int height = getHeight();
        if(width != 0 && height != 0) {
            final float targetWidth = width - getPaddingLeft() - getPaddingRight();
            final float targetHeight = height - getPaddingTop() - getPaddingBottom();
            if (text != null) {
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                // Scales by the tighter of the two fit ratios, e.g. a 60x60 target and 30x10 text
                // bounds give min(2, 6) = 2, doubling the size; the result is then capped at half
                // the view height.
                final float zoomFactor = Math.min(targetWidth / textBounds.width(), targetHeight / textBounds.height());
                textPaint.setTextSize(Math.min(height / 2, textPaint.getTextSize() * zoomFactor));
                // Bounds are measured again because they change with the new size, and the
                // baseline below needs the new height.
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                textX = getPaddingLeft() + targetWidth / 2.0f;
                // Puts the baseline half the glyph height below the center, so the glyphs sit
                // roughly centered vertically.
                textY = getPaddingTop() + targetHeight / 2.0f + textBounds.height() / 2;
            } else {
                textBounds.setEmpty();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds stay empty until a laid-out view has non-null text.
        if(!textBounds.isEmpty()) {
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset the content on every side by (sqrt(2) - 1) / 2 of the matching dimension
        final int paddingX = (int)(Math.round(w * (Math.pow(2.0, 0.5) - 1.0)) / 2);
        final int paddingY = (int)(Math.round(h * (Math.pow(2.0, 0.5) - 1.0)) / 2);
        // For w = 100, 100 × 0.414 rounds to 41 and integer halving gives 20, leaving 60 px
        // across; padding must be set before layoutText reads it.
        setPadding(paddingX, paddingY, paddingX, paddingY);
        layoutText();
        invalidate();
    }

    public void setColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        layoutText();
        invalidate();
    }

}
