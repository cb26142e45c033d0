/*
 * Holds the model list for a PagerAdapter subclass, which still provides isViewFromObject,
 * instantiateItem and destroyItem. getCount and getItem read the list with null and range checks,
 * so a pager with no data shows no pages.
 */
package me.garvinor.common.ui.adapter.pager;

import android.support.v4.view.PagerAdapter;

import java.util.List;

import me.garvinor.common.mvvm.model.BaseModel;

/**
 * Pager adapter over a list of models. setData does not notify; the caller calls
 * notifyDataSetChanged, after which every page is built again from the new data.
 */
public abstract class BasePagerAdapter<T extends BaseModel> extends PagerAdapter {

    private List<T> dataList;

    public void setData(List<T> data) {
        // ViewPager throws IllegalStateException if the count changes without
        // notifyDataSetChanged, so a new list must be followed by that call.
        dataList = data;
    }

    /**
     * Null when there is no data or the position is out of range.
     */
    public T getItem(int position) {
        return dataList == null || position < 0 || position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages show the model bound when they were built, so none is kept after a change.
        return POSITION_NONE;
    }
}
