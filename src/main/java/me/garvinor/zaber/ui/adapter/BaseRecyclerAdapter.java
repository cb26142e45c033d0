/*
 * Backs a RecyclerView with a list of models, each bound through its holder's view model along
 * with the current scroll state. The adapter is also the scroll listener. onScroll samples the
 * first visible position to estimate speed and to flag when the end is near. onScrollStateChanged
 * stores the state, has the attached view models reload when scrolling stops, then fires the
 * last-item listener if the end was flagged.
 */
package me.garvinor.zaber.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

import lombok.Getter;
import me.garvinor.common.mvvm.model.BaseModel;
import me.garvinor.zaber.mvvm.view.recycler.BaseViewHolder;
import me.garvinor.zaber.ui.widget.recycler.RecyclerScrollListener;

public abstract class BaseRecyclerAdapter<T extends BaseModel> extends RecyclerView.Adapter<BaseViewHolder>
implements RecyclerScrollListener{

    private static final int POSITION_INVALID = -1;

    @Getter
    private Context context;

    protected List<T> dataList;

    /**
     * Passed to each bind so view models can tell whether the list is moving; onScrollStateChanged
     * keeps it current.
     */
    private int currentScrollState = RecyclerView.SCROLL_STATE_IDLE;

    public static final float SPEED_INVALID = -1f;

    public BaseRecyclerAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.getVM().bind(getItem(position), currentScrollState);
    }

    public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }
    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener;

    @Override
    public int getItemCount() {
        // Routes the count through getCount, so a subclass that overrides getCount changes what
        // the RecyclerView sees.
        return getCount();
    }

    public void setData(List<T> content) {
        dataList = content;
        notifyDataSetChanged();
    }

    /**
     * With no list yet, the given list itself becomes the backing list, so later additions also
     * change the caller's list.
     */
    public void addData(List<T> content) {
        if(dataList != null) {
            dataList.addAll(content);
        } else  {
            dataList = content;
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return dataList;
    }

    public void insertData(int index, T item) {
        dataList.add(index, item);
        notifyDataSetChanged();
    }

    public int getCount() {
        return (dataList == null ? 0 : dataList.size());
    }

    public T getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    public void removeData(int index) {
        dataList.remove(index);
        notifyDataSetChanged();
    }

    private int lastVisibleItem = POSITION_INVALID;
    private boolean mLastItemVisible = false;
    protected float speed = SPEED_INVALID;
    private long lastTime = -1;
    @Override
    public void onScroll(RecyclerView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The first callback only records a sample, because there is no earlier position to
        // measure from. One in the same millisecond as the last keeps the speed: no time passed.
        if(lastVisibleItem != POSITION_INVALID && System.currentTimeMillis() > lastTime) {
            float deltaTime = (System.currentTimeMillis() - lastTime);
            // Items per millisecond, negative when scrolling back: the first visible row moving
            // from 10 to 13 over 60 ms gives 3 / 60 = 0.05.
            speed = (firstVisibleItem - lastVisibleItem) / deltaTime;
        }

        // True when the visible rows reach within one item of the end: 20 items, first 15 and 4
        // visible gives 19 >= 19.
        mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        lastVisibleItem = firstVisibleItem;
        lastTime = System.currentTimeMillis();
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        currentScrollState = scrollState;

        // When scrolling stops, each child currently attached to the RecyclerView gets idleReload;
        // holders without a view model are skipped.
        if(scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            for(int i = 0; i < view.getChildCount(); i++) {
                View v = view.getChildAt(i);
                BaseViewHolder holder = (BaseViewHolder) view.getChildViewHolder(v);
                if(holder != null && holder.getVM() != null) {
                    holder.getVM().idleReload();
                }
            }
        }

        // Fires only on the switch to idle, using the end flag left by the last onScroll.
        if((scrollState == RecyclerView.SCROLL_STATE_IDLE) && (mOnLastItemVisibleListener != null) && (mLastItemVisible)) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }

}
