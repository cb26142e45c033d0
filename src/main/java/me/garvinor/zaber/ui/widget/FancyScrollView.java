/*
 * A ScrollView that adds a pull-up gesture past the bottom of its content. While the content sits
 * at the bottom, upward finger movement grows pullY inside (0, 500) and reports it to a
 * PullListener. A release beyond the threshold starts a refresh, and stopRefreshing ends it. Touch
 * events always go on to ScrollView too, so normal scrolling keeps working.
 */
package me.garvinor.zaber.ui.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class FancyScrollView extends ScrollView
 implements Animator.AnimatorListener {

    private static final long ROTATE_ANIMATION_DURATION = 500;
    private static final long TRANSITION_ANIMATION_DURATION = 300;

    private PullListener mPullListener;

    /**
     * The pull distance in pixels. It changes only through moves at the bottom and through
     * setPullY, and it is not reset on release or cancel.
     */
    public float pullY;
    private float maxPullY = 500;
    private float thresholdPullY = 200;
    private float lastY;
    private boolean drawing = false;
    private boolean pulling = false;
    private boolean refreshing = false;
    private boolean pullEnable = true;
    private Vibrator mVibrator;

    public FancyScrollView(Context context) {
        super(context);
        init();
    }

    public FancyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!pullEnable) {
            return super.dispatchTouchEvent(ev);
        }
        // Raw screen coordinates keep the measured distance independent of the view's own
        // scrolling.
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isHittingBottom()) {
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHittingBottom()) {
                    // Moving the finger up lowers y and grows the pull. Example: pullY 150, lastY
                    // 800 and y 740 give 210, which crosses 200 and vibrates for 20 ms.
                    float willPullY = pullY + (lastY - y);
                    // Steps that would leave (0, 500), or that come during a refresh, are dropped.
                    // lastY still advances below, so the next step is measured from here.
                    if (willPullY > 0 && willPullY < maxPullY && !refreshing) {
                        if (willPullY > thresholdPullY && pullY <= thresholdPullY) {
                            mVibrator.vibrate(20);
                        }
                        pullY = willPullY;
                        if (mPullListener != null) {
                            mPullListener.onPullY(pullY);
                        }
                        invalidate();
                    }
                    lastY = y;
                    pulling = true;
                    drawing = true;
                } else {
                    pulling = false;
                    if (mPullListener != null) {
                        mPullListener.onPullCancel();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isHittingBottom()) {
                    // On release, a refresh starts only when the pull passed 200 and no refresh is
                    // running. startRefreshing tells the listener.
                    if (pullY > thresholdPullY && !refreshing) {
                        startRefreshing();
                    }
                }
                pulling = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }




    /**
     * Notifies the listener before setting refreshing. From then on, moves no longer change pullY
     * and releases start no new refresh.
     */
    public void startRefreshing() {
        if (mPullListener != null) {
            mPullListener.onRefreshStart();
        }
        refreshing = true;

    }

    /**
     * Also sends onPullCancel so the listener can drop its pull display; pullY itself is left for
     * the caller to reset with setPullY.
     */
    public void stopRefreshing() {
        if (mPullListener != null) {
            mPullListener.onRefreshStop();
            mPullListener.onPullCancel();
        }
        refreshing = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawing) {
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mPullListener != null) {
            mPullListener.onScroll();
        }
        // Fires on every scroll change that ends at or past the bottom, so the listener may get it
        // several times in a row.
        if (isHittingBottom()) {
            if (mPullListener != null) {
                mPullListener.onHitBottom();
            }
        }
    }

    public boolean isHittingBottom() {
        // With no child there is nothing to scroll, so the view counts as being at the bottom.
        if (getChildCount() == 0) {
            return true;
        }
        View child = getChildAt(0);
        child.getMeasuredHeight();
        // Example: a 2000-pixel child in an 800-pixel view is at the bottom from scrollY 1200 on.
        // A child no taller than the view always is.
        return child
                .getMeasuredHeight() <= getScrollY() + getHeight();
    }

    public float getPullY() {
        return pullY;
    }

    public void setPullY(float translateY) {
        this.pullY = translateY;
        invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawing = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
    public interface PullListener {
        void onRefreshStart();
        void onRefreshStop();
        void onPullY(float pullY);
        void onHitBottom();
        void onScroll();
        void onPullCancel();
    }

    public void setPullListener(PullListener mPullListener) {
        this.mPullListener = mPullListener;
    }

    public void setPullEnable(boolean pullEnable) {
        this.pullEnable = pullEnable;
    }
}
