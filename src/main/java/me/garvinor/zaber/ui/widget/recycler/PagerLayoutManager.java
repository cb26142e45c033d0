/*
 * Chooses a target page for paged scrolling. getPositionForVelocity picks by fling direction and
 * falls back to getFixScrollPos, which measures how far the first visible page has moved past the
 * padding edge. Both clamp to the last item, and both read the current layout, so they only give a
 * useful answer once children are laid out.
 */
package me.garvinor.zaber.ui.widget.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * LinearLayoutManager whose items are pages, for SRecyclerView's sticky mode: it names the page a
 * fling or a plain release should settle on. Velocities use fling()'s sign, positive toward later
 * items.
 */
public class PagerLayoutManager extends LinearLayoutManager {

    public PagerLayoutManager(Context context, int orientation) {
        // Layout is never reversed, which keeps a positive velocity pointing toward later items.
        super(context, orientation, false);
    }

    /**
     * The page after the first visible one for a forward fling, the first visible one (the page
     * partly scrolled off) for a backward fling, and the fix position when the velocity along the
     * orientation is 0.
     */
    public int getPositionForVelocity(int velocityX, int velocityY) {
        int velocity = getOrientation() == HORIZONTAL ? velocityX : velocityY;
        int first = findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition is negative (RecyclerView.NO_POSITION) when nothing is laid
        // out, and getFixScrollPos then yields 0.
        if (velocity == 0 || first < 0) {
            return getFixScrollPos();
        }
        return velocity > 0 ? Math.min(first + 1, getItemCount() - 1) : first;
    }

    /**
     * The page that covers most of the view: the first visible page unless more than half of it
     * is scrolled off, then the next one. 0 when nothing is laid out.
     */
    public int getFixScrollPos() {
        int first = findFirstVisibleItemPosition();
        View page = first < 0 ? null : findViewByPosition(first);
        if (page == null) {
            return 0;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        int size = horizontal ? getDecoratedMeasuredWidth(page) : getDecoratedMeasuredHeight(page);
        // hidden is the number of pixels of the page that lie before the padding edge. For
        // example, with padding 0, a page 1080 wide and left at -600, hidden is 600, which is
        // above 540, so the next page is chosen.
        int hidden = horizontal ? getPaddingLeft() - getDecoratedLeft(page)
                : getPaddingTop() - getDecoratedTop(page);
        // Clamping keeps the answer inside the adapter when the last page is partly scrolled off.
        return hidden > size / 2 ? Math.min(first + 1, getItemCount() - 1) : first;
    }
}
