/*
 * Wraps an SRecyclerView in the pull-to-refresh base so that pulls run along the horizontal axis.
 * The base calls createRefreshableView to build the inner list, and the inner list is marked
 * horizontal so its edge checks use left and right edges. Both readiness checks hand the question
 * to that inner view, which decides whether its first or last item sits flush at the edge.
 */
package me.garvinor.zaber.ui.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PTRHorizontalRecicyer extends PullToRefreshBase<SRecyclerView>{
    public PTRHorizontalRecicyer(Context context) {
        super(context);
    }

    public PTRHorizontalRecicyer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PTRHorizontalRecicyer(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    @Override
    protected SRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        SRecyclerView recyclerView = new SRecyclerView(context,attrs);
        // Without this call the inner view's orientation stays null, and its readiness checks then
        // compare top and bottom edges.
        recyclerView.setOrientation(Orientation.HORIZONTAL);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // The inner view, set HORIZONTAL above, judges readiness from its right edge.
        return getRefreshableView().isReadyForPullEnd();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().isReadyForPullStart();
    }
}
