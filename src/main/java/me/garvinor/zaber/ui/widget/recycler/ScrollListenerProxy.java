/*
 * Adapts RecyclerView scroll callbacks to RecyclerScrollListener. State changes pass straight
 * through, and each scroll becomes the first visible position, a visible count and the adapter's
 * item count.
 */
package me.garvinor.zaber.ui.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollListenerProxy extends RecyclerView.OnScrollListener{

    private RecyclerScrollListener scrollListener;

    public ScrollListenerProxy(RecyclerScrollListener onScrollListener) {
        super();
        scrollListener = onScrollListener;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // With no children nothing is reported, so an empty list produces no onScroll calls.
        if (recyclerView.getChildCount() >= 1) {
            View firstChild = recyclerView.getChildAt(0);
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            int firstVisibleItem = recyclerView.getChildPosition(firstChild);
            int lastVisibleItem = recyclerView.getChildPosition(lastChild);
            int totalItemCount =0;
            // Without an adapter the total is reported as 0.
            if(recyclerView.getAdapter()!=null){
                totalItemCount = recyclerView.getAdapter().getItemCount();
            }


            // The visible count spans the first to the last child inclusive: children at positions
            // 4 through 9 give a count of 6.
            scrollListener.onScroll(recyclerView,firstVisibleItem,lastVisibleItem - firstVisibleItem + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollListener.onScrollStateChanged(recyclerView, newState);
    }
}
