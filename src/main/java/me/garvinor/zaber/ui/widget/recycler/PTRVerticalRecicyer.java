/*
 * Wraps an SRecyclerView in the pull-to-refresh base for vertical pulls, and hands both readiness
 * checks to the inner view.
 */
package me.garvinor.zaber.ui.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PTRVerticalRecicyer extends PullToRefreshBase<SRecyclerView>{
    public PTRVerticalRecicyer(Context context) {
        super(context);
    }

    public PTRVerticalRecicyer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PTRVerticalRecicyer(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // No orientation is set, so it stays null. The inner view's checks treat anything other
        // than HORIZONTAL as vertical and compare top and bottom edges.
        return new SRecyclerView(context,attrs);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return getRefreshableView().isReadyForPullEnd();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().isReadyForPullStart();
    }
}
