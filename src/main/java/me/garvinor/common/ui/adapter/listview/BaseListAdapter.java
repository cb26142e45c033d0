/*
 * Base adapter for ListView rows driven by view models. getView builds a view model through
 * newViewModel for a fresh row, keeps it in the row's tag, reuses it for recycled rows and then
 * binds the item at that position. setData and addData replace or extend the list and both notify
 * the list view. Only when the adapter is registered as the list's scroll listener does bind see
 * real scroll states and idleReload run; otherwise bind always gets SCROLL_STATE_IDLE.
 */
package me.garvinor.common.ui.adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

import me.garvinor.common.mvvm.UICallback;
import me.garvinor.common.mvvm.model.BaseModel;
import me.garvinor.common.mvvm.viewmodel.BaseViewModel;

/**
 * List adapter over a list of models. Each row keeps its view model in the row view's tag. It also
 * tracks the scroll state when set as the list's scroll listener: bind receives the state, and
 * the visible rows are reloaded when scrolling stops.
 */
public abstract class BaseListAdapter<T extends BaseModel> extends BaseAdapter
        implements AbsListView.OnScrollListener {

    private Context context;

    /**
     * Null until setUICallback; the adapter only stores it for subclasses to read.
     */
    private UICallback uiCallback;

    private List<T> dataList;

    private int currentScrollState = SCROLL_STATE_IDLE;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Called only when the list has no row to recycle. A recycled row keeps whatever view model it
     * was built with, so a subclass with several view types also needs getViewTypeCount and
     * getItemViewType, so that a row is handed back only for a matching type.
     */
    public abstract BaseViewModel newViewModel(int position, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewModel viewModel;
        if (convertView == null) {
            viewModel = newViewModel(position, parent);
            convertView = viewModel.getItemView().getContentView();
            convertView.setTag(viewModel);
        } else {
            // A recycled row always carries the view model set when it was built; any other tag
            // would make this cast fail.
            viewModel = (BaseViewModel) convertView.getTag();
        }
        // getItem would give null with no data, but getCount is then 0, so the list never asks for
        // a row.
        viewModel.bind(position, getItem(position), currentScrollState, 0);
        return convertView;
    }

    public Context getContext() {
        return context;
    }

    public UICallback getUICallback() {
        return uiCallback;
    }

    public void setUICallback(UICallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public void setData(List<T> data) {
        // Kept by reference, so changes the caller later makes to this list show after the next
        // notifyDataSetChanged.
        dataList = data;
        notifyDataSetChanged();
    }

    /**
     * New items are appended to the current list in place. When no list is set yet, the given
     * list itself becomes the data.
     */
    public void addData(List<T> data) {
        if (dataList != null) {
            // addAll throws if data is null or if the held list cannot grow, such as a fixed-size
            // list from Arrays.asList.
            dataList.addAll(data);
        } else {
            // From here on the caller's list is the adapter's data, so later addData calls mutate
            // it.
            dataList = data;
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same item gets a new id when rows before it change.
        return position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Recorded for every state, so rows bound later receive the current one.
        currentScrollState = scrollState;
        // Once scrolling stops, every visible row gets a chance to reload. Header and footer rows
        // carry no view model in their tag and are skipped.
        if (scrollState == SCROLL_STATE_IDLE) {
            // getChildCount covers only the rows currently attached, which are the visible ones.
            for (int i = 0; i < view.getChildCount(); i++) {
                Object tag = view.getChildAt(i).getTag();
                if (tag instanceof BaseViewModel) {
                    ((BaseViewModel) tag).idleReload();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
