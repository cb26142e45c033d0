/*
 * ViewPager subclass that wraps both touch entry points, so an IllegalArgumentException from
 * ViewPager's own handling makes the event report as not handled instead of crashing.
 */
package me.garvinor.common.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for pages of zoomable pictures. A pinch that ends while the pager tracks a drag can
 * make ViewPager read a pointer that is gone and throw IllegalArgumentException ("pointerIndex out
 * of range"); such an event is dropped instead.
 */
public class SViewPager extends ViewPager {

    public SViewPager(Context context) {
        super(context);
    }

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // false here means the pager does not take the gesture, so the page keeps it.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // false reports the event as not consumed; any other exception still propagates.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
