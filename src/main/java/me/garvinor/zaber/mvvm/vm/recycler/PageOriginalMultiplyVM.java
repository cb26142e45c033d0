/*
 * Binds a non-repost weibo that has several images: the author's screen name, the tail, the
 * avatar, the body text and then the image grid filled from the model's own URL lists. On idle,
 * the avatar and the visible grid slots are reloaded. model.user must be non-null.
 */
package me.garvinor.zaber.mvvm.vm.recycler;

import android.content.Context;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.recycler.PageOriginalMultiplyHolder;

public class PageOriginalMultiplyVM extends BaseWeiboHolderVM<PageOriginalMultiplyHolder> {

    public PageOriginalMultiplyVM(PageOriginalMultiplyHolder holder, Context context) {
        super(holder, context);
    }

    @Override
    public void bind(WeiboModel model, int scrollState) {
        getItemView().author.setText(model.user.screen_name);
        bindTail(model, getItemView().tail);
        bindProfileImage(getItemView().profileImg, model, scrollState);
        bindOriginalText(getItemView().content, model);
        // The grid uses this weibo's own picture URLs, unlike the repost variant.
        bindMultiplyImgs(getContext(), model, getItemView().multiplyGrid, scrollState);
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
        reloadMultiplyImgs(getItemView().multiplyGrid);
    }
}
