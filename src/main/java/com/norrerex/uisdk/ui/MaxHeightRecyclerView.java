/*
 * RecyclerView whose height is capped by an optional maxHeight layout attribute. A positive value
 * replaces the parent's height spec with AT_MOST that value, so the list can shrink to fit its
 * content but never grows taller.
 */
package com.norrerex.uisdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.uisdk.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * 0 means no cap; only the attribute constructors set it.
     */
    public int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet ats) {
        TypedArray a = context.obtainStyledAttributes(ats, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which come back negative
        // and so leave the height uncapped.
        maxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, this.maxHeight);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int measureSpec;

        if (maxHeight > 0) {
            // The parent's height spec is discarded entirely: with maxHeight 300 and an exact
            // parent height of 500, the list is measured at most 300 tall.
            measureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        } else {
            measureSpec = heightSpec;
        }

        super.onMeasure(widthSpec, measureSpec);
    }
}
