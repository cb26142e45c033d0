/*
 * Shows a topic's weibos in a list view with the same type-to-view-model mapping as the timeline
 * list. On each scroll step it reports the first visible row to WeiboDataManager as the focused
 * index.
 */
package me.garvinor.zaber.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

import me.garvinor.common.mvvm.viewmodel.BaseViewModel;
import me.garvinor.common.ui.adapter.listview.BaseListAdapter;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.vm.listview.weibo.BaseWeiboVM;
import me.garvinor.zaber.mvvm.vm.listview.weibo.OriginalMultiplyVM;
import me.garvinor.zaber.mvvm.vm.listview.weibo.OriginalNormalVM;
import me.garvinor.zaber.mvvm.vm.listview.weibo.RePostMultiplyVM;
import me.garvinor.zaber.mvvm.vm.listview.weibo.RePostNormalVM;
import me.garvinor.zaber.util.helper.WeiboDataManager;

public class TopicListAdapter extends BaseListAdapter<WeiboModel>{

    public TopicListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewModel newViewModel(int position, ViewGroup viewGroup) {
        BaseWeiboVM vm;
        // Three types are matched by name; TYPE_ORIGINAL_NORMAL and any other type get
        // OriginalNormalVM.
        switch(getItemViewType(position)) {
            case WeiboModel.TYPE_ORIGINAL_MULTIPLY:
                vm = new OriginalMultiplyVM(getContext(), viewGroup, getUICallback());
                break;

            case WeiboModel.TYPE_REPOST_NORMAL:
                vm = new RePostNormalVM(getContext(), viewGroup, getUICallback());
                break;

            case WeiboModel.TYPE_REPOST_MULTIPLY:
                vm = new RePostMultiplyVM(getContext(), viewGroup, getUICallback());
                break;

            default:
                vm = new OriginalNormalVM(getContext(), viewGroup, getUICallback());
        }

        return vm;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's model supplies its type, so a model must be present for every position below
        // getCount.
        return getItem(position).getViewType();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The focused index lives in the shared singleton, so whichever list scrolled last
        // overwrites it.
        WeiboDataManager.getInstance().setFocusedIndex(firstVisibleItem);
    }
}
