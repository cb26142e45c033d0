/*
 * Wraps a FastViewPager in the pull-to-refresh base, which builds the pager through
 * createRefreshableView and then polls the two readiness checks to decide whether a horizontal
 * pull may start at either edge.
 */
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PTRFastViewPager extends PullToRefreshBase<FastViewPager> {

    public PTRFastViewPager(Context context) {
        super(context);
    }

    public PTRFastViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    @Override
    protected FastViewPager createRefreshableView(Context context, AttributeSet attrs) {
        FastViewPager fastViewPager = new FastViewPager(context, attrs);
        // Gives the inner pager a fixed view id from the package resources.
        fastViewPager.setId(R.id.viewpager);
        return fastViewPager;
    }

    @Override
    protected boolean isReadyForPullStart() {
        FastViewPager fastViewPager = getRefreshableView();
        // Start-edge readiness is left wholly to the pager's own check.
        return fastViewPager.isReadyForPull();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        FastViewPager fastViewPager = getRefreshableView();
        PagerAdapter adapter = fastViewPager.getAdapter();
        // Only on the last page; a null adapter, or an empty one (0 pages, so 0 never equals -1),
        // returns false.
        return adapter != null && fastViewPager.getCurrentItem() == adapter.getCount() - 1;
    }
}
