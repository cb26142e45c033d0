/*
 * A RecyclerView that records the release velocity of each touch gesture. In sticky mode with a
 * PagerLayoutManager, it uses that velocity to snap to pages instead of flinging freely.
 * onTouchEvent tracks one pointer's id and, on ACTION_UP, stores the negated X and Y velocities
 * before passing the event on, so a fling started by that release reads the stored values to pick
 * a target page. If a release leaves the list idle, it scrolls to the manager's fix position
 * instead. The readiness methods let the pull-to-refresh wrappers ask whether the list is flush
 * against its start or end edge.
 */
package me.garvinor.zaber.ui.widget.recycler;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class SRecyclerView extends RecyclerView {

    /**
     * When true, flings and idle releases are turned into page snapping, but only while the layout
     * manager is a PagerLayoutManager.
     */
    private boolean stickyMode = false;
    /**
     * Null unless setOrientation is called; the readiness checks treat every value except
     * HORIZONTAL as vertical.
     */
    private PullToRefreshBase.Orientation orientation;
    /**
     * Negated release velocity in pixels per second, capped by mMaxFlingVelocity. It is written on
     * each ACTION_UP and read by fling in sticky mode.
     */
    private float velocityY;
    private float velocityX;
    /**
     * Obtained lazily on the first touch and shared by both touch handlers, each of which adds
     * every event it receives.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Id of the pointer whose velocity is read on release; -1 until the first down event.
     */
    private int mScrollPointerId = -1;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    public SRecyclerView(Context context) {
        super(context);
        init();
    }

    public SRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reads the device's scaled fling velocity limits; the maximum caps the release velocity
     * computed in onTouchEvent.
     */
    private void init(){
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public boolean isStickyMode() {
        return stickyMode;
    }

    /**
     * The horizontal wrapper calls this right after construction; without it, the edge checks fall
     * back to vertical.
     */
    public void setOrientation(PullToRefreshBase.Orientation orientation){
        this.orientation = orientation;
    }

    public void setStickyMode(boolean stickyMode) {
        this.stickyMode = stickyMode;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean result = false;
        if(!stickyMode){
            result = super.fling(velocityX,velocityY);
        }else{
            // The target page comes from the velocity fields set on release, not from the
            // arguments passed in.
            if(getLayoutManager() instanceof PagerLayoutManager){
                // in sticky mode, fling snaps to a page chosen from the last touch velocity
                super.smoothScrollToPosition(((PagerLayoutManager) getLayoutManager()).getPositionForVelocity((int)this.velocityX, (int)this.velocityY));
                // Reports the fling as handled, although the motion is a smooth scroll to the
                // chosen page.
                result = true;
            }else{
                // Sticky mode without a PagerLayoutManager falls back to RecyclerView's own fling.
                result = super.fling(velocityX, velocityY);
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if(mVelocityTracker == null){
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                // Drops the finished gesture's samples so the next gesture starts fresh.
                mVelocityTracker.clear();
            default:
                break;
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = false;
        if(mVelocityTracker == null){
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // On a second finger's down event this re-reads index 0, which normally keeps the
                // first finger tracked.
                mScrollPointerId = MotionEventCompat.getPointerId(e, 0);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked finger lifts, a finger still down is tracked instead.
                int upIndex = MotionEventCompat.getActionIndex(e);
                if (MotionEventCompat.getPointerId(e, upIndex) == mScrollPointerId) {
                    // With fingers at indices 0 and 1, lifting index 0 switches tracking to index
                    // 1's id, and lifting index 1 switches it to index 0's.
                    mScrollPointerId = MotionEventCompat.getPointerId(e, upIndex == 0 ? 1 : 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Compute the current velocity
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                // Units of 1000 give pixels per second. The sign is flipped, so a finger moving
                // left at 800 px/s stores velocityX = 800.
                velocityX = -VelocityTrackerCompat.getXVelocity(
                        mVelocityTracker, mScrollPointerId);
                velocityY = -VelocityTrackerCompat.getYVelocity(
                        mVelocityTracker, mScrollPointerId);
                mVelocityTracker.clear();
            }
        }
        // Both branches pass the event to RecyclerView first; sticky mode only adds the snap check
        // afterwards.
        if(!stickyMode){
            result = super.onTouchEvent(e);
        }else{
            result = super.onTouchEvent(e);
            LayoutManager lm = getLayoutManager();
            // Runs only after a release or cancel that leaves the list idle, meaning no fling or
            // smooth scroll was started; the list then moves to the position the pager manager
            // reports.
            if(lm instanceof PagerLayoutManager && (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) &&
                getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                smoothScrollToPosition(((PagerLayoutManager) lm).getFixScrollPos());
            }
        }
        return result;
    }

    /**
     * Returns true when there are no children. Otherwise child 0 must be adapter position 0 with
     * its leading edge exactly at the padding: a top of 8 with paddingTop 8 is ready, while a top
     * of -20 after scrolling is not.
     */
    public boolean isReadyForPullStart() {
        boolean result = true;
        if(getChildCount() != 0 ){
            int firstVisiblePosition = getChildPosition(getChildAt(0));
            if (firstVisiblePosition == 0) {
                if(orientation == PullToRefreshBase.Orientation.HORIZONTAL) {
                    result = getChildAt(0).getLeft() == getPaddingLeft();
                }else{
                    result = getChildAt(0).getTop() == getPaddingTop();
                }
            }else{
                result = false;
            }
        }
        return result;
    }

    /**
     * Expects an adapter. An empty list counts as ready, as for the start. Otherwise it is ready
     * when the last adapter item is visible and its trailing edge does not pass the view's edge.
     */
    public boolean isReadyForPullEnd() {
        if(getChildCount() == 0){
            return true;
        }
        boolean result = false;
        // The last child in layout order is taken as the last visible item.
        final int lastVisiblePosition = getChildPosition(getChildAt(getChildCount()-1));
        // With 10 items, the last child must report position 9 or more before its edge is
        // compared.
        if(lastVisiblePosition >= getAdapter().getItemCount()-1){
            if(orientation == PullToRefreshBase.Orientation.HORIZONTAL) {
                result = getChildAt(getChildCount() - 1).getRight() <= getRight();
            }else{
                result = getChildAt(getChildCount() - 1).getBottom() <= getBottom();
            }
        }
        return result;
    }
}
