/*
 * Binds a repost whose reposted weibo has several images: the outer author, tail, avatar and
 * comment text, then the "@name text" repost line inside its framed layout. The image grid is
 * filled from the reposted weibo's URLs. On idle, the avatar and the visible grid slots are
 * reloaded.
 */
package me.garvinor.zaber.mvvm.vm.recycler;

import android.content.Context;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.recycler.PageRePostMultiplyHolder;

public class PageRePostMultiplyVM extends BaseWeiboHolderVM<PageRePostMultiplyHolder> {

    public PageRePostMultiplyVM(PageRePostMultiplyHolder holder, Context context) {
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
        // The grid takes retweeted_status, not the outer model, so a non-null retweeted_status is
        // required here.
        bindMultiplyImgs(getContext(), model.retweeted_status, getItemView().multiplyGrid, scrollState);
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
        reloadMultiplyImgs(getItemView().multiplyGrid);
    }
}
