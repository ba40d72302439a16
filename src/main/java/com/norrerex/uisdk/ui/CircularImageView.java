package com.norrerex.uisdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.norrerex.uisdk.R;

/**
 * ImageView that draws its image cropped to a circle, with an optional border and shadow,
 * or initials on a colored background.
 * The actual view is rendered in a circle of the minimum of the width or height set in the layout params
 *
 */

public class CircularImageView extends AppCompatImageView {

    public static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    public Paint bitmapPaint;
    public Paint borderPaint;
    public float borderWidth;
    public int shadowColor = Color.BLACK;
    public float shadowRadius;
    public Bitmap bitmap;
    public Drawable drawable;
    public int viewSize;
    public Paint textPaint;
    public boolean textShown;
    public String initials;
    public Context context;


    /**
     * The constructor for the (@link CircularImageView).
     *
     * @param context The context the view is running in, through which it can
     *                Access the current theme, resources, etc.
     */
    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        init(context, attrs, defStyles);
    }

    private int measureHeight(int heightMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            // We were told how big to be
            result = specSize;
        } else {
            // UNSPECIFIED falls back to viewSize, which stays 0 until the first size change or
            // draw.
            result = viewSize;
        }
        // Height is 2 px more than the resolved size, except under EXACTLY. Width gets no
        // such offset.
        return specMode == MeasureSpec.EXACTLY ? result : (result + 2);
    }

    private int measureWidth(int widthMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            // We were told how big to be
            result = specSize;
        } else {
            result = viewSize;
        }
        return result;
    }


    private Bitmap cropToSquare(Bitmap source) {
        // Center-crops the longer side. Example: 300x200 starts at x = 150 - 100 = 50 and keeps
        // 200x200.
        return (source.getWidth() >= source.getHeight()) ?
                Bitmap.createBitmap(source, source.getWidth() / 2 - source.getHeight() / 2, 0, source.getHeight(), source.getHeight()) :
                Bitmap.createBitmap(source, 0, source.getHeight() / 2 - source.getWidth() / 2, source.getWidth(), source.getWidth());
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) { // Don't do anything without drawable
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap(); // No need to convert that one
        } else { // Convert drawable to bitmap
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // Drawables that report no intrinsic size (-1) yield no bitmap, so nothing is drawn.
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                try {
                    Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight()); // Draw the drawable on the canvas
                    drawable.draw(canvas);
                    return bitmap;
                } catch (OutOfMemoryError e) {
                    // A null bitmap makes onDraw draw nothing.
                    return null; // Handle the error
                }
            } else {
                return null; // Don't do anything without intrinsic size
            }
        }
    }

    private void refreshBitmap() {
        // Drawables are compared by reference, so changing the content of the same drawable object
        // does not trigger a new conversion.
        if (drawable == getDrawable()) { // No need to convert the drawable to a bitmap
            return;
        }
        drawable = getDrawable();

        bitmap = toBitmap(drawable);

        // Update shader if needed
        updateShader();
    }

    /**
     * Add shadow to the circle image
     * Shadows are not supported under LAYER_TYPE_HARDWARE, so the layer type is switched to LAYER_TYPE_SOFTWARE.
     *
     * @param radius Radius of the shadow
     * @param color  Color of the shadow
     */
    private void applyShadow(float radius, int color) {
        shadowRadius = radius;
        shadowColor = color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        }
        // The vertical offset is half the radius; the inset in onDraw accounts for it.
        borderPaint.setShadowLayer(radius, 0, radius / 2, color);
    }

    private void init(Context context, AttributeSet attrs, int defStyles) {

        this.context = context;
        // init paint
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.pm_white));
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.pm_body_default_font_size));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // load the styled attributes and set their properties
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyles, 0);

        if (attributes.getBoolean(R.styleable.CircularImageView_civ_border, true)) {
            // The default border is 2 dp, which is 6 px at density 3. The border is on unless
            // civ_border is false.
            float defaultBorderSize = (2 * getContext().getResources().getDisplayMetrics().density);
            setBorderWidth(attributes.getDimension(R.styleable.CircularImageView_civ_border_width, defaultBorderSize));
            setBorderColor(attributes.getColor(R.styleable.CircularImageView_civ_border_color, Color.WHITE));
        }

        if (attributes.getBoolean(R.styleable.CircularImageView_civ_shadow, false)) {
            // This radius is used when civ_shadow_radius is absent.
            shadowRadius = 8.0f;

            applyShadow(attributes.getFloat(R.styleable.CircularImageView_civ_shadow_radius, shadowRadius),
                    attributes.getColor(R.styleable.CircularImageView_civ_shadow_color, shadowColor));
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        refreshBitmap();

        // Returning here also skips the initials, so showText depends on its background drawable
        // converting to a bitmap.
        if (bitmap == null) {
            return;
        }

        // Use the smaller side of the canvas as the view size (skipped in the layout editor)
        if (!isInEditMode()) {
            viewSize = canvas.getWidth();
            if (canvas.getHeight() < viewSize) {
                viewSize = canvas.getHeight();
            }
        }

        // Draw Border
        int cx = (int) (viewSize - 2 * borderWidth) / 2;

        // The cast applies before the halving. With viewSize 100 and border 6, cx = 88 / 2 = 44,
        // so the center is at 50.
        float y = cx + borderWidth;
        float x =  y;

        // Both radii are inset by 1.5 x shadowRadius, leaving room for the blur and its radius/2
        // downward offset. The border radius always exceeds the bitmap radius by exactly
        // borderWidth, which forms the visible ring: with a 100 px view, border 6 and shadow 8,
        // the radii are 38 and 32.
        canvas.drawCircle(x, y, x - (shadowRadius + shadowRadius / 2), borderPaint);
        // Draw cropped bitmap
        canvas.drawCircle(cx + borderWidth, cx + borderWidth, cx - (shadowRadius + shadowRadius / 2), bitmapPaint);

        if (textShown && initials != null) {
            int xPos = (canvas.getWidth() / 2);
            int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
            canvas.drawText(initials.toUpperCase(), xPos, yPos, textPaint);
        } else {
            canvas.drawText("", 0, 0, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = measureWidth(widthMeasureSpec);
        int desiredHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewSize = w;
        if (h < viewSize) {
            viewSize = h;
        }

        if (bitmap != null) {
            // The shader scale depends on viewSize, so the shader is rebuilt on every resize.
            updateShader();
        }
    }

    public void addShadow() {
        // 0 means no radius has been set yet, so the default of 8 is used.
        if (shadowRadius == 0) {
            shadowRadius = 8.0f;
        }
        applyShadow(shadowRadius, shadowColor);
        invalidate();
    }

    /**
     * Set border color of the circle image
     *
     * @param borderColor Color
     */
    public void setBorderColor(int borderColor) {
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
        invalidate();
    }

    /**
     * Set border width in pixel
     *
     * @param borderWidth Width in pixel
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        requestLayout();
        invalidate();
    }

    /**
     * Since this ImageView is round, we use CENTER_CROP as the default and only ScaleType
     *
     * @return CENTER_CROP
     */
    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    public void hideText() {
        textShown = false;
        initials = null;
    }

    /**
     * Make the value unchangeable
     * You should not call this method
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any type other than CENTER_CROP throws. The accepted value is not passed on to
        // ImageView, so only getScaleType reports the type.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported. " +
                    "ScaleType.CENTER_CROP is used by default. So you don't need to use ScaleType.", scaleType));
        }
    }

    /**
     * Set the shadow of the circle image
     *
     * @param shadowColor Color
     */
    public void setShadowColor(int shadowColor) {
        applyShadow(shadowRadius, shadowColor);
        invalidate();
    }

    /**
     * Set the shadow of the circle image
     *
     * @param shadowRadius Radius of the shadow
     */
    public void setShadowRadius(float shadowRadius) {
        applyShadow(shadowRadius, shadowColor);
        invalidate();
    }

    public void setTextSize(int size) {
        if (textPaint != null) {
            // No invalidate here; the new size shows on the next draw.
            textPaint.setTextSize(size);
        }
    }

    public void showText(String text, int bgColor) {
        String finalText = "";
        textShown = true;

        if (text != null && text.trim().length() > 0) {

            StringBuilder result = new StringBuilder();
            // Takes the first letter of each word, keeping at most two. Examples: "John Smith"
            // gives "JS", the single word "Madonna" gives "Ma", and "A" gives "A". Letters are
            // upper-cased only when drawn.
            for (String word : text.trim().split("\\s+")) {
                result.append(word.trim().charAt(0));
            }

            finalText = result.length() > 2 ? result.substring(0, 2) : (result.length() == 1 && text.trim().length() >= 2) ?
                    text.trim().substring(0, 2) : result.toString();

            initials = finalText;

            Rect textBounds = new Rect();
            textPaint.getTextBounds(finalText, 0, finalText.length(), textBounds);
        } else {
            // textShown stays true; with null initials only the background is drawn.
            initials = null;
        }

        Drawable shape = ContextCompat.getDrawable(context, R.drawable.pm_imageshape);
        // mutate keeps the color filter from spreading to other drawables loaded from the same
        // resource.
        shape.mutate();
        shape.setColorFilter(new PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP));
        // A new drawable instance makes refreshBitmap convert it on the next draw.
        setImageDrawable(shape);
    }

    private void updateShader() {
        if (bitmap == null) { // No bitmap, no shader
            return;
        }
        // The field is replaced with the cropped result, so later calls crop an already square
        // bitmap.
        bitmap = cropToSquare(bitmap); // The bitmap must be a square

        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shaderMatrix = new Matrix();
        // Maps the square bitmap onto viewSize. A 200 px bitmap in a 100 px view scales by 0.5.
        // Before sizing, viewSize is 0.
        shaderMatrix.setScale((float) viewSize / bitmap.getWidth(), (float) viewSize / bitmap.getHeight());
        bitmapShader.setLocalMatrix(shaderMatrix);

        bitmapPaint.setShader(bitmapShader);
    }
}
