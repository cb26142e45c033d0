/*
 * Binds a weibo with no repost and at most one image. After the shared header and bottom bar, the
 * text is set. The single image is bound when the model reports a picture; otherwise it is hidden,
 * so a reused view shows no stale image. idleReload reloads the avatar and the single image.
 */
package me.garvinor.zaber.mvvm.vm.listview.pagerlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.view.listview.pagerlist.PagerListOriginalNormalV;

public class PagerListOriginalNormalVM extends BaseWeiboPagerListVM<PagerListOriginalNormalV> {

    public PagerListOriginalNormalVM(Context context, ViewGroup container, UICallback callback) {
        super(new PagerListOriginalNormalV(context, container), context, callback);
    }

    @Override
    public void bind(int position, WeiboModel model, int scrollState, float scrollDeltaY) {
        super.bind(position, model, scrollState, scrollDeltaY);
        bindOriginalText(getItemView().content, model);
        // bindSingleImg still skips the load when the URL it picks for the current network is
        // empty.
        if (model.havePicture()) {
            bindSingleImg(getContext(), model, getItemView().singleImg, scrollState);
        } else {
            getItemView().singleImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().profileImg);
        Photo.reloadImg(getItemView().singleImg);
    }
}
