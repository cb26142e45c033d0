/*
 * Binds a repost whose reposted weibo has several images. The reposter's header, text and bottom
 * bar come from the outer model. The quoted "@name text" block, its line background and the grid's
 * picture URLs come from retweeted_status, so tapping a cell opens the reposted post's images.
 * idleReload reloads the avatar and the grid.
 */
package me.garvinor.zaber.mvvm.vm.listview.pagerlist;

import android.content.Context;
import android.view.ViewGroup;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.listview.pagerlist.PagerListRepostMultiplyV;

public class PagerListRePostMultiplyVM extends BaseWeiboPagerListVM<PagerListRepostMultiplyV> {
    public PagerListRePostMultiplyVM(Context context, ViewGroup container, UICallback callback) {
        super(new PagerListRepostMultiplyV(context, container), context, callback);
    }

    @Override
    public void bind(int position, WeiboModel model, int scrollState, float scrollDeltaY) {
        super.bind(position, model, scrollState, scrollDeltaY);
        bindOriginalText(getItemView().content, model);
        bindRepostText(getItemView().repostContent, model);
        bindRepostLayout(getItemView().repostLayout);
        // The grid is filled from the reposted weibo, not from the outer model.
        bindMultiplyImgs(getContext(), model.retweeted_status, getItemView().multiplyGrid, scrollState);
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
        reloadMultiplyImgs(getItemView().multiplyGrid);
    }
}
