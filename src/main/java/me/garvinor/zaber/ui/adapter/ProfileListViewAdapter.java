/*
 * Lists a user's weibos, optionally topped by a profile header row. The header and the list are
 * set independently and both feed the row count and lookups, with every row past the header
 * shifted by one. newViewModel builds a weibo view model for the four weibo types and a header
 * view model for anything else.
 */
package me.garvinor.zaber.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.List;

import me.garvinor.common.mvvm.viewmodel.BaseViewModel;
import me.garvinor.common.ui.adapter.listview.BaseListAdapter;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.vm.listview.ProfileHeaderVM;
import me.garvinor.zaber.mvvm.vm.listview.weibo.OriginalMultiplyVM;
import me.garvinor.zaber.mvvm.vm.listview.weibo.OriginalNormalVM;
import me.garvinor.zaber.mvvm.vm.listview.weibo.RePostMultiplyVM;
import me.garvinor.zaber.mvvm.vm.listview.weibo.RePostNormalVM;

public class ProfileListViewAdapter extends BaseListAdapter<WeiboModel> {

    private WeiboModel profileModel;
    private List<WeiboModel> weiboList;

    public ProfileListViewAdapter(Context context) {
        super(context);
    }

    public void setProfileModel(WeiboModel profileModel) {
        this.profileModel = profileModel;
        notifyDataSetChanged();
    }

    /**
     * Stores the given list itself, and addWeiboList may later append to it.
     */
    public void setWeiboList(List<WeiboModel> list) {
        weiboList = list;
        notifyDataSetChanged();
    }

    public void addWeiboList(List<WeiboModel> list) {
        if(weiboList == null) {
            weiboList = list;
        } else {
            weiboList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<WeiboModel> getWeiboList() {
        return weiboList;
    }

    @Override
    public int getCount() {
        // One header row when profileModel is set plus one per weibo: a profile and 5 weibos give
        // 6 rows.
        return (weiboList == null ? 0 : weiboList.size())
                + (profileModel == null ? 0 : 1);
    }

    @Override
    public WeiboModel getItem(int position) {
        if(profileModel == null) {
            return weiboList.get(position);
        } else {
            // Past the header, position 3 maps to weiboList entry 2; weiboList must be set for any
            // row that is not the header.
            return (position == 0 ? profileModel : weiboList.get(position - 1));
        }
    }

    @Override
    public BaseViewModel newViewModel(int position, ViewGroup viewGroup) {
        BaseViewModel model;
        switch (getItemViewType(position)) {
            case WeiboModel.TYPE_ORIGINAL_NORMAL:
                model = new OriginalNormalVM(getContext(), viewGroup, getUICallback());
                break;

            case WeiboModel.TYPE_ORIGINAL_MULTIPLY:
                model = new OriginalMultiplyVM(getContext(), viewGroup, getUICallback());
                break;

            case WeiboModel.TYPE_REPOST_NORMAL:
                model = new RePostNormalVM(getContext(), viewGroup, getUICallback());
                break;

            case WeiboModel.TYPE_REPOST_MULTIPLY:
                model = new RePostMultiplyVM(getContext(), viewGroup, getUICallback());
                break;

            default:
                // Any view type not matched above gets the header view model, so a header row
                // shows as a header only if its model reports such a type.
                model = new ProfileHeaderVM(getContext(), viewGroup, getUICallback());
        }

        return model;
    }

    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Taken from the row's model, so the header and the weibos are told apart only by the view
        // types they report.
        return getItem(position).getViewType();
    }




    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
