/*
 * Pull-to-refresh and load-more ListView. onTouchEvent decides between normal scrolling and a pull
 * and sizes the header through setHeader, while scrollHandler, always the list's real scroll
 * listener, watches for the last data row and forwards every event to the caller's listener.
 * headerState, pulling, loading and firedTotal are the shared state: REFRESHING blocks new pulls
 * and loading blocks load callbacks. onRefreshStart must be paired with onRefreshComplete and
 * onLoadStart with onLoadComplete, or pulls and further loads stay blocked.
 */
package me.garvinor.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer, both list rows (so the
 * firstVisibleItem seen by a scroll listener counts the header).
 * <p>
 * Pulling down while the first row sits at the top opens the header at half the finger's travel.
 * On release the header closes; released at or past default_header_refreshing_height,
 * {@link OnRefreshListener#onRefresh()} is called, and a listener that starts a refresh opens the
 * header as "refreshing" with {@link #onRefreshStart()}. {@link #onRefreshComplete()} closes it
 * again. The footer shows only between
 * {@link #onLoadStart()} and {@link #onLoadComplete()}. The start methods change only what shows
 * and never call the listeners, since callers call them from inside those listeners.
 */
public class PTRListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLastItemVisible();
    }

    /**
     * IDLE, PULL and RELEASE follow the finger; REFRESHING is set only by onRefreshStart.
     */
    private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    /** Finger travel per pixel of header height. */
    private static final int RESISTANCE = 2;

    /**
     * The inflated layouts inside the wrapper rows; the methods change their height and
     * visibility, never the rows'.
     */
    private final View headerContent, arrow, circle, footerContent;
    private final TextView tip;
    /**
     * threshold is the header height in pixels at which a release refreshes; touchSlop is the drag
     * needed before a pull starts.
     */
    private final int threshold, touchSlop;
    private int headerState;
    /**
     * Y the pull is measured from, reset on down and while the list has not reached the top.
     */
    private float startY;
    /**
     * pulling means this gesture drives the header; loading means the footer shows and load
     * callbacks are held back.
     */
    private boolean pulling, loading;
    /** Item count at the last onLastItemVisible call, or -1 once the last row left the view. */
    private int firedTotal = -1;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    /**
     * The caller's scroll listener, called before the list's own last-row check.
     */
    private OnScrollListener forward;

    /**
     * Posted, so the layout request runs after the current layout pass.
     */
    private final Runnable relayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    /**
     * Fires onLastItemVisible when the last data row comes into view, once per item count, so a
     * load that fails or adds nothing does not start another until the row leaves and comes
     * back. Every event is then passed on to the listener given to setOnScrollListener.
     */
    private final OnScrollListener scrollHandler = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (forward != null) {
                forward.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int first, int visible, int total) {
            if (forward != null) {
                forward.onScroll(view, first, visible, total);
            }
            // Worked example: 1 header, 20 data rows and 1 footer give a total of 22; the last
            // data row, position 20, shows once first + visible reaches 21.
            int footers = getFooterViewsCount();
            if (total <= getHeaderViewsCount() + footers || first + visible < total - footers) {
                firedTotal = -1;
            } else if (!loading && total != firedTotal && loadListener != null) {
                // Recorded before the call, so onScroll calls that reach here while the listener
                // runs do not fire a second time.
                firedTotal = total;
                loadListener.onLastItemVisible();
            }
        }
    };

    public PTRListView(Context context) {
        this(context, null);
    }

    public PTRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dimension is converted to whole pixels.
        threshold = getResources().getDimensionPixelSize(R.dimen.default_header_refreshing_height);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // ListView measures a row whose height is not positive at its content's height, so each
        // row is a FrameLayout around the content: its height follows the content's own.
        FrameLayout header = new FrameLayout(context);
        inflate(context, R.layout.ptr_header_layout, header);
        headerContent = header.getChildAt(0);
        // The header starts closed; from here only setHeader changes this height.
        headerContent.getLayoutParams().height = 0;
        arrow = header.findViewById(R.id.ptr_header_arrow);
        circle = header.findViewById(R.id.ptr_header_circle);
        tip = (TextView) header.findViewById(R.id.ptr_header_text_tip);
        // Added as a row with no data that cannot be selected, so it counts in positions and
        // getCount but takes no clicks.
        addHeaderView(header, null, false);
        setHeaderDividersEnabled(false);
        FrameLayout footer = new FrameLayout(context);
        inflate(context, R.layout.ptr_loading_layout, footer);
        footerContent = footer.getChildAt(0);
        // Hidden until onLoadStart.
        footerContent.setVisibility(GONE);
        addFooterView(footer, null, false);
        setFooterDividersEnabled(false);
        // From here on scrollHandler is the list's only real scroll listener; a caller's listener
        // is chained through forward.
        super.setOnScrollListener(scrollHandler);
    }

    /**
     * With no refresh listener, onTouchEvent never starts a pull.
     */
    public void setonRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    public void setOnLoadListener(OnLoadListener l) {
        loadListener = l;
    }

    /** Keeps the list's own last-row detection and passes every scroll event on to l. */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only one caller listener is kept; null stops forwarding while last-row detection goes
        // on.
        forward = l;
        super.setOnScrollListener(scrollHandler);
    }

    public void onRefreshStart() {
        // Opens the header straight to the release height and blocks pulls until
        // onRefreshComplete.
        setHeader(REFRESHING, threshold);
    }

    public void onRefreshComplete() {
        // Only a refreshing header closes here, so a call during a pull leaves the finger's header
        // alone.
        if (headerState == REFRESHING) {
            setHeader(IDLE, 0);
        }
    }

    public void onLoadStart() {
        setFooter(true);
    }

    public void onLoadComplete() {
        setFooter(false);
    }

    private void setHeader(int state, int height) {
        headerState = state;
        boolean refreshing = state == REFRESHING;
        // Every state sets arrow, circle and text together, so the header never mixes arrow and
        // spinner.
        arrow.setVisibility(refreshing ? GONE : VISIBLE);
        // The arrow flips once the pull passes the threshold, showing that letting go will
        // refresh.
        arrow.setRotation(state == RELEASE ? 180 : 0);
        circle.setVisibility(refreshing ? VISIBLE : GONE);
        tip.setText(refreshing ? R.string.refreshing
                : state == RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
        // The height goes into the layout params; requestLayout makes the row measure again at
        // that height.
        headerContent.getLayoutParams().height = height;
        headerContent.requestLayout();
    }

    /**
     * A footer shown while the last data row is in view is scrolled into view. The relayout is
     * posted because onLoadStart is often called from onScroll during the list's own layout, when
     * the list ignores layout requests.
     */
    private void setFooter(boolean show) {
        // loading alone gates onLastItemVisible in scrollHandler.
        loading = show;
        footerContent.setVisibility(show ? VISIBLE : GONE);
        // getCount counts header and footer, so getCount - 2 is the last data row: 20 data rows
        // give getCount 22 and position 20.
        if (show && getLastVisiblePosition() >= getCount() - 2) {
            // The last data row, as the footer itself cannot be selected; the list then aligns
            // its end with the footer's bottom.
            setSelection(getCount() - 2);
        }
        post(relayout);
    }

    /** True when the header row is the first row and sits at the top edge. */
    private boolean atTop() {
        // Position 0 is the header row; with no children the list is empty and counts as at the
        // top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A row that takes the down event hides it from onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recording the Y here gives a pull a starting point even when a row took the down.
            startY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A downward drag of more than the touch slop from the top starts a pull; the list itself gets
     * a cancel and no further events of that gesture. While refreshing, or with no refresh
     * listener, touches go to the list unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // pulling is cleared so a pull cannot go on after a refresh has started during the
        // gesture.
        if (headerState == REFRESHING || refreshListener == null) {
            pulling = false;
            return super.onTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    if (!atTop()) {
                        // Measured from where the list reached the top.
                        startY = y;
                    } else if (y - startY > touchSlop) {
                        pulling = true;
                        // A copy is turned into a cancel so the list drops its pressed row and any
                        // scroll; the original event is left untouched.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        // A scroll the list had started ends with the cancel, but the list
                        // reports no end for it: without this the scroll listener stays at
                        // SCROLL_STATE_TOUCH_SCROLL and rows bound later defer their pictures.
                        scrollHandler.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
                    }
                }
                if (pulling) {
                    // Half the finger's travel, floored at 0 when the finger moves back above
                    // startY. Example: startY 100 and y 400 give 300 / 2 = 150, RELEASE when
                    // threshold is at most 150.
                    int height = Math.max(0, (int) (y - startY) / RESISTANCE);
                    setHeader(height >= threshold ? RELEASE : PULL, height);
                    // Consumed, so the list does not scroll while the header grows.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Only a real lift past the threshold refreshes; a cancel from the parent
                    // closes the header without calling onRefresh.
                    boolean release = headerState == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    // Closed before the callback, so an onRefreshStart from the listener reopens
                    // it as refreshing.
                    setHeader(IDLE, 0);
                    if (release) {
                        refreshListener.onRefresh();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
