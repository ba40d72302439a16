/*
 * An ImageSpan that draws its drawable centred vertically on the text line and reports line
 * metrics sized to that drawable. draw uses a weakly held cached drawable, while getSize reads the
 * drawable directly.
 */
package com.norrerex.uisdk.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class WeakDrawableSpan extends ImageSpan {

    /**
     * The reference is weak, so the garbage collector may clear it; getCachedDrawable then calls
     * getDrawable again.
     */
    public WeakReference<Drawable> cachedDrawable;

    public WeakDrawableSpan(Drawable b) {
        super(b, ALIGN_BASELINE);
    }

    private Drawable getCachedDrawable() {
        Drawable d = null;

        if (cachedDrawable != null) {
            d = cachedDrawable.get();
        }

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<Drawable>(d);
        }

        return d;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        // Centers the drawable vertically on the text line
        int transY = y + paint.getFontMetricsInt().descent - (paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent)/2 - (b.getBounds().bottom - b.getBounds().top)/2;

        // With a baseline y of 100, ascent -40, descent 10 and a 30-pixel drawable, transY is 100
        // + 10 - 25 - 15 = 70. The drawable then spans 70 to 100, centred on the text centre at
        // 85.
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;

            int centerY = fmPaint.ascent + fontHeight / 2;

            // With the same font, centerY is -40 + 25 = -15, so the line's ascent becomes -30 and
            // its descent 0. The line then fits the drawable exactly around the text centre.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }

        // The reported width is the drawable's right bound, which equals its width when the bounds
        // start at 0.
        return rect.right;
    }
}
