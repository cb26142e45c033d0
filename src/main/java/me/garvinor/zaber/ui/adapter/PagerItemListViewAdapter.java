/*
 * Lists one weibo followed by either its comments or its reposts, as chosen by the main model's
 * showComment flag. Rows are derived on each query from mainWeiboModel: row 0 is the model itself
 * and row n is entry n - 1 of the chosen list. newViewModel picks a view model class from the
 * row's type.
 */
package me.garvinor.zaber.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import me.garvinor.common.mvvm.viewmodel.BaseViewModel;
import me.garvinor.common.ui.adapter.listview.BaseListAdapter;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.vm.listview.pagerlist.CommentWeiboPagerListVM;
import me.garvinor.zaber.mvvm.vm.listview.pagerlist.PagerListOriginalMultiplyVM;
import me.garvinor.zaber.mvvm.vm.listview.pagerlist.PagerListOriginalNormalVM;
import me.garvinor.zaber.mvvm.vm.listview.pagerlist.PagerListRePostMultiplyVM;
import me.garvinor.zaber.mvvm.vm.listview.pagerlist.PagerListRePostNormalVM;

public class PagerItemListViewAdapter extends BaseListAdapter<WeiboModel> {

    private WeiboModel mainWeiboModel;

    public PagerItemListViewAdapter(Context context) {
        super(context);
    }

    /**
     * Call this again after changing showComment or the lists of the same model, since every row
     * is computed from it when asked.
     */
    public void setMainWeiboModel(WeiboModel mainWeiboModel) {
        this.mainWeiboModel = mainWeiboModel;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewModel newViewModel(int position, ViewGroup viewGroup) {
        BaseViewModel model;
        switch(getItemViewType(position)) {
            case WeiboModel.TYPE_ORIGINAL_NORMAL:
                model = new PagerListOriginalNormalVM(getContext(), viewGroup, getUICallback());
                break;

            case WeiboModel.TYPE_ORIGINAL_MULTIPLY:
                model = new PagerListOriginalMultiplyVM(getContext(), viewGroup, getUICallback());
                break;

            case WeiboModel.TYPE_REPOST_NORMAL:
                model = new PagerListRePostNormalVM(getContext(), viewGroup, getUICallback());
                break;

            case WeiboModel.TYPE_REPOST_MULTIPLY:
                model = new PagerListRePostMultiplyVM(getContext(), viewGroup, getUICallback());
                break;

            default:
                // Reached by the comment and repost row types and by any other type not matched
                // above.
                model = new CommentWeiboPagerListVM(getContext(), viewGroup, getUICallback());
        }

        return model;
    }

    @Override
    public int getCount() {
        if(mainWeiboModel == null) {
            return 0;
        }
        if(mainWeiboModel.showComment) {
            // Counts the main weibo plus the chosen list: showComment with 3 comments gives 4
            // rows, and a missing list still gives 1.
            return mainWeiboModel.comments == null ? 1 : mainWeiboModel.comments.size() + 1;
        } else {
            return mainWeiboModel.reposts == null ? 1 : mainWeiboModel.reposts.size() + 1;
        }
    }

    @Override
    public WeiboModel getItem(int position) {
        WeiboModel model = null;
        if(mainWeiboModel != null) {
            // Row 0 is the main weibo and row 3 maps to entry 2 of the chosen list; a missing list
            // yields null past row 0, which getCount never reaches.
            if (position == 0) {
                model = mainWeiboModel;
            } else {
                if (mainWeiboModel.showComment) {
                    if (mainWeiboModel.comments != null) {
                        model = mainWeiboModel.comments.get(position - 1);
                    }
                } else {
                    if (mainWeiboModel.reposts != null) {
                        model = mainWeiboModel.reposts.get(position - 1);
                    }
                }
            }
        }
        return model;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 uses the main model's getType while other rows take the comment or repost type;
        // mainWeiboModel must be set, which holds whenever getCount is above zero.
        return position == 0
                ? mainWeiboModel.getType()
                : (mainWeiboModel.showComment ? WeiboModel.TYPE_COMMENT : WeiboModel.TYPE_REPOST);
    }

}
