/*
 * ViewPager whose swiping can be switched off. While pagingEnabled is false, both touch hooks
 * return false without calling the superclass, so the pager neither intercepts nor handles touches
 * and swipes do not change the page, while children still receive their own events.
 */
package com.norrerex.uisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(e);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(e);
        } else {
            return false;
        }
    }

    public void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }
}
