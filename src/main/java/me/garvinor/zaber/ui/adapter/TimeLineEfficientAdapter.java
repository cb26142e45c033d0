/*
 * Feeds timeline weibos to a RecyclerView, building one of four page holders per view type and
 * inheriting binding, list editing and scroll tracking from BaseRecyclerAdapter.
 */
package me.garvinor.zaber.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.recycler.BaseViewHolder;
import me.garvinor.zaber.mvvm.view.recycler.PageOriginalMultiplyHolder;
import me.garvinor.zaber.mvvm.view.recycler.PageOriginalNormalHolder;
import me.garvinor.zaber.mvvm.view.recycler.PageRePostMultiplyHolder;
import me.garvinor.zaber.mvvm.view.recycler.PageRePostNormalHolder;

public class TimeLineEfficientAdapter extends BaseRecyclerAdapter<WeiboModel> {

    public TimeLineEfficientAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Three types are matched by name; TYPE_ORIGINAL_NORMAL and any other type get the
        // original-normal holder.
        switch (viewType) {
            case WeiboModel.TYPE_ORIGINAL_MULTIPLY:
                holder = new PageOriginalMultiplyHolder(PageOriginalMultiplyHolder.inflateBaseView(getContext(), parent));
                break;

            case WeiboModel.TYPE_REPOST_NORMAL:
                holder = new PageRePostNormalHolder(PageRePostNormalHolder.inflateBaseView(getContext(), parent));
                break;

            case WeiboModel.TYPE_REPOST_MULTIPLY:
                holder = new PageRePostMultiplyHolder(PageRePostMultiplyHolder.inflateBaseView(getContext(), parent));
                break;

            default:
                holder = new PageOriginalNormalHolder(PageOriginalNormalHolder.inflateBaseView(getContext(), parent));
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView calls this per position to pick the type handed to onCreateViewHolder.
        return getItem(position).getViewType();
    }

    public String getSinceId() {
        // Id of the last item, or null when the list is unset or empty: with 20 items it is the id
        // at index 19, since getCount equals the list size here.
        return getData() == null || getData().isEmpty() ? null : getData().get(getCount() - 1).id;
    }

}
