/*
 * A pager page whose layout holds one pull-to-refresh list, filled by an adapter created once the
 * views are bound.
 */
package me.garvinor.zaber.mvvm.view;

import android.content.Context;
import android.view.ViewGroup;

import butterknife.InjectView;

import me.garvinor.common.mvvm.view.BaseView;
import me.garvinor.ptrlistview.PTRListView;
import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.adapter.PagerItemListViewAdapter;

public class WeiboPagerV extends BaseView {
    @InjectView(R.id.ptr_list_pager_item)public PTRListView list;

    public WeiboPagerV(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public PagerItemListViewAdapter adapter;
    @Override
    public int getLayoutId() {
        return R.layout.item_pager;
    }

    @Override
    public void afterInjected() {
        adapter = new PagerItemListViewAdapter(this.getContext());
        // list must already be bound here, or this call has no view to act on.
        list.setAdapter(adapter);
        // Lets list items draw into the list's padding area instead of being clipped at it.
        list.setClipToPadding(false);
    }
}
