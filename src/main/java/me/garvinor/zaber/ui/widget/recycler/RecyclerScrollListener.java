/*
 * Callback contract fed by ScrollListenerProxy: scroll-state changes and, after each scroll, the
 * visible item window and the adapter size.
 */
package me.garvinor.zaber.ui.widget.recycler;

import android.support.v7.widget.RecyclerView;

public interface RecyclerScrollListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScroll(RecyclerView recycler, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
