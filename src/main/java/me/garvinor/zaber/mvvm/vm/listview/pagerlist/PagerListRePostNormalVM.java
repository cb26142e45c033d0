/*
 * Binds a repost whose reposted weibo has at most one image. The outer model supplies the header,
 * text and bottom bar, and retweeted_status supplies the quoted block and the picture. When the
 * reposted weibo has no picture, the image view is hidden. idleReload reloads the avatar and the
 * single image.
 */
package me.garvinor.zaber.mvvm.vm.listview.pagerlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.listview.pagerlist.PagerListRepostNormalV;

public class PagerListRePostNormalVM extends BaseWeiboPagerListVM<PagerListRepostNormalV> {
    public PagerListRePostNormalVM(Context context, ViewGroup container, UICallback callback) {
        super(new PagerListRepostNormalV(context, container), context, callback);
    }

    @Override
    public void bind(int position, WeiboModel model, int scrollState, float scrollDeltaY) {
        super.bind(position, model, scrollState, scrollDeltaY);
        bindOriginalText(getItemView().content, model);
        bindRepostText(getItemView().repostContent, model);
        bindRepostLayout(getItemView().repostLayout);
        // Both the picture check and the image URLs come from retweeted_status. It is dereferenced
        // without a null check, so this view model needs a model that is a repost.
        if(model.retweeted_status.havePicture()){
            bindSingleImg(getContext(), model.retweeted_status, getItemView().singleImg, scrollState);
        }else{
            getItemView().singleImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
        Photo.reloadImg(getItemView().singleImg);
    }
}
