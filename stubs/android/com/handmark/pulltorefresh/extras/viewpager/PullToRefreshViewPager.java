// Stand-in for an unserved library class, written from its callers (see the class comment).
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Stand-in for the PullToRefreshViewPager of the pull-to-refresh library's "extras" module, which
 * the served library artifact does not hold. Written from its caller (TimeLinePagerFragment) and
 * shaped like the committed PTRFastViewPager: a sideways pull past the first page starts a
 * refresh, and a pull past the last page is allowed when the mode asks for it.
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

    public PullToRefreshViewPager(Context context) {
        super(context);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    @Override
    protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        ViewPager viewPager = new ViewPager(context, attrs);
        // A fixed id lets Android save and restore the pager's state.
        viewPager.setId(R.id.viewpager);
        return viewPager;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // With no adapter this returns true, since getCurrentItem is then 0; the library's version
        // returns false when no adapter is set.
        return getRefreshableView().getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ViewPager viewPager = getRefreshableView();
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter != null && viewPager.getCurrentItem() == adapter.getCount() - 1;
    }
}
