/*
 * Lets a pull-to-refresh wrapper ask whether the pager is resting at its start.
 */
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager inside PTRFastViewPager.
 */
public class FastViewPager extends ViewPager {

    public FastViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True on the first page when it is not dragged or settling away, so a sideways pull there
     * belongs to the refresh rather than to the pager.
     */
    public boolean isReadyForPull() {
        // Both checks are needed: page 0 alone stays true while the user drags toward page 1, when
        // the scroll offset turns positive.
        return getCurrentItem() == 0 && getScrollX() <= 0;
    }
}
