/*
 * Wraps ViewPager with a flag that, when off, makes it ignore all touch input while programmatic
 * page changes keep working.
 */
package com.callalio.enet2.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class CustomViewPager extends ViewPager {
    private boolean slidable = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidable(boolean slidable) {
        this.slidable = slidable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is off it never intercepts, so child views keep their touches.
        return slidable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false drops the gesture, so no drag or fling moves the pages.
        return slidable && super.onTouchEvent(ev);
    }
}
