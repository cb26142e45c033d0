/*
 * Binds a repost whose reposted weibo has at most one image. The outer weibo supplies author,
 * tail, avatar and comment text, and the reposted one supplies the repost line and the picture,
 * inside the framed repost layout. On idle, the avatar is reloaded, and the image is reloaded only
 * when it is shown.
 */
package me.garvinor.zaber.mvvm.vm.recycler;

import android.content.Context;
import android.view.View;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.recycler.PageRePostNormalHolder;

public class PageRePostNormalVM extends BaseWeiboHolderVM<PageRePostNormalHolder> {

    public PageRePostNormalVM(PageRePostNormalHolder holder, Context context) {
        super(holder, context);
    }

    @Override
    public void bind(WeiboModel model, int scrollState) {
        getItemView().author.setText(model.user.screen_name);
        bindTail(model, getItemView().tail);
        bindProfileImage(getItemView().profileImg, model, scrollState);
        bindOriginalText(getItemView().content, model);
        bindRepostText(getItemView().repostContent, model);
        bindRepostLayout(getItemView().repostLayout);
        // retweeted_status is dereferenced directly here, so it must be non-null, although
        // bindRepostText tolerates null. Its own havePicture decides whether the single image is
        // shown.
        if (model.retweeted_status.havePicture()) {
            bindSingleImg(getContext(), model.retweeted_status, getItemView().singleImg, scrollState);
        } else {
            getItemView().singleImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
        // A GONE image was hidden by bind because the reposted weibo has no picture, so it is
        // skipped.
        if (getItemView().singleImg.getVisibility() != View.GONE) {
            Photo.reloadImg(getItemView().singleImg);
        }
    }
}
