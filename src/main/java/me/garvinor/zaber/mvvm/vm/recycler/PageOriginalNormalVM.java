/*
 * Binds a non-repost weibo with at most one image: author, tail, avatar and text, then the single
 * image or a hidden image view. On idle, the avatar is reloaded, and the image is reloaded only
 * when it is shown.
 */
package me.garvinor.zaber.mvvm.vm.recycler;

import android.content.Context;
import android.view.View;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.recycler.PageOriginalNormalHolder;

public class PageOriginalNormalVM extends BaseWeiboHolderVM<PageOriginalNormalHolder> {

    public PageOriginalNormalVM(PageOriginalNormalHolder holder, Context context) {
        super(holder, context);
    }

    @Override
    public void bind(WeiboModel model, int scrollState) {
        getItemView().author.setText(model.user.screen_name);
        bindTail(model, getItemView().tail);
        bindProfileImage(getItemView().profileImg, model, scrollState);
        bindOriginalText(getItemView().content, model);
        // Without a picture the view is set to GONE, which also keeps idleReload from reloading
        // it.
        if (model.havePicture()) {
            bindSingleImg(getContext(), model, getItemView().singleImg, scrollState);
        } else {
            getItemView().singleImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
        // This visibility check pairs with bind: a GONE image holds no picture for this item.
        if (getItemView().singleImg.getVisibility() != View.GONE) {
            Photo.reloadImg(getItemView().singleImg);
        }
    }
}
